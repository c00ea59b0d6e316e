package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * The image loader the media screens share; pictures are loaded by Glide.
 */
public final class ImageLoaders {

    public static final Loader loader = new Loader();

    private ImageLoaders() {
    }

    public static final class Loader {

        /** Loads a still image from a path or uri string; a width or height of 0 keeps its size. */
        public void load(Context context, int width, int height, ImageView imageView, String path) {
            RequestBuilder<Drawable> request = Glide.with(context).load(path);
            if (width > 0 && height > 0) {
                request = request.override(width, height).centerCrop();
            }
            request.into(imageView);
        }

        /** Loads and plays a GIF from a path or uri string. */
        public void loadGif(Context context, ImageView imageView, String path) {
            Glide.with(context).asGif().load(path).into(imageView);
        }

        /** Loads a square thumbnail of size pixels, showing placeholder until it is ready. */
        public void loadThumbnail(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {
            Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(size, size)
                    .centerCrop().into(imageView);
        }

        /** Loads a still image at full size, fitted into the view. */
        public void loadImage(Context context, ImageView imageView, Uri uri) {
            Glide.with(context).load(uri).fitCenter().into(imageView);
        }

        /** Loads and plays a GIF, fitted into the view. */
        public void loadGifImage(Context context, ImageView imageView, Uri uri) {
            Glide.with(context).asGif().load(uri).fitCenter().into(imageView);
        }
    }
}
