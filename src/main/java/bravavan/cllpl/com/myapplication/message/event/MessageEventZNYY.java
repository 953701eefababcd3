/*
 * Immutable event object carrying one message string fixed at construction.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventZNYY {
    private final String message;

    public MessageEventZNYY(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
