/*
 * Robolectric tests for the TrimFileManager music picker, run over a fixed tree in external
 * storage. setUp creates a folder with one m4a file, two music files and a text file at the root,
 * clears the static music_path and starts the picker with type "0". The rows show the folder first
 * with a trailing slash, then the music files; notes.txt is left out, and the upper-case OGG
 * extension still matches. Tapping a row and pressing OK returns the result through the activity's
 * result code and intent.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.TrimFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimFileManagerTest {

    private File root;
    private TrimFileManager picker;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        new File(root, "sub").mkdirs();
        for (String name : new String[] {"song.mp3", "tune.OGG", "notes.txt", "sub/inner.m4a"}) {
            new File(root, name).createNewFile();
        }
        // music_path is static, so it is cleared to keep a value set by an earlier test out of
        // this one.
        TrimFileManager.music_path = null;
        picker = Robolectric.buildActivity(TrimFileManager.class,
                new Intent().putExtra("type", "0")).setup().get();
        list = picker.findViewById(R.id.file_list);
    }

    private List<String> rows() {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is read as the TextView the adapter builds for it.
            rows.add(((android.widget.TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private View ok() {
        return picker.findViewById(R.id.bt_music_ok);
    }

    private void tap(int row) {
        // No view is passed; the position and id are both the row index.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapSelectsMusicAndOkReturnsIt() {
        assertEquals(List.of("sub/", "song.mp3", "tune.OGG"), rows());
        assertEquals(View.GONE, ok().getVisibility());
        tap(1);
        assertEquals(View.VISIBLE, ok().getVisibility());
        ok().performClick();
        assertTrue(picker.isFinishing());
        // A pick confirmed with OK ends with code 3, and the title is the file name without its
        // extension.
        assertEquals(3, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("song", result.getStringExtra("title"));
        assertEquals(new File(root, "song.mp3").getPath(), result.getStringExtra("file"));
    }

    @Test
    public void longPressReturnsMusicAtOnce() {
        // The listener is called directly; a long press on row 2 returns tune at once, with code 2
        // and without OK.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("tune", shadowOf(picker).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void okWithNothingPickedShowsToastAndStays() {
        ok().performClick();
        // With nothing picked, OK shows this hard-coded toast text and does not finish.
        assertEquals("请选择歌曲", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void backGoesUpFromSubfolderAndFinishesAtRoot() {
        tap(1);
        // Row 1 first selects song.mp3, then row 0 opens sub/; opening a folder hides OK again
        // even though a song was selected.
        tap(0);
        assertEquals(List.of("inner.m4a"), rows());
        assertEquals(View.GONE, ok().getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back inside a subfolder is handled here, goes up one level and does not finish.
        assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(List.of("sub/", "song.mp3", "tune.OGG"), rows());
        assertFalse(picker.isFinishing());
        picker.dispatchKeyEvent(back);
        // At the root, the up event is sent as well because the activity's default back handling
        // finishes on key up and not on key down.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backButtonFinishes() {
        picker.findViewById(R.id.bt_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
