/*
 * Static state and helpers: the first-use flag, the exit ad's unit id, the external storage path,
 * a WebView probe and the file-extension checks that filter music.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers and settings.
 */
public class Tools {

    /** 1 on the app's first launch, else 0; MainActivity sets it. */
    public static int firstUse = 0;

    /** Ad unit id of the exit dialog's banner. */
    public static final String EXIT_ADMOB_ID = "/6499/example/banner";

    /**
     * Stored in lower case; isSupportMusicFormat lower-cases its input before the lookup, so "MP3"
     * matches.
     */
    private static final List<String> MUSIC_FORMATS =
            Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "mid");

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * True when the system WebView can't be started.
     */
    public static boolean webViewIsProbablyCorrupt(Context context) {
        try {
            // Creating and destroying a throwaway WebView is the probe; any RuntimeException
            // counts as unusable.
            new WebView(context).destroy();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * The extension after the last dot, or "" when there is none.
     */
    public static String getExtNameFromPath(String path) {
        // Only the last dot counts: "a.b.mp3" gives "mp3", and "name." gives "".
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public static boolean isSupportMusicFormat(String ext) {
        return MUSIC_FORMATS.contains(ext.toLowerCase(Locale.US));
    }
}
