/*
 * Draws a row of page-indicator icons by stacking two centered rows of equal size, one of selected
 * icons and one of normal icons, and showing from each row only the icons for the right positions.
 * The constructor builds both rows and selects page 0; setCurPage later moves the selection.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PageSymbolView extends RelativeLayout {
	private RelativeLayout selView = null;
	private RelativeLayout norView = null;
	private ImageView[] selSymbol = null;
	private ImageView[] norSymbol = null;
	private int pageCnt = 0;
	
	public PageSymbolView(Context context, int pageCnt, int selResId, int norResId) {
		super(context);
		
		this.pageCnt = pageCnt;
		initView( context,  pageCnt,  selResId,  norResId);
	}
	
	private void initView(Context context, int pageCnt, int selResId, int norResId) {
		// One LayoutParams instance centers both rows, so they overlap exactly.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rlChildSel, rlChildNor  ;
		int loop = 0;
		
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		selView = new RelativeLayout(context);
		selView.setLayoutParams( rl);
		norView = new RelativeLayout(context);
		norView.setLayoutParams( rl);
	
		// With pageCnt 0 or less the arrays stay null and both rows are added empty.
		if ( pageCnt > 0) {
			selSymbol = new ImageView[pageCnt];
			norSymbol = new ImageView[pageCnt];
			for (loop = 0; loop < pageCnt; loop++) {
				rlChildSel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlChildNor = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				selSymbol[loop] = new ImageView(context);
				norSymbol[loop] = new ImageView(context);
				selSymbol[loop].setImageResource(selResId);
				norSymbol[loop].setImageResource(norResId);			
				
				// Each icon is placed RIGHT_OF its predecessor in the same row, so IDs only need
				// to differ within a row; for example, icon 2 of the selected row sits right of ID
				// 20001.
				selSymbol[loop].setId(loop + 20000);
				norSymbol[loop].setId(loop + 21000);
				
				if ( loop != 0) {
					rlChildSel.addRule(RelativeLayout.RIGHT_OF, selSymbol[loop - 1].getId());
					rlChildNor.addRule(RelativeLayout.RIGHT_OF, norSymbol[loop - 1].getId());				
				}
					
				selView.addView(selSymbol[loop], rlChildSel);
				norView.addView(norSymbol[loop], rlChildNor);
				
			} // for
			
			// Runs before the rows are attached, so the first page shows as selected from the
			// start.
			this.setCurPage(0);
			
		} // if
		
		addView(selView);
		addView(norView);
		
	}
	
	/**
	 * Returns false only when no icons exist; a curPage outside 0 to pageCnt-1 shows every normal
	 * icon and still returns true.
	 */
	public boolean setCurPage(int curPage) {
		boolean ret = false;
		int loop = 0;
		
		if (selSymbol == null || norSymbol == null) return ret;
		
		for (loop = 0; loop < pageCnt; loop++) {
			if (curPage == loop) {
				// INVISIBLE rather than GONE keeps each hidden icon's width, so the rows stay
				// aligned. Example: pageCnt 3 and curPage 1 show the selected icon at 1 and normal
				// icons at 0 and 2.
				selSymbol[loop].setVisibility(View.VISIBLE);
				norSymbol[loop].setVisibility(View.INVISIBLE);
			} else {
				selSymbol[loop].setVisibility(View.INVISIBLE);
				norSymbol[loop].setVisibility(View.VISIBLE);			
			}
			
		} // for
		
		ret = true;
		return ret;
	}

}
