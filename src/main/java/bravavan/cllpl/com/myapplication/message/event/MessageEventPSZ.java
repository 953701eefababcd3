/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventPSZ {
    private final String message;

    public MessageEventPSZ(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
