/*
 * Event posted by SetUpANewPassword with message "1" after a new password is accepted.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventMIMA {
    private final String message;

    public MessageEventMIMA(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
