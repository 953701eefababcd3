/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventDTQD {
    private final String message;

    public MessageEventDTQD(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
