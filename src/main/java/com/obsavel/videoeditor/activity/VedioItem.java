/*
 * Wraps the path of a video file picked in the file browser.
 */
package com.obsavel.videoeditor.activity;

/**
 * A picked video file.
 */
public class VedioItem {

    public String path;

    public VedioItem(String path) {
        this.path = path;
    }
}
