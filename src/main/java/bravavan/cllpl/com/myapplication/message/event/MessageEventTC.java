/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventTC {
    private final String message;

    public MessageEventTC(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
