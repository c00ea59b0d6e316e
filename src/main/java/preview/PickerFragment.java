package preview;

import gallery.ItemGridFragment;

/**
 * The picker's grid whose camera cell (app.click.ClickDispatcher 28) reaches the grid through its
 * {@link SelectionListener}.
 */
public class PickerFragment extends ItemGridFragment {

    /** Ties the grid's cells to the grid (this one or the picker's ItemGridFragment): this$0 is the grid, named as the dispatcher reads it. */
    public static final class SelectionListener {
        public final ItemGridFragment this$0;

        public SelectionListener(ItemGridFragment fragment) {
            this$0 = fragment;
        }
    }
}
