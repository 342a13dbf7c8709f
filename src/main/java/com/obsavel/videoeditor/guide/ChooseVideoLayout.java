/*
 * A LinearLayout that paints a guide overlay from an offscreen bitmap the size of the display.
 * show dims the whole bitmap with translucent black and strokes a dashed white rectangle around
 * the add_item_btn child, then asks for a redraw. hide erases the bitmap to transparent. onDraw
 * runs before the children are drawn, so the overlay sits beneath the child views.
 */
package com.obsavel.videoeditor.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.tool.EdLog;

public class ChooseVideoLayout extends LinearLayout{
	private final Paint paint = new Paint();
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Button button;
	int WIDTH;
	int HEIGHT;
	int[] location = new int[2];
	public ChooseVideoLayout(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		EdLog.e("cxs",  "ln="+WIDTH+":"+HEIGHT);
		// The bitmap matches the display size, not the view size, and is created once for each
		// instance.
		mBitmap = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		// ViewGroups skip onDraw by default, and without this line the overlay bitmap would never
		// be painted.
		setWillNotDraw(false);
	}
	
	public ChooseVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		EdLog.e("cxs",  "ln="+WIDTH+":"+HEIGHT);
		mBitmap = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	public void show()
	{
		RectF rect1 = new RectF(0, 0, WIDTH, HEIGHT);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x55000000);
		// The bitmap is not cleared first, so calling show twice without hide stacks the 0x55
		// black fill and darkens the overlay further.
		mCanvas.drawRect(rect1, paint);

		button = (Button) findViewById(R.id.add_item_btn);
		button.getLocationOnScreen(location);
		// getLeft/getTop/getRight/getBottom are relative to the button's parent, so the rectangle
		// lines up only when that parent is this layout.
		RectF rect2 = new RectF(button.getLeft(), button.getTop(), button.getRight(), button.getBottom());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE); 
		paint.setStrokeWidth(3);
		// Dashes are 5 px on and 5 px off, starting at phase 1.
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		paint.setPathEffect(effects);
		mCanvas.drawRect(rect2, paint);

		invalidate();
		EdLog.e("cxs", "e");
	}
	
	public void hide()
	{
		// CLEAR sets every pixel to transparent. The mode is then reset to SRC because the paint
		// is reused by show, and postInvalidate lets this be called from a non-UI thread.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		postInvalidate();
	}
}
