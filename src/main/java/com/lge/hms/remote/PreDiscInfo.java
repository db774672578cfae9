/*
 * Shows a disc-info screen with back and refresh buttons, whose command values are the BACK and
 * REFRESH constants. Callers place a content view into the main container and can later clear it.
 * They can also show or hide the two progress bars while content loads.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PreDiscInfo extends ChildLayOutView{
	
	public final static int BACK = 0;
	public final static int REFRESH = 1;
	
	private LinearLayout discInfoView = null;
	private View contentView = null;
	public PreDiscInfo(Context context, int layoutID) {
		super(context, layoutID);
	}
	
	@Override
	protected void registerViewId() {

		int btnId[] = {
				R.id.pre_disc_info_back_id, 4,
				R.id.pre_disc_info_refresh_id, 5
		};
		
		int btnImageId[] = {
				-1, R.drawable.back_btn_p,
				-1, R.drawable.back_btn_n,
				-1, R.drawable.refresh_p,
				-1, R.drawable.refresh_n
		};
		
		int comData[] = {
		BACK, REFRESH
		};
		
		// Button i takes btnId[2i] and btnId[2i+1], btnImageId[4i..4i+3] and comData[i], so
		// refresh (i = 1) passes 5 and REFRESH.
		for (int loop = 0;loop < btnId.length/2; loop++) {
			setResId(btnId[loop*2]
					,btnImageId[loop*4],btnImageId[loop*4+1]
					,btnImageId[loop*4+2],btnImageId[loop*4+3],comData[loop],btnId[loop*2+1]);
		}
		super.registerViewId();
	}
	
	/**
	 * The container is looked up again on every call and the view appended, so two calls without
	 * removeDiskInfoView leave both views in it.
	 */
	public void setMainInfoView(View view) {
		discInfoView = (LinearLayout)findViewById(R.id.pre_disc_info_main_id);
		discInfoView.addView(view);
		contentView = view;
	}
	
	/**
	 * Does nothing until setMainInfoView has run; contentView is kept afterwards, so later calls
	 * still clear the container.
	 */
	public void removeDiskInfoView() {
		if (discInfoView != null && contentView != null) {
			discInfoView.removeAllViews();
			discInfoView.invalidate();
		}
	}
	
	/**
	 * Each bar is looked up by id and skipped when absent from the layout.
	 */
	public void stopProgressIndicator() {
		ProgressBar pb = (ProgressBar) findViewById(R.id.pre_progress_bar);
		if (pb != null)
			pb.setVisibility(View.GONE);
		pb = (ProgressBar) findViewById(R.id.waiting_progress_bar_id);
		if (pb != null)
			pb.setVisibility(View.GONE);
	}
	
	public void startProgressIndicator() {
		ProgressBar pb = (ProgressBar) findViewById(R.id.pre_progress_bar);
		if (pb != null)
			pb.setVisibility(View.VISIBLE);
		pb = (ProgressBar) findViewById(R.id.waiting_progress_bar_id);
		if (pb !=null)
			pb.setVisibility(View.VISIBLE);
	}
}
