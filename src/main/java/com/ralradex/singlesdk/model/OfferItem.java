/*
 * A plain holder for one row of the offer-wall list, with an icon, a name line and a summary line.
 * OfferWallFragment fills it and OfferWallAdapter reads it, and any field may stay null.
 */
package com.ralradex.singlesdk.model;

import android.graphics.drawable.Drawable;

/**
 * 首页listview条目的封装
 *
 */
public final class OfferItem {

	private Drawable icon;
	/**
	 * 条目名字
	 */
	private String upText;
	/**
	 * 条目简介
	 */
	private String downText;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setUpText(String upText) {
		this.upText = upText;
	}

	public String getUpText() {
		return upText;
	}

	public void setDownText(String downText) {
		this.downText = downText;
	}

	public String getDownText() {
		return downText;
	}

}
