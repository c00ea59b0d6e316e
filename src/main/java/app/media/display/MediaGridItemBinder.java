/*
 * Ties the grid's view-holder factory to its fragment, through which holders reach the fragment's
 * view model.
 */
package app.media.display;

public final class MediaGridItemBinder extends MediaGridViewHolder.MediaGridViewHolderFactory {
    public final MediaGridFragment fragment;

    public MediaGridItemBinder(MediaGridFragment fragment) {
        this.fragment = fragment;
    }


}
