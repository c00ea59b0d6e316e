package app.callback;

/**
 * Hands a click on the picker's capture tile to the screen that hosts the grid; kind tells the
 * tile's role.
 */
public final class HostCallback {
    public final Object listener;
    public final int kind;

    public HostCallback(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }
}
