/*
 * Breaks a text into lines with InitText and draws them with DrawText. DrawText uses the lines
 * from the last InitText call, so InitText must come first. Colour, alpha and size go into one
 * Paint at construction. The width limits the lines and the optional background; the height is
 * used only for the background.
 */
package com.obsavel.videoeditor.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text broken into lines that fit a width, at a place, with a colour, alpha, size and
 * alignment (0 left, 1 centre, 2 right).
 */
public class TextUtil {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> lines = new ArrayList<String>();
	private final String text;
	private final float x, y, width, height;
	private final int bgColor, align;

	public TextUtil(String text, float x, float y, float width, float height, int bgColor,
			int textColor, int alpha, float textSize, int align) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.align = align;
		paint.setColor(textColor);
		paint.setAlpha(alpha);
		paint.setTextSize(textSize);
	}

	/**
	 * Breaks the text into lines no wider than the width, at spaces where it can, and returns them.
	 */
	public List<String> InitText() {
		lines.clear();
		// Each newline starts a new paragraph; an empty paragraph adds no line.
		for (String paragraph : text.split("\n")) {
			String rest = paragraph;
			while (rest.length() > 0) {
				// breakText counts the characters that fit; at least one is taken, so a character
				// wider than the line can't stall the loop.
				int n = Math.max(1, paint.breakText(rest, true, width, null));
				// When the rest doesn't fit whole, the cut moves back to the last space at or
				// before it, but never to index 0; e.g. "Tap here to" with 6 fitting characters
				// cuts at index 3, giving "Tap".
				int space = rest.lastIndexOf(' ', n);
				if (n < rest.length() && space > 0) {
					n = space;
				}
				lines.add(rest.substring(0, n).trim());
				rest = rest.substring(n).trim();
			}
		}
		return lines;
	}

	public void DrawText(Canvas canvas) {
		// A bgColor of 0 means no background.
		if (bgColor != 0) {
			Paint bg = new Paint();
			bg.setColor(bgColor);
			canvas.drawRect(x, y, x + width, y + height, bg);
		}
		float lineHeight = paint.getFontSpacing();
		// The first baseline sits one ascent below y, so the top of the text touches y.
		float baseline = y - paint.ascent();
		for (String line : lines) {
			float free = width - paint.measureText(line);
			// free is the unused width: centre shifts by half of it, right by all of it.
			canvas.drawText(line, x + (align == 1 ? free / 2 : align == 2 ? free : 0), baseline, paint);
			baseline += lineHeight;
		}
	}
}
