/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventDQH {
    private final String message;

    public MessageEventDQH(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
