/*
 * Runnable that sets a drawable on an ImageViewEx, measures and lays the view out again, and
 * starts the drawable if it is an AnimationDrawable. The drawable may be supplied after the task
 * is created through setDrawable; both that and run hold the same lock, and a run with no drawable
 * only logs.
 */
package com.ralradex.singlesdk.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

final class DrawableLoadTask implements Runnable  {
	
	final ImageViewEx view;
	Drawable drawable; // Set after construction
	final Object lock;
	
	DrawableLoadTask(ImageViewEx imageViewEx){
		view = imageViewEx;
		lock = new Object();
	}

	static void setDrawable(DrawableLoadTask task, Drawable drawable) {
		synchronized (task.lock) {
			task.drawable = drawable;
		}
	}
	
	@Override
	public void run() {
		
		synchronized (lock) {
			
			if (drawable == null) {
				Log.v(ImageViewEx.TAG, "Loading the Drawable has been aborted");
			} else {
								
				view.setImageDrawable(drawable);
				
				view.measure(0, 0);
				view.requestLayout();
				
				// Any exception, including the ClassCastException for a drawable that is not
				// animated, is ignored.
				try {
					((AnimationDrawable) view.getDrawable()).start();
				} catch (Exception e) {
					// not an AnimationDrawable
				}
			}
		}		
	}
	
}
