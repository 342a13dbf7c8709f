/*
 * FileBrowserAdapter calls callback on a music long press and fmCallback on a video tap.
 */
package com.obsavel.videoeditor.activity;

/**
 * Receives what the file browser picks: a music file by path and title, or a video item.
 */
public interface TrimCallback {

    void callback(String path, String title);

    void fmCallback(VedioItem vedioItem);
}
