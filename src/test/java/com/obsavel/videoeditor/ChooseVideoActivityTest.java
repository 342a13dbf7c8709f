/*
 * Robolectric tests of ChooseVideoActivity. One covers the full add flow, from the button through
 * TrimFileManager and the music dialog to the shown text. The other covers the first-use highlight
 * drawn by the layout. launch() sets Tools.firstUse before creating the activity, then drains the
 * main looper so posted work, such as showing the guide, has run.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.ChooseVideoActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.TrimFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseVideoActivityTest {

    private static ChooseVideoActivity launch(int firstUse) {
        // Must be set before setup(), since onCreate reads it.
        Tools.firstUse = firstUse;
        ChooseVideoActivity activity = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        // Runs the Runnable that onCreate posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void addButtonPicksMusicSetsItAndShowsIt() throws Exception {
        // An empty file is enough; ShadowMediaPlayer supplies its media info.
        File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        song.createNewFile();
        // A 200000 ms duration with no preparation delay; it shows up as "03:20" below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        ChooseVideoActivity activity = launch(0);
        activity.findViewById(R.id.add_item_btn).performClick();
        // The started intent is only recorded, so the test checks it and then runs the picker
        // itself.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TrimFileManager.class.getName(), request.getComponent().getClassName());

        // Starts the picker with that exact intent, so it gets the type extra.
        TrimFileManager picker = Robolectric.buildActivity(TrimFileManager.class, request).setup().get();
        ListView list = picker.findViewById(R.id.file_list);
        // Row 0 is expected to be song.mp3.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.bt_music_ok).performClick();
        // Hands the picker's result code and intent to onActivityResult by hand.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the dialog; the expected text then shows the file name and a cut from 0 to the
        // full 200000 ms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView added = activity.findViewById(R.id.added_music);
        assertEquals("song.mp3 00:00 - 03:20", added.getText().toString());
    }

    /**
     * Draws the layout into a bitmap and reads the alpha near its bottom-right corner, where the
     * highlight dims the screen.
     */
    private static int cornerAlpha(ChooseVideoActivity activity) {
        View layout = activity.findViewById(R.id.choose_video_layout);
        Bitmap shot = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(shot));
        // Two pixels in from the edges.
        return Color.alpha(shot.getPixel(layout.getWidth() - 2, layout.getHeight() - 2));
    }

    @Test
    public void highlightShowsOnFirstUseOnlyAndButtonTapHidesIt() {
        // No highlight without first use, alpha 0x55 with it, and none after the add button hides
        // it.
        assertEquals(0, cornerAlpha(launch(0)));
        ChooseVideoActivity activity = launch(1);
        assertEquals(0x55, cornerAlpha(activity));
        activity.findViewById(R.id.add_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cornerAlpha(activity));
    }
}
