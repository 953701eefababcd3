/*
 * Immutable event object carrying one state string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventMaeket {
    private final String state;

    public MessageEventMaeket(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
