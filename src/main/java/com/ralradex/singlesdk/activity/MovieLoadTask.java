package com.ralradex.singlesdk.activity;

import android.graphics.Movie;
import android.util.Log;

final class MovieLoadTask implements Runnable {

	/** The view to which setting the movie */
	final ImageViewEx view;

	/** The movie to set; can be set after this being scheduled. */
	Movie movie;

	/** Lock for synchronization */
	final Object lock;

	MovieLoadTask(ImageViewEx imageViewEx) {
		view = imageViewEx;
		lock = new Object();
	}

	static void setMovie(MovieLoadTask task, Movie movie) {
		synchronized (task.lock) {
			task.movie = movie;
		}
	}

	@Override
	public void run() {
		synchronized (lock) {
			if (movie == null) {
				Log.v(ImageViewEx.TAG, "Loading the GIF has been aborted");
			} else {
				// Resets defaults first, then marks the source as GIF (2) and clears any drawable
				// before assigning the movie.
				view.initializeDefaultValues();

				// GIF source
				view.mImageSource = 2;

				view.setImageDrawable(null);
				
				view.mGif = movie;
				
				// Measure and relayout so the view sizes to the movie before playing starts.
				view.measure(0, 0);
				view.requestLayout();
				
				view.play();
			}
		}
	}

}
