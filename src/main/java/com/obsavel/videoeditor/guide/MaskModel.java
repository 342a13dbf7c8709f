/*
 * Plain data for one guide mask item: a position, plus the text, bitmap and alignment that some
 * modes use.
 */
package com.obsavel.videoeditor.guide;

import android.graphics.Bitmap;

/**
 * One item of the guide mask: mode 0 rectangle, 1 circle, 2 text, 3 bitmap.
 */
public class MaskModel {
	public int mode;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public String text;
	public Bitmap bitmap;
	/** Text alignment: 0 left, 1 centre, 2 right. */
	public int align;
}
