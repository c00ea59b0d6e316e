package com.quavetia.app.transfer.ui.adapter;

import recycler.BaseViewHolder;
import recycler.CallLogAdapter;

/**
 * A list adapter whose rows come from the given factory; setData replaces the shown items.
 */
public class SimpleAdapter<T> extends CallLogAdapter<T> {

    public SimpleAdapter(BaseViewHolder.RecyclerViewHolderFactory<T> factory) {
        super(factory);
    }
}
