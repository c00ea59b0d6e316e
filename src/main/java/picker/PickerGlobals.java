package picker;

import app.util.ImageLoaders;

/**
 * Settings the media picker shares across its screens.
 */
public final class PickerGlobals {
    /** Loads the thumbnails and previews of the picker. */
    public static ImageLoaders.Loader imageEngine = ImageLoaders.loader;

    private PickerGlobals() {
    }
}
