/*
 * A single process-wide holder for the popup's MediaPlayer. VideoSurfaceCallback reads it through
 * gPr, and after sPrN clears it, gPr returns null.
 */
package com.facebook.m.t.s;

import android.media.MediaPlayer;

/**
 * Holds the MediaPlayer of the video popup.
 */
public class h {

	private static final h instance = new h();

	private MediaPlayer player;

	public static h getInstance() {
		return instance;
	}

	/** The player the popup shows; null when none is held. */
	public MediaPlayer gPr() {
		return player;
	}

	/** Drops the player. */
	public void sPrN() {
		player = null;
	}
}
