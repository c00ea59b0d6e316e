/*
 * Lets Glide load images from SmbFileInfo models. At Glide's start, Module prepends a factory that
 * maps SmbFileInfo to InputStream. buildLoadData gives each model a cache key and a Fetcher. The
 * Fetcher opens the file's stream through toSmbFile, hands it to Glide, and closes it in cleanup.
 * handles turns away directories and entries without a url, so this loader never gets them.
 */
package app.galravik;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide's loader for the PC files the LAN browser hands it (preview and row thumbnails): the file
 * is streamed through jcifs-ng with the context and credentials its listing carries. Registered
 * at Glide's start as a manifest module (no annotation processor runs in this build).
 */
public final class SmbFileLoader implements ModelLoader<SmbFileInfo, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull SmbFileInfo model, int width, int height,
            @NonNull Options options) {
        // The key joins url and size, so url "u" with size 20480 gives "u@20480". A file whose
        // size changed gets a new cache entry, but a changed file of the same size reuses the
        // cached one.
        return new LoadData<>(new ObjectKey(model.url + "@" + model.size), new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull SmbFileInfo model) {
        return !model.isDirectory && model.url != null;
    }

    /**
     * Each fetcher serves one load. It keeps the stream it opened so that cleanup can close it.
     */
    static final class Fetcher implements DataFetcher<InputStream> {
        final SmbFileInfo file;
        InputStream stream;

        Fetcher(SmbFileInfo file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Glide calls loadData off the main thread, so opening the remote stream here
                // blocks only Glide's worker.
                stream = file.toSmbFile().getInputStream();
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                // The stream is null when opening failed, and then there is nothing to close.
                if (stream != null) stream.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which its automatic disk cache
            // strategy uses to decide whether to keep the source data.
            return DataSource.REMOTE;
        }
    }

    /** Named in the manifest as a GlideModule: prepends the loader once when Glide starts. */
    @SuppressWarnings("deprecation")
    public static final class Module implements GlideModule {
        @Override
        public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        }

        @Override
        public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
            // prepend places this loader ahead of any loaders registered earlier for the same
            // model and data types.
            registry.prepend(SmbFileInfo.class, InputStream.class, new ModelLoaderFactory<SmbFileInfo, InputStream>() {
                @NonNull
                @Override
                public ModelLoader<SmbFileInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                    // Each build call makes a new loader. The loader holds no state, only the
                    // fetchers it creates do.
                    return new SmbFileLoader();
                }

                @Override
                public void teardown() {
                }
            });
        }
    }
}
