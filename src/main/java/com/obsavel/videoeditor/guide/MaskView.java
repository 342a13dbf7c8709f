/*
 * A full-screen view that draws a guide mask into an offscreen ARGB_4444 bitmap and paints that
 * bitmap in onDraw. show walks a list of MaskModel entries twice. On the first pass, mode 0
 * rectangles and mode 1 circles are outlined in dashed white and cut out of a dark fill. On the
 * second pass, mode 2 text and mode 3 bitmaps are drawn on top. dele erases the mask, and destroy
 * or detaching from the window recycles the bitmap.
 */
package com.obsavel.videoeditor.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.tool.TextUtil;

import java.util.List;

public class MaskView extends View{
	private Paint paint = new Paint();
	private TextPaint font_paint = new TextPaint();
	private Canvas mCanvas;
	private Bitmap mBitmap;
	int WIDTH;
	int HEIGHT;
	public MaskView(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		try {
			mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e) {
			if (mBitmap!=null&&!mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap=null;
			}
			System.gc();
			Toast.makeText(context, getResources().getString(R.string.export_outofmemory), Toast.LENGTH_SHORT).show();
		}
		// If the allocation failed, drawing goes to a canvas with no bitmap, so later calls still
		// run but nothing appears, because onDraw skips a null bitmap.
		mCanvas = mBitmap != null ? new Canvas(mBitmap) : new Canvas();
		paint.setColor(Color.BLACK);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap!=null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
	
	public void show(List<MaskModel> list,int statusBarHeight)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		DashPathEffect effects = new DashPathEffect(new float[]{5,5},1);
		paint.setAntiAlias(true);
		paint.setPathEffect(effects);
		paint.setStrokeWidth(3);
		// Saving here lets restore drop the cut-out clips, so the text and images drawn afterwards
		// can cover the whole canvas, holes included.
		mCanvas.save();
		Log.e("cxs", "list="+list.size());
		for (MaskModel con : list) {
			if (con.mode==0) {
				RectF rectF = new RectF();
				rectF.left = con.left;
				// The model's right and bottom are a width and a height, and the status bar height
				// is subtracted from y. For example, left 10, top 200, right 100, bottom 50 and a
				// bar of 60 give the rectangle 10,140 to 110,190.
				rectF.top = con.top-statusBarHeight;
				rectF.right = con.left+con.right;
				rectF.bottom = con.top+con.bottom-statusBarHeight;
				Path path = new Path();
				path.addRect(rectF, Path.Direction.CW);
				mCanvas.drawPath(path, paint);
				// The DIFFERENCE clip excludes the shape's interior, so the dark fill drawn later
				// leaves that area transparent.
				mCanvas.clipPath(path, Region.Op.DIFFERENCE);
			}else if (con.mode==1) {
				Path path = new Path();
				// bottom acts as the diameter, with its centre at x = left + bottom/2 and y = top,
				// and no status bar offset. For example, left 20, top 300, bottom 80 give centre
				// (60,300) and radius 40.
				path.addCircle(con.left+con.bottom/2f, con.top, con.bottom/2f, Path.Direction.CW);
				mCanvas.drawPath(path, paint);
				mCanvas.clipPath(path, Region.Op.DIFFERENCE);
			}
			
		}
		// The fill is black at alpha 0xCC (204 of 255), applied everywhere except the clipped-out
		// shapes.
		mCanvas.drawColor(0xCC000000);
		mCanvas.restore();
		// The text and bitmap entries use their left and top as given, without subtracting the
		// status bar height.
		for (MaskModel con : list) {
			if (con.mode==2) {
				TextUtil mTextUtil = new TextUtil(con.text, con.left, con.top, WIDTH-MainActivity.rw*20, 80, 0,0x00ff00ff, 255, getResources().getDimensionPixelSize(R.dimen.guide_font_size), con.align);
				mTextUtil.InitText();
				mTextUtil.DrawText(mCanvas);
			}else if (con.mode==3) {
				// A mode 3 entry must carry a bitmap to draw.
				mCanvas.drawBitmap(con.bitmap, con.left, con.top, null);
			}
		}
		postInvalidate();
	}
	

	
	public void dele()
	{
		// CLEAR wipes the bitmap to transparent, and SRC is restored afterwards because the paint
		// is reused by later calls to show.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		postInvalidate();
	}
	
	public void destroy()
	{
		if (mBitmap!=null&&!mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap=null;
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
        // The null check keeps this from recycling a second time when destroy already ran. Once
        // the bitmap is null, onDraw draws nothing.
        if (mBitmap!=null&&!mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap=null;
		}
        super.onDetachedFromWindow();
    }
}
