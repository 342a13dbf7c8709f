/*
 * Robolectric tests for MusicSetHelper's settings dialog for one music file. open() describes the
 * file to ShadowMediaPlayer, builds ChooseVideoActivity, prepares a MediaPlayer on the same path
 * and shows the dialog. The dialog's callback writes each result code into codes and the last
 * intent into data, and the tests check those after pressing buttons or dragging thumbs. idle()
 * drains the main looper so posted work runs before anything is read. codes is never cleared
 * within a test, so tests that call open() more than once assert the whole sequence of codes.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.ChooseVideoActivity;
import com.obsavel.videoeditor.activity.MusicInf;
import com.obsavel.videoeditor.util.MusicSetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicSetHelperTest {

    /**
     * Collects every code the callback reports, across all open() calls of one test; data keeps
     * only the latest intent.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private Intent data;
    private MusicInf inf;
    private AlertDialog dialog;
    private MusicSetHelper helper;

    private static ChooseVideoActivity describe(String path) {
        // MediaInfo(200000, 0) gives a 200000 ms duration with no preparation delay, so any shadow
        // player on this path reports 200 s, which the dialog shows as "03:20".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
        return Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    }

    /** Opens the dialog on a described 200 s file, as ChooseVideoActivity does, recording what it hands on. */
    private void open(String name) throws Exception {
        // Only a path: the file is never created, so the dialog works from the described media
        // info and the name alone.
        String path = Environment.getExternalStorageDirectory() + "/" + name;
        ChooseVideoActivity activity = describe(path);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        inf = new MusicInf();
        inf.name = "song";
        inf.path = path;
        inf.time = "03:20";
        // The callback ignores the type argument and keeps only the code and the intent.
        helper = new MusicSetHelper(activity, player, (type, code, intent) -> {
            codes.add(code);
            data = intent;
        });
        helper.setMusicInf(inf);
        helper.show();
        idle();
        // The latest dialog is the one just shown, so a second open() in the same test moves
        // dialog to the new one.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private SoundEntity ok() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Gives null when no ADD code was reported, so a failed add shows up as null and not as an
        // exception.
        return codes.contains(MusicSetHelper.RESULT_CODE_ADD) ? (SoundEntity) data.getSerializableExtra("item") : null;
    }

    @Test
    public void dialogShowsWholeRangeAndRightThumbOntoLeftKeepsOneSecond() throws Exception {
        open("song.mp3");
        assertEquals("song", text(R.id.tv_musicsetting_name));
        assertEquals("03:20", text(R.id.tv_music_playtime));
        assertEquals("00:00", text(R.id.tx_music_starttime));
        assertEquals("03:20", text(R.id.tx_music_endtime));
        View bar = dialog.findViewById(R.id.music_range_seekbar);
        float y = bar.getHeight() / 2f;
        // Aims 12 dp, converted to pixels by the display density, in from the bar's right edge,
        // where the right thumb sits at full range; the drag then goes to x 0.
        float right = bar.getWidth() - 12 * bar.getResources().getDisplayMetrics().density;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        // The right thumb, dragged onto the left one at 0, stops one second later, so the end
        // shows "00:01" and the sound's end_time is 1000 ms.
        assertEquals("00:01", text(R.id.tx_music_endtime));
        SoundEntity sound = ok();
        assertEquals(0, sound.start_time);
        assertEquals(1000, sound.end_time);
    }

    @Test
    public void silentMusicVolumeSnapsBackToHalfWithToast() throws Exception {
        open("song.mp3");
        SeekBar seekBar = dialog.findViewById(R.id.seekbar_musicset);
        seekBar.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the release of the thumb is triggered
        // by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(dialog.getContext().getString(R.string.invalid_volume_setting1),
                ShadowToast.getTextOfLatestToast());
        // Progress 100 is rejected: the toast appears and the bar and both percentage labels go
        // back to 50.
        assertEquals(50, seekBar.getProgress());
        assertEquals("50%", text(R.id.tx_voice_musicset1));
        assertEquals("50%", text(R.id.tx_voice_musicset2));
    }

    @Test
    public void okHandsTheSoundWithLoopAndStampsLastTime() throws Exception {
        open("song.mp3");
        // After this one click, the sound handed on has isLoop false.
        dialog.findViewById(R.id.bt_musicopen_loop).performClick();
        SoundEntity sound = ok();
        assertEquals(inf.path, sound.path);
        assertEquals(0, sound.start_time);
        assertEquals(200000, sound.end_time);
        assertEquals(200000, sound.duration);
        assertFalse(sound.isLoop);
        // OK also stamps last_time on the MusicInf passed in, so a value above 0 shows the stamp
        // was written.
        assertTrue(inf.last_time > 0);
    }

    @Test
    public void fileThatIsNotMusicAddsNothing() throws Exception {
        // The name is described with the same 200 s info, so nothing is added only because of the
        // file itself; OK then reports no code at all.
        open("clip.txt");
        assertEquals(null, ok());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void cancelAndBackGiveNone() throws Exception {
        open("song.mp3");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        open("song.mp3");
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the Cancel button and Back report RESULT_CODE_NONE, one for each dialog.
        assertEquals(List.of(MusicSetHelper.RESULT_CODE_NONE, MusicSetHelper.RESULT_CODE_NONE), codes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void layoutAddAndCancelAndDissDialogCloseTheDialog() throws Exception {
        open("song.mp3");
        dialog.findViewById(R.id.bt_musicsetting_add).performClick();
        assertFalse(dialog.isShowing());
        open("song.mp3");
        dialog.findViewById(R.id.bt_musicsetting_cancel).performClick();
        assertFalse(dialog.isShowing());
        open("song.mp3");
        helper.dissDialog();
        assertFalse(dialog.isShowing());
        // The layout's add button reports ADD and its cancel button reports NONE, while dissDialog
        // closes the third dialog without reporting anything.
        assertEquals(List.of(MusicSetHelper.RESULT_CODE_ADD, MusicSetHelper.RESULT_CODE_NONE), codes);
    }

    @Test
    public void playButtonPlaysThenStopsAndPlaysAgain() {
        // Through ChooseVideoActivity's listener, on a player that fails where a real one would.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String path = Environment.getExternalStorageDirectory() + "/song.mp3";
        ChooseVideoActivity activity = describe(path);
        // The add button starts an activity for a result; the reply below uses that request's
        // intent with result code 3 and the title and file extras that TrimFileManager returns on
        // OK.
        activity.findViewById(R.id.add_item_btn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 3,
                new Intent().putExtra("title", "song").putExtra("file", path));
        View play = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_musicsetting_item_play);
        // Two rounds show that play can start again after a stop on a player that emulates real
        // state errors.
        for (int round = 0; round < 2; round++) {
            play.performClick();
            assertTrue(play.isSelected());
            play.performClick();
            assertFalse(play.isSelected());
        }
    }
}
