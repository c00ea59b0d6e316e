/*
 * Routes a LiveData change by the kind fixed at construction. Only kind 8 has code: it casts the
 * target to the picker activity and the value to an album. Any other kind leaves the change
 * unhandled.
 */
package observer;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import media.Album;

/**
 * Option observers. Kind 8: the picker's album changed, so its name shows in the toolbar and its
 * items are loaded.
 */
public final class OptionObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public OptionObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 8: {
                MediaPickerActivity activity = (MediaPickerActivity) target;
                Album album = (Album) value;
                // A null album is ignored, so the name view and the loader keep their last state.
                if (album == null) return;
                TextView albumName = (TextView) activity.binding.closeView;
                albumName.setText(album.displayName);
                albumName.setVisibility(View.VISIBLE);
                activity.videoLoader.load(album);
                break;
            }
        }
    }
}
