package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookups used by the view bindings, and the avatar colour that list rows pick from a name.
 */
public final class ViewFinder {

    /** Avatar card colours; a name always maps to the same one. */
    private static final int[] AVATAR_COLORS = {
            0xff5b8ff9, 0xff5ad8a6, 0xfff6bd16, 0xffe8684a,
            0xff6dc8ec, 0xff9270ca, 0xffff9d4d, 0xff269a99
    };

    private ViewFinder() {
    }

    /**
     * Finds the view with the given id among the children of rootView (searched depth first),
     * without matching rootView itself. Returns null when rootView is not a group or holds no such
     * view.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The views with the given ids among rootView's children, in the order of the ids; throws a
     * NullPointerException naming the first one that is missing.
     */
    public static View[] requireChildViews(View rootView, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String resourceName = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        return views;
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findViewById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** The avatar colour for a name; an empty or null name gets the first colour. */
    public static int colorForName(String name) {
        if (name == null || name.isEmpty()) {
            return AVATAR_COLORS[0];
        }
        return AVATAR_COLORS[Math.abs(name.hashCode() % AVATAR_COLORS.length)];
    }

    public static int colorForText(String text) {
        return colorForName(text);
    }

    public static int colorFor(String name) {
        return colorForName(name);
    }

    public static int colorOf(String name) {
        return colorForName(name);
    }

    /**
     * The identity this phone's session is announced under: the signed-in user's name, with the
     * user id as session id. The host is left to the discovery that receives it.
     */
    public static app.transfer.ipc.PeerInfo toSessionUser(com.quavetia.lib.app.bo.user.User user) {
        String uid = user.getUid();
        return new app.transfer.ipc.PeerInfo(user.getNickname(), null, uid == null ? 0L : uid.hashCode());
    }

    /**
     * The pager item that previews a transfer's media item from its content uri.
     */
    public static preview.PreviewItem toPreviewItem(com.quavetia.app.transfer.bo.trans.MediaItem item) {
        return new preview.PreviewItem(item.getId(), item.getMimeType(), item.getUri(), item.getSize(), item.getDuration());
    }
}
