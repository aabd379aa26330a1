/*
 * Parcelable creator that rebuilds ImageViewEx.SavedState objects from a parcel and creates arrays
 * of them.
 */
package com.ralradex.singlesdk.activity;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new ImageViewEx.SavedState(parcel);
	}

	public final Object[] newArray(int size) {
		return new ImageViewEx.SavedState[size];
	}
	
}
