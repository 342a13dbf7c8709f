/*
 * Robolectric tests of MainActivity. They cover the density and ad loading at start, the Back exit
 * dialog that needs a loaded ad, and the dialog's Context after recreation. They also cover the
 * first-launch guide mask and TextUtil's line breaking. Static state such as Tools.firstUse and
 * the ad singleton outlives each test, so tests set what they rely on.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.BannerDoubleClickAd;
import com.obsavel.videoeditor.guide.MaskView;
import com.obsavel.videoeditor.tool.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The mask is added as the last child of the content view, so only that child is checked; null
     * means no guide.
     */
    private static View maskOf(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof MaskView ? last : null;
    }

    /**
     * Down then up, as a real key press sends both.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherStartsWithScaleAndLoadedAd() {
        // Cleared first, so the true below shows that launching loaded the ad.
        BannerDoubleClickAd.getInstace().setLoadSuccess(false);
        MainActivity activity = launch();
        // rw is static and must equal this launch's density exactly.
        assertEquals(activity.getResources().getDisplayMetrics().density, MainActivity.rw, 0f);
        assertTrue(BannerDoubleClickAd.getInstace().isLoadSuccess());
    }

    @Test
    public void backShowsExitDialogOnlyWithLoadedAdAndCloseDismissesIt() {
        MainActivity first = launch();
        // Cleared after launch, so Back falls through to the default and finishes.
        BannerDoubleClickAd.getInstace().setLoadSuccess(false);
        back(first);
        assertTrue(first.isFinishing());

        // A new launch loads the ad again, so Back now shows the dialog instead of finishing.
        MainActivity activity = launch();
        back(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout banner = dialog.findViewById(R.id.exit_banner);
        // The banner holds a laid-out ad view with a non-zero width.
        assertTrue(banner.getChildAt(0) instanceof PublisherAdView);
        assertTrue(banner.getChildAt(0).getWidth() > 0);
        // Closing the dialog must not finish the activity.
        dialog.findViewById(R.id.ad_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogAfterRecreationBelongsToTheNewActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back on the old instance first; after recreate, the latest dialog's base Context must be
        // the new activity.
        back(controller.get());
        controller.recreate();
        back(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(controller.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        controller.destroy();
    }

    @Test
    public void guideShowsOnFirstLaunchOnlyAndTapRemovesIt() {
        // Stored preferences start empty in each test, so this launch counts as the first and gets
        // firstUse 1.
        MainActivity activity = launch();
        assertEquals(1, Tools.firstUse);
        View mask = maskOf(activity);
        View button = activity.findViewById(R.id.choose_video);
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationOnScreen(at);
        mask.getLocationOnScreen(origin);
        Bitmap shot = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(shot));
        // Outside the hole the mask dims with alpha 0xCC; the button's centre, mapped from screen
        // into mask coordinates, is fully clear.
        assertEquals(0xCC, Color.alpha(shot.getPixel(1, 1)));
        assertEquals(0, Color.alpha(shot.getPixel(at[0] - origin[0] + button.getWidth() / 2,
                at[1] - origin[1] + button.getHeight() / 2)));

        // A tap on the mask removes it from the content view.
        mask.performClick();
        assertEquals(null, maskOf(activity));
        // A second launch finds the stored flag, so firstUse is 0 and no mask appears.
        MainActivity again = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Tools.firstUse);
        assertEquals(null, maskOf(again));
    }

    @Test
    public void textUtilBreaksTooWideTextIntoLinesThatFit() {
        String text = "Tap here to choose a video and add music to it";
        // Width 120 px at text size 20, alpha 255, no background, left aligned.
        TextUtil util = new TextUtil(text, 0, 0, 120, 80, 0, Color.WHITE, 255, 20, 0);
        List<String> lines = util.InitText();
        assertTrue(lines.size() > 1);
        // Joining the lines with single spaces gives back the text, so breaks fall only at spaces
        // and nothing is lost.
        assertEquals(text, String.join(" ", lines));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        // Each line is measured with an equal Paint and must fit the 120 px width.
        for (String line : lines) {
            assertTrue(line, paint.measureText(line) <= 120);
        }
    }
}
