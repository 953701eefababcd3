/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventTjsh {
    private final String message;

    public MessageEventTjsh(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
