package com.lge.hms.remote;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of the remote's drawer. The pager is given the adapter first and the pages after it,
 * so the page count is fixed when the adapter is made.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private int mPageCount;
	private ArrayList<View> mPages = new ArrayList<View>();

	public ViewPagerAdapter(Context context, int pageCount) {
		mContext = context;
		mPageCount = pageCount;
	}

	public void addView(View page) {
		mPages.add(page);
	}

	@Override
	public int getCount() {
		// Returns the count given at construction, not the number of pages added. Each page below
		// that count must be added before the pager asks for it, or get throws.
		return mPageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// Pages are held for the adapter's life. destroyItem only detaches them, so the same view
		// is attached again when the page returns.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
