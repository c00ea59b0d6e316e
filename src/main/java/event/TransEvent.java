package event;

/**
 * A session event of the sending service: a session for a task opened or closed. extractTime is
 * the time of the resource the task sends; payload is what a page needs to show the task, its id.
 */
public final class TransEvent {

    public enum Type {
        open,
        close
    }

    public final Type type;
    public final long taskId;
    public final long extractTime;
    public final long payload;

    public TransEvent(Type type, long taskId, long extractTime) {
        this.type = type;
        this.taskId = taskId;
        this.extractTime = extractTime;
        this.payload = taskId;
    }
}
