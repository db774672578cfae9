/*
 * Mutable record of one media entry, with its text fields held in StringBuffers, plus helpers that
 * build its path and copy or empty it.
 */
package com.lge.hms.remote;

public class ListItem {
	public StringBuffer mLocation = new StringBuffer();
	public StringBuffer mName = new StringBuffer();
	public StringBuffer mExt = new StringBuffer();
	public StringBuffer mThumbnail = new StringBuffer();
	public int mStar;
	public int mType;
	public boolean mSelected;
	
	/**
	 * Stores the given buffers themselves, so later changes the caller makes to them show up in
	 * this item.
	 */
	public ListItem(StringBuffer loc, StringBuffer name, StringBuffer ext, StringBuffer thumbs, int type, int star, boolean ex){
		mLocation = loc;
		mName = name;
		mExt = ext;
		mThumbnail = thumbs;
		mStar = star;
		mType = type;
		mSelected = ex;
	}
	
	public ListItem(){
		mThumbnail.delete(0, mThumbnail.length());
		mThumbnail.append("");
	}
	
	@Override
	public ListItem clone(){
		// Copies each buffer so the clone and the original can change independently.
		ListItem res = new ListItem();
		res.mLocation = new StringBuffer(this.mLocation);
		res.mName = new StringBuffer(this.mName);
		res.mExt = new StringBuffer(this.mExt);
		res.mThumbnail = new StringBuffer(this.mThumbnail);
		res.mType = this.mType;
		res.mStar = this.mStar;
		res.mSelected = this.mSelected;
		return res;
	}

	public String getFullPath(){
		String path;
		// At the root location no separator is added, which avoids a double slash; location
		// /Movies, name a and ext avi give the fixed media root followed by /Movies/a.avi.
		if(mLocation.toString().contentEquals("/")){
			path = new String("/mnt/hdd/bdp/USER/MEDIA" + mLocation + mName + "." + mExt);
		}else{
			path = new String("/mnt/hdd/bdp/USER/MEDIA" + mLocation + "/" + mName + "." + mExt);
		}
		return path;
	}
	
	/**
	 * Same path as getFullPath, but without the fixed root.
	 */
	public String getFullFilePath(){
		String path;
		if(mLocation.toString().contentEquals("/")){
			path = new String(mLocation.toString() + mName.toString() + "." + mExt.toString());
		}else{
			path = new String(mLocation.toString() + "/" + mName.toString() + "." + mExt.toString());
		}
		return path;
	}
	
	/**
	 * Empties the buffers in place, so any item sharing them through the first constructor is
	 * emptied too.
	 */
	public void clear(){
		mLocation.delete(0, mLocation.length());
		mName.delete(0, mName.length());
		mExt.delete(0, mExt.length());
		mThumbnail.delete(0, mThumbnail.length());
		mType = 0;
		mStar = 0;
		mSelected = false;
	}

}
