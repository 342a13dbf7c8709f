/*
 * Serializable holder for the name, mm:ss duration and path of a music file, filled by
 * ChooseVideoActivity.
 */
package com.obsavel.videoeditor.activity;

import java.io.Serializable;

/**
 * A music file shown in the music settings dialog.
 */
public class MusicInf implements Serializable {

    public String name;
    /** Duration as mm:ss. */
    public String time;
    public String path;
    /** When the music was last added, in milliseconds since the epoch. */
    public long last_time;
}
