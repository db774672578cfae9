package com.lge.hms.remote;

import android.app.Activity;
import android.os.Bundle;

/**
 * The manual screen that the settings open.
 */
public class ManualAct extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is shown; neither the intent nor the saved state is read.
		setContentView(R.layout.manual);
	}
}
