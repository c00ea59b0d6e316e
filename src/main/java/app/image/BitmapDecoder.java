/*
 * Decoder step that turns a GIF frame reader into a bitmap resource. It accepts any source and,
 * for each decode, takes the reader's next frame and wraps it in a resource backed by the reuse
 * pool.
 */
package app.image;

import java.io.IOException;

import bitmapres.PooledBitmapResource;

import engine.LoadedResource;

import gifdecode.GifFrameReader;

import imageload.DecodeOptions;
import imageload.SourceDecoder;

import pool.BitmapReusePool;

public final class BitmapDecoder implements SourceDecoder
{
	public final BitmapReusePool bitmapPool;

	public BitmapDecoder(BitmapReusePool bitmapPool) {
		this.bitmapPool = bitmapPool;
	}

	@Override
	public final boolean handles(Object source, DecodeOptions options) throws IOException {
		GifFrameReader frameReader = (GifFrameReader) source;
		// Accepts every source; a source of another type fails on the cast above.
		return true;
	}

	@Override
	public final LoadedResource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
		// Width and height are ignored, and each call consumes one frame from the reader.
		return PooledBitmapResource.obtain(((GifFrameReader) source).getNextFrame(), bitmapPool);
	}
}
