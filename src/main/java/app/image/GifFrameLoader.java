/*
 * Plays an animated GIF by loading one frame at a time. loadNextFrame reads the next delay,
 * advances the reader and requests that frame into a DelayTarget. The target posts message 1 to a
 * main-looper handler at the frame's due time, and onFrameReady then makes it current, notifies
 * the callbacks, posts message 2 for the previous target and asks for the next frame. The started,
 * loadPending and isCleared flags gate this loop, and pendingTarget keeps a frame that arrived
 * while stopped.
 */
package app.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import engine.CacheStrategy;

import gifdecode.GifFrameReader;
import gifdecode.StandardGifFrameReader;

import helper.FileSizeFormatter;

import imageload.ImageTransformation;

import imageutil.BitmapUtil;

import pool.BitmapReusePool;

import request.LoadOptions;

import signature.ValueKey;

import target.CallbackTarget;

import transform.FrameTransformation;

public final class GifFrameLoader
{
	/**
	 * FrameCallback listeners, notified from the last added to the first.
	 */
	public final ArrayList callbacks;
	public final Handler handler;
	public final BitmapReusePool bitmapPool;
	public final RequestManager requestManager;
	public final GifFrameReader frameReader;
	public boolean started;
	public boolean loadPending;
	/**
	 * Base frame request with the transformation folded in. Each frame load adds a unique
	 * signature to it.
	 */
	public RequestBuilder<Bitmap> requestBuilder;
	public DelayTarget currentTarget;
	public boolean isCleared;
	public int frameHeight;
	public int frameWidth;
	/**
	 * Frame delivered while not started. loadNextFrame shows it before loading anything new.
	 */
	public DelayTarget pendingTarget;
	public DelayTarget nextTarget;
	/**
	 * First frame. It is returned to bitmapPool once a decoded frame replaces it.
	 */
	public Bitmap frameBitmap;
	public int bitmapSize;
	public ImageTransformation<Bitmap> transformation;

	/**
	 * Holds one decoded frame and the uptime at which it should be shown.
	 */
	public static final class DelayTarget extends CallbackTarget<Bitmap>
	{
		public final Handler handler;
		public final int index;
		public final long targetTime;
		public Bitmap resource;
		@Override
		public final void onLoadCleared(Drawable drawable) {
			// A cleared target has no bitmap, so onFrameReady skips showing it.
			resource = null;
		}
		public DelayTarget(Handler handler, int index, long targetTime) {
			this.handler = handler;
			this.index = index;
			this.targetTime = targetTime;
		}
		@Override
		public final void onResourceReady(Object resource) {
			this.resource = (Bitmap) resource;
			Handler handler = this.handler;
			// targetTime is based on uptimeMillis, as sendMessageAtTime requires. A frame that
			// decoded past its due time is delivered at once.
			handler.sendMessageAtTime(handler.obtainMessage(1, this), targetTime);
		}
	}

	public interface FrameCallback
	{
		void onFrameAvailable();
	}

	public final class FrameHandlerCallback implements Handler.Callback
	{
		// what 1: a frame is ready to show, what 2: the target can be cleared
		@Override
		public final boolean handleMessage(Message msg) {
			int what = msg.what;
			GifFrameLoader loader = GifFrameLoader.this;
			if (what == 1) {
				loader.onFrameReady((DelayTarget) msg.obj);
				return true;
			} else if (what == 2) {
				DelayTarget target = (DelayTarget) msg.obj;
				loader.requestManager.p(target);
			}
			// Message 2 and unknown codes report the message as unhandled.
			return false;
		}
	}

	public GifFrameLoader(Glide glide, StandardGifFrameReader frameReader, int width, int height, FrameTransformation transformation, Bitmap firstFrame) {
		BitmapReusePool bitmapPool = glide.a;
		ContextWrapper contextWrapper = glide.c;
		Context context = contextWrapper.getBaseContext();
		RequestManager requestManager = Glide.b(context).f(context);
		// Frames are decoded at the given width and height and skip the memory cache, so each
		// frame is a fresh bitmap.
		RequestBuilder<Bitmap> requestBuilder = Glide.b(contextWrapper.getBaseContext()).f(contextWrapper.getBaseContext()).m()
				.Q_2(((LoadOptions) ((LoadOptions) new LoadOptions().diskCacheStrategy(CacheStrategy.DEFAULT).useAnimationPool()).skipMemoryCache()).override(width, height));
		this.callbacks = new ArrayList();
		this.requestManager = requestManager;
		// The main looper runs all frame swaps and callbacks on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
		this.bitmapPool = bitmapPool;
		this.handler = handler;
		this.requestBuilder = requestBuilder;
		this.frameReader = frameReader;
		setFrameTransformation(transformation, firstFrame);
	}

	public final void loadNextFrame() {
		// Does nothing unless playback is started and no frame load is in flight.
		if (started && !loadPending) {
			DelayTarget pending = pendingTarget;
			if (pending != null) {
				pendingTarget = null;
				onFrameReady(pending);
				return;
			}
			// Set before the request so repeated calls do nothing until onFrameReady clears it.
			loadPending = true;
			GifFrameReader frameReader = this.frameReader;
			// The delay is read before advance, and the target index after it. Example: a delay of
			// 100 ms makes the frame due 100 ms after this call.
			int delay = frameReader.getNextDelay();
			long targetTime = SystemClock.uptimeMillis() + (long) delay;
			frameReader.advance();
			nextTarget = new DelayTarget(handler, frameReader.getCurrentFrameIndex(), targetTime);
			RequestBuilder requestBuilder = this.requestBuilder;
			// A random signature gives each request its own cache key, so no earlier frame is
			// reused.
			ValueKey signature = new ValueKey(Math.random());
			RequestBuilder request = requestBuilder.Q_2((LoadOptions) new LoadOptions().signature(signature))
					.Z(frameReader);
			request.W(nextTarget, request);
		}
	}

	public final void onFrameReady(DelayTarget frameResource) {
		// Cleared first, so every path below can start another load.
		loadPending = false;
		// After clearing, arriving frames are released at once instead of shown.
		if (this.isCleared) {
			handler.obtainMessage(2, frameResource).sendToTarget();
			return;
		}
		if (!started) {
			pendingTarget = frameResource;
			return;
		}
		// A target whose load was cleared has no bitmap. It is not shown, but the next load still
		// starts.
		if (frameResource.resource != null) {
			Bitmap bitmap = frameBitmap;
			if (bitmap != null) {
				bitmapPool.put(bitmap);
				frameBitmap = null;
			}
			DelayTarget previous = currentTarget;
			currentTarget = frameResource;
			ArrayList callbacks = this.callbacks;
			int size = callbacks.size();
			for (--size; size >= 0; --size) {
				((FrameCallback) callbacks.get(size)).onFrameAvailable();
			}
			// The previous frame is released only after the callbacks have switched to the new
			// one.
			if (previous != null) {
				handler.obtainMessage(2, previous).sendToTarget();
			}
		}
		// Continues the frame loop. A parked or cleared frame returns before reaching this line.
		loadNextFrame();
	}

	public final void setFrameTransformation(ImageTransformation<Bitmap> transformation, Bitmap firstFrame) {
		// Both arguments must be non-null. The first frame also sets the recorded frame size and
		// byte size.
		FileSizeFormatter.checkNotNull(transformation);
		this.transformation = transformation;
		FileSizeFormatter.checkNotNull(firstFrame);
		this.frameBitmap = firstFrame;
		this.requestBuilder = this.requestBuilder.Q_2((new LoadOptions()).transform(transformation, true));
		bitmapSize = BitmapUtil.getByteSize(firstFrame);
		frameWidth = firstFrame.getWidth();
		frameHeight = firstFrame.getHeight();
	}
}
