/*
 * Shows the given view as the entire content of a platform Dialog.
 */
package com.lge.hms.remote;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog  extends Dialog{

	public CustomDialog(Context context, View view)
	{
		super(context);
		setContentView(view);			
	}
}
