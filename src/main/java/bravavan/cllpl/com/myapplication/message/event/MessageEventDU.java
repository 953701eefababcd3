/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventDU {
    private final String message;

    public MessageEventDU(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
