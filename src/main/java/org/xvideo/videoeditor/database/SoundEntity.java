/*
 * Serializable record of added music, passed back in an Intent extra: path, start and end in ms,
 * duration and a loop flag.
 */
package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A piece of music added to a video: its file, the cut in milliseconds and whether it loops.
 */
public class SoundEntity implements Serializable {

	public String path;
	public int start_time;
	public int end_time;
	public int duration;
	public boolean isLoop;
}
