/*
 * Decodes an animated GIF from an InputStream by reading the whole stream into memory and passing
 * it as a ByteBuffer to the buffer-based GIF decoder.
 */
package app.image;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import engine.LoadedResource;

import imageload.DecodeOptions;
import imageload.SourceDecoder;

import pool.ByteArrayPool;

public final class StreamGifDecoder implements SourceDecoder
{
	public final ByteArrayPool arrayPool;
	public final SourceDecoder<ByteBuffer, AnimatedGifDrawable> gifDecoder;
	public final List<ImageHeaderParser> parsers;

	public StreamGifDecoder(List parsers, BufferGifDecoder gifDecoder, ByteArrayPool arrayPool) {
		this.parsers = parsers;
		this.gifDecoder = gifDecoder;
		this.arrayPool = arrayPool;
	}

	@Override
	public final boolean handles(Object source, DecodeOptions options) throws IOException {
		InputStream source2 = (InputStream) source;
		// Accepts the stream only when animation is not disabled in the options and the type
		// returned for it, using the array pool and parsers, equals ImageType.GIF.
		return !options.get(GifDecodeOptions.DISABLE_ANIMATION).booleanValue() &&
				ImageHeaderParserUtils.c(arrayPool, source2, parsers) == ImageHeaderParser.ImageType.GIF;
	}

	@Override
	public final LoadedResource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
		InputStream source2 = (InputStream) source;
		byte[] data;
		try {
			// The stream is copied in 16 KiB chunks, so the whole GIF is held in memory at once.
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(16384);
			byte[] buf = new byte[16384];
			int read;
			while ((read = source2.read(buf)) != -1) {
				byteOutput.write(buf, 0, read);
			}
			byteOutput.flush();
			data = byteOutput.toByteArray();
		} catch (IOException e) {
			// Level 5 is Log.WARN. A read failure is logged only when that level is enabled.
			if (Log.isLoggable("StreamGifDecoder", 5)) {
				Log.w("StreamGifDecoder", "Error reading data from stream", e);
			}
			data = null;
		}
		if (data == null) {
			// A failed read returns no resource instead of throwing.
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(data);
		// The requested size and options are passed on unchanged.
		return gifDecoder.decode(bb, width, height, options);
	}
}
