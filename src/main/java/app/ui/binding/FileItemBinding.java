/*
 * Binds three different row layouts into one five-view holder. bindMediaGrid, bindClearContent and
 * bindFileItem each look up their own child IDs in order and throw a NullPointerException naming
 * the first missing one. The static types of the found views decide which constructor runs. Each
 * constructor assigns its arguments to root, icon, name, path and size in its own way, so what a
 * field holds depends on which bind method made the object. sizeText is the only mutable field,
 * and none of these methods set it.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

public final class FileItemBinding {
    /**
     * The fields use plain View and ViewGroup so that every layout's widgets fit; check which bind
     * method produced an instance before casting a field.
     */
    public final ViewGroup root;
    public final View icon;
    public final View name;
    public final View path;
    public final View size;
    /** Size text of a clear-storage row; set by that screen's binding. */
    public View sizeText;

    /**
     * Chosen by bindClearContent and bindFileItem, whose views fit these wider parameter types;
     * each argument goes to the field of the same name.
     */
    public FileItemBinding(ViewGroup root,
                           View icon,
                           TextView name,
                           TextView path,
                           View size) {
        this.root = root;
        this.icon = icon;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    /**
     * Chosen by bindMediaGrid through an exact type match; the mapping crosses names:
     * bottomStatusBar goes to size, rootLayout to name, mediaGrid to path and statusText to icon.
     */
    public FileItemBinding(RelativeLayout root,
                           FrameLayout bottomStatusBar,
                           RelativeLayout rootLayout,
                           RecyclerView mediaGrid,
                           AppCompatTextView statusText) {
        this.root = root;
        this.size = bottomStatusBar;
        this.name = rootLayout;
        this.path = mediaGrid;
        this.icon = statusText;
    }

    /**
     * Takes two FrameLayouts, a text view and a resource view, and stores each under the field of
     * its parameter name.
     */
    public FileItemBinding(RelativeLayout root,
                           FrameLayout size,
                           AppCompatTextView icon,
                           FrameLayout name,
                           TransResourceView path) {
        this.root = root;
        this.size = size;
        this.icon = icon;
        this.name = name;
        this.path = path;
    }

    /**
     * Differs from the first constructor only in parameter types; bindFileItem's arguments do not
     * match it, because an AppCompatImageView cannot stand for the AppCompatTextView icon.
     */
    public FileItemBinding(RelativeLayout root,
                           AppCompatTextView icon,
                           AppCompatImageView size,
                           TextView name,
                           TextView path) {
        this.root = root;
        this.icon = icon;
        this.size = size;
        this.name = name;
        this.path = path;
    }

    /**
     * Requires bottom_status_bar, media_grid and status_text, in that order.
     */
    public static FileItemBinding bindMediaGrid(View rootView) {
        int id;
        missingId:
        {
            id = R.id.bottom_status_bar;
            FrameLayout bottomStatusBar =
                    (FrameLayout) views.ViewFinder.findChildViewById(rootView, R.id.bottom_status_bar);
            if (bottomStatusBar != null) {
                // The cast runs only after bottom_status_bar is found, so a root that is not a
                // RelativeLayout but has that bar fails here with ClassCastException before
                // media_grid is checked.
                RelativeLayout rootView1 = (RelativeLayout) rootView;

                id = R.id.media_grid;
                RecyclerView mediaGrid = (RecyclerView) views.ViewFinder.findChildViewById(rootView, R.id.media_grid);
                if (mediaGrid != null) {
                    id = R.id.status_text;
                    AppCompatTextView statusText =
                            (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.status_text);
                    if (statusText != null) {
                        // The root is passed twice, so root and name refer to the same layout;
                        // size holds the status bar, path the grid and icon the status text.
                        return new FileItemBinding(rootView1, bottomStatusBar, rootView1, mediaGrid, statusText);
                    }
                }
            }
            // Any null lookup lands here, and id still names the view that was missing.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Looks up clear_content_desc, clear_content_name, clear_content_size and clear_tip_arrow, in
     * that order.
     */
    public static FileItemBinding bindClearContent(View rootView) {
        int id;
        missingId:
        {
            id = R.id.clear_content_desc;
            AppCompatTextView clearContentDesc =
                    (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.clear_content_desc);
            if (clearContentDesc != null) {
                id = R.id.clear_content_name;
                AppCompatTextView clearContentName =
                        (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.clear_content_name);
                if (clearContentName != null) {
                    id = R.id.clear_content_size;
                    AppCompatTextView clearContentSize =
                            (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.clear_content_size);
                    if (clearContentSize != null) {
                        id = R.id.clear_tip_arrow;
                        AppCompatImageView clearTipArrow =
                                (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, R.id.clear_tip_arrow);
                        if (clearTipArrow != null) {

                            // The root must be a MaterialCardView; with that type only the first
                            // constructor applies, so icon holds the description, name the name
                            // text, path the size text and size the arrow image.
                            return new FileItemBinding((MaterialCardView) rootView, clearContentDesc, clearContentName,
                                                       clearContentSize, clearTipArrow);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Looks up item_file_icon, item_file_name, item_file_path and item_file_size, in that order.
     */
    public static FileItemBinding bindFileItem(View rootView) {
        int id;
        missingId:
        {
            id = R.id.item_file_icon;
            AppCompatImageView fileIcon =
                    (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, R.id.item_file_icon);
            if (fileIcon != null) {
                id = R.id.item_file_name;
                TextView fileName = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.item_file_name);
                if (fileName != null) {
                    id = R.id.item_file_path;
                    TextView filePath = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.item_file_path);
                    if (filePath != null) {
                        id = R.id.item_file_size;
                        TextView fileSize = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.item_file_size);
                        if (fileSize != null) {

                            // Resolves to the first constructor, so each view lands in its
                            // matching field; the root must be a RelativeLayout, or this cast
                            // throws.
                            return new FileItemBinding((RelativeLayout) rootView, fileIcon, fileName,
                                                       filePath, fileSize);
                        }
                    }
                }
            }
            break missingId;
        }
        // If item_file_path is absent, for example, id holds that ID and the message ends with its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
