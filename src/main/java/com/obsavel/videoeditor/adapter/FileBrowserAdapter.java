/*
 * Backs a ListView and also acts as its click, long-click and key listener. open() rebuilds the
 * list for the current folder, subfolders first. A tapped music file is written to
 * TrimFileManager's static music_path and music_title, signalled through its handler, then
 * previewed. A long press on music and a tap on video go to the TrimCallback instead. The preview
 * MediaPlayer belongs to the adapter and is freed with stop().
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.TrimCallback;
import com.obsavel.videoeditor.activity.TrimFileManager;
import com.obsavel.videoeditor.activity.VedioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists a folder's subfolders, then its files of one type (0 music, 1 video), starting at a root
 * folder. A tap opens a folder or picks a file; Back goes up until the root.
 */
public class FileBrowserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnKeyListener {

    /**
     * Compared after lower-casing, so "MP4" counts as video.
     */
    private static final List<String> VIDEO_FORMATS =
            Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private final Context mContext;
    /**
     * Back stops here; onKey compares current against it with File.equals, which compares paths.
     */
    private final File root;
    /**
     * 0 lists music and 1 lists video; any other value lists only folders.
     */
    private final int type;
    private final TrimCallback callback;
    private final List<File> files = new ArrayList<File>();
    /**
     * The folder shown; changed only by open().
     */
    private File current;
    private MediaPlayer player;

    public FileBrowserAdapter(Context context, String rootPath, int type, TrimCallback callback) {
        mContext = context;
        root = new File(rootPath);
        this.type = type;
        this.callback = callback;
        open(root);
    }

    /**
     * Two passes over one sorted listing put all folders first, each group in path order.
     */
    private void open(File folder) {
        current = folder;
        files.clear();
        File[] list = folder.listFiles();
        // listFiles returns null for an unreadable or missing folder; the list is then left empty
        // but still refreshed.
        if (list != null) {
            Arrays.sort(list);
            for (File f : list) {
                if (f.isDirectory()) {
                    files.add(f);
                }
            }
            for (File f : list) {
                if (f.isFile() && isOfType(f)) {
                    files.add(f);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isOfType(File f) {
        String ext = Tools.getExtNameFromPath(f.getName());
        return type == 0 ? Tools.isSupportMusicFormat(ext)
                : type == 1 && VIDEO_FORMATS.contains(ext.toLowerCase(Locale.US));
    }

    /**
     * Strips the extension but keeps names that start with a dot whole: "song.mp3" gives "song",
     * ".hidden" stays as it is.
     */
    private static String titleOf(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row view when the list offers one.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        File f = files.get(position);
        // A trailing slash marks folders.
        row.setText(f.isDirectory() ? f.getName() + "/" : f.getName());
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File f = files.get(position);
        if (f.isDirectory()) {
            open(f);
            // TrimFileManager's static handler gets message 1 after a folder change and message 0
            // after a music pick.
            TrimFileManager.mHandler.sendEmptyMessage(1);
        } else if (type == 0) {
            // The pick is stored in TrimFileManager's static fields before message 0 goes out.
            TrimFileManager.music_path = f.getPath();
            TrimFileManager.music_title = titleOf(f);
            TrimFileManager.mHandler.sendEmptyMessage(0);
            // The tapped file also starts playing; a new tap replaces the previous preview.
            preview(f.getPath());
        } else {
            callback.fmCallback(new VedioItem(f.getPath()));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        File f = files.get(position);
        // Only music files react to a long press; returning false leaves the event unconsumed.
        if (type != 0 || f.isDirectory()) {
            return false;
        }
        callback.callback(f.getPath(), titleOf(f));
        return true;
    }

    /**
     * Back in a subfolder goes up one level and is consumed; in the root folder it is not.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || current.equals(root)) {
            return false;
        }
        // e.g. root /sdcard, current /sdcard/Music: Back opens /sdcard and returns true, and a
        // second Back returns false.
        open(current.getParentFile());
        return true;
    }

    private void preview(String path) {
        // Any earlier preview is released first, so only one player plays.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Not playable here: no preview.
            stop();
        }
    }

    /**
     * Stops and releases the preview player; safe to call again.
     */
    public void stop() {
        // Clearing the field is what makes a second call do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
