/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context
 * can reach it through getInstance.
 */
package com.obsavel.videoeditor;

import android.app.Application;

/**
 * The app's Application; getInstance() returns the running instance.
 */
public class VideoEditorApplication extends Application {

	private static VideoEditorApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static VideoEditorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
