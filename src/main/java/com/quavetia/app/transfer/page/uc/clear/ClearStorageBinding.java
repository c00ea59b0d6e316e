/*
 * Wraps the inflated clear-storage layout: the constructor casts the root to LinearLayout, finds
 * the toolbar and builds one FileItemBinding for each of the three option rows through row(). Each
 * row is found by its own id, then row() finds the name, description and size views inside it by
 * ids that all three rows share, so every row layout must contain those three ids.
 */
package com.quavetia.app.transfer.page.uc.clear;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.binding.FileItemBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_clear_storage: the toolbar and the three option rows (transfer data, session
 * cache, other cache), each with a name, a description and a size.
 */
public final class ClearStorageBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final FileItemBinding cacheItem;
    public final FileItemBinding tempItem;
    public final FileItemBinding otherItem;

    public ClearStorageBinding(View root) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        this.root = (LinearLayout) root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.cacheItem = row(root.findViewById(R.id.clear_opt_1));
        this.tempItem = row(root.findViewById(R.id.clear_opt_2));
        this.otherItem = row(root.findViewById(R.id.clear_opt_3));
    }

    /**
     * The row is cast to ViewGroup and passed with null as the second argument; the size view is
     * both passed to the constructor and assigned to sizeText.
     */
    private static FileItemBinding row(View row) {
        TextView name = row.findViewById(R.id.clear_content_name);
        TextView desc = row.findViewById(R.id.clear_content_desc);
        AppCompatTextView size = row.findViewById(R.id.clear_content_size);
        FileItemBinding binding = new FileItemBinding((android.view.ViewGroup) row, null, name, desc, size);
        binding.sizeText = size;
        return binding;
    }
}
