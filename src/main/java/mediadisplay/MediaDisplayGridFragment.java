package mediadisplay;

import app.media.display.MediaGridFragment;

/**
 * The grid of a task's sent media on the display screen; it is the media grid, bound to the
 * activity's MediaDisplayViewModel, and a tap opens the preview at that item.
 */
public class MediaDisplayGridFragment extends MediaGridFragment {
}
