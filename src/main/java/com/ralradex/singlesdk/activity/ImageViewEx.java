/*
 * setSource hands the bytes to a ViewSourceTask on a new thread. setSourceBlocking checks the
 * header: bytes starting with "GIF" become a Movie, and anything else becomes a drawable. The
 * result is then posted to the view's Handler, so it is applied on the thread that created the
 * view. While the source is a GIF, onMeasure and onDraw take their size and frame from the Movie.
 * play() and stop() start and interrupt a separate AnimationThread.
 */
package com.ralradex.singlesdk.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that also plays GIFs: a GIF source is drawn frame by frame from a Movie, any other
 * source is shown as a drawable.
 */
public class ImageViewEx extends ImageView {

	static final String TAG = ImageViewEx.class.getSimpleName();

	/** 0 nothing, 1 a drawable, 2 a GIF */
	int mImageSource;
	Movie mGif;
	/** Drives the GIF; null when it is not playing. */
	Thread mUpdater;
	/**
	 * Created in the constructor, so it binds to the thread that builds the view, normally the
	 * main thread; anything posted to it runs there.
	 */
	final Handler mHandler;
	/** Milliseconds between two redraws of the GIF. */
	int mFrameDuration;
	private long mMovieStart;

	public ImageViewEx(Context context) {
		super(context);
		mHandler = new Handler();
		initializeDefaultValues();
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler();
		initializeDefaultValues();
	}

	void initializeDefaultValues() {
		stop();
		mImageSource = 0;
		mGif = null;
		// 67 ms between redraws is about 15 frames a second.
		mFrameDuration = 67;
		mMovieStart = 0;
	}

	/** Starts the GIF; nothing when there is none or it already plays. */
	public void play() {
		// The mUpdater check keeps two threads from driving the same GIF.
		if (mGif == null || mUpdater != null) {
			return;
		}
		mUpdater = new AnimationThread(this);
		mUpdater.start();
	}

	void stop() {
		if (mUpdater != null) {
			// interrupt only asks the thread to end; clearing mUpdater at once lets play() start a
			// new thread straight away.
			mUpdater.interrupt();
			mUpdater = null;
		}
	}

	/** Decodes the source off the main thread, then shows it. */
	public void setSource(byte[] src) {
		new Thread(new ViewSourceTask(this, src)).start();
	}

	/** Decodes on the calling thread; the view changes go to the view's handler. */
	public void setSourceBlocking(byte[] src) {
		// GIF data starts with the ASCII bytes "GIF"; the length check keeps the three reads in
		// range.
		if (src.length > 3 && src[0] == 'G' && src[1] == 'I' && src[2] == 'F') {
			MovieLoadTask task = new MovieLoadTask(this);
			MovieLoadTask.setMovie(task, Movie.decodeByteArray(src, 0, src.length));
			mHandler.post(task);
		} else {
			DrawableLoadTask task = new DrawableLoadTask(this);
			DrawableLoadTask.setDrawable(task, BitmapUtil.decodeDrawable(src, null, getContext()));
			// Only the drawable branch stops the animation and marks the source as a drawable here
			// on the calling thread, before the posted task runs.
			stop();
			mImageSource = 1;
			mHandler.post(task);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageSource == 2 && mGif != null) {
			// resolveSize keeps the Movie's natural size unless the spec limits it; e.g. a 120x80
			// GIF under an AT_MOST 100 width spec measures 100 wide.
			setMeasuredDimension(resolveSize(mGif.width(), widthMeasureSpec),
					resolveSize(mGif.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImageSource == 2 && mGif != null) {
			long now = android.os.SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mGif.duration();
			// The frame time is the time since the first drawn frame, wrapped by the GIF's
			// duration: 2500 ms after the start, a 1000 ms GIF shows its frame at 500 ms. A
			// duration of 0 always shows time 0, which also avoids a modulo by zero.
			mGif.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
			mGif.draw(canvas, 0, 0);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching stops the animation thread, so it no longer drives a view that is off screen.
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Only the playing flag and the frame duration are saved, not the GIF; play() on restore
		// does nothing unless a source has been set again first.
		state.playing = mUpdater != null;
		state.frameDuration = mFrameDuration;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		mFrameDuration = saved.frameDuration;
		if (saved.playing) {
			play();
		}
	}

	/** Whether the GIF played, and its frame duration. */
	static class SavedState extends View.BaseSavedState {
		/**
		 * Parcelable requires a static CREATOR field to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		boolean playing;
		int frameDuration;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Fields are read in the order writeToParcel writes them, playing as 1 or 0 and then
			// the frame duration; changing one order without the other corrupts the restored
			// state.
			playing = in.readInt() == 1;
			frameDuration = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(playing ? 1 : 0);
			out.writeInt(frameDuration);
		}
	}
}
