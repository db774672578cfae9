package com.lge.hms.remote;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen that the settings open.
 */
public class AboutAct extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing here reads the intent or saved state; the layout alone makes the screen.
		setContentView(R.layout.about);
	}
}
