package com.quavetia.app.transfer.bo;

/**
 * An item of a pick list and whether it is picked.
 */
public class SelectData<T> {
    public final T data;
    private boolean selected;

    public SelectData(T data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Picks the item when it is not picked, and the other way round. */
    public void toggle() {
        selected = !selected;
    }

    /** As {@link #toggle()}. */
    public void toggleSelected() {
        toggle();
    }
}
