/*
 * Keeps a title text, a card and a frame out of six views passed to its only constructor.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

public final class MediaItemBinding {
    public final TextView title;
    public final View card;
    public final FrameLayout frame;
    /**
     * gridView, decodeJpeg and decodeScaledWebp are not stored; decodeSvg fits the FrameLayout
     * field because MaterialCardView extends FrameLayout.
     */
    public MediaItemBinding(ViewGroup gridView,
                            TextView decodeGif,
                            View decodeJpeg,
                            MaterialCardView decodePng,
                            MaterialCardView decodeSvg,
                            AppCompatTextView decodeScaledWebp
                         ) {
        this.title = decodeGif;
        this.card = decodePng;
        this.frame = decodeSvg;
    }

}
