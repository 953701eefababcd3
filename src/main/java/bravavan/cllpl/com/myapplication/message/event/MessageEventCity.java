/*
 * Immutable event object with a message, a name and an id, each fixed in the constructor and read
 * through getters.
 */
package bravavan.cllpl.com.myapplication.message.event;

public class MessageEventCity {
    private final String message;
    private final String name;
    private final String id;

    public MessageEventCity(String message, String name, String id) {
        this.message = message;
        this.name = name;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
