package com.ralradex.singlesdk.activity;

/**
 * Holds two mode flag constants, 1 and 2, plus a private array listing both.
 */
public final class ViewModeConstants {
	
	public static final int MODE_FIRST = 0x00001;
	public static final int MODE_SECOND = 0x00002;
	
	private final static int[] MODES = new int[] {MODE_FIRST, MODE_SECOND};

	protected ViewModeConstants() {
	}
}
