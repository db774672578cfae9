/*
 * SAX handler that turns a content-list document into ListItem lists for ListControlAct.
 * startElement records the current element name. characters routes each text chunk into the
 * location, the type or the item being built by matching that name. endElement finishes an item on
 * content, hands the collected list to ListControlAct on contentslist, and passes a new thumbnail
 * on newthumb.
 */
package com.lge.hms.remote;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class ListControlHandler extends DefaultHandler{
	private ListControlAct lc;
	public ListControlHandler(ListControlAct listact){
		lc = listact;
	}

	/**
	 * Type codes stored in ListItem.mType and passed to setListItem.
	 */
	private static final int MEDIA_TYPE_MOVIE = 0;
	private static final int MEDIA_TYPE_MUSIC = 1;
	private static final int MEDIA_TYPE_PHOTO = 2;
	private static final int MEDIA_TYPE_DIRECTORY = 3;
	private static final int MEDIA_TYPE_ALL = 4;
	private static final int MEDIA_ERROR = 5;
	
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Name of the element whose text is being read; it is empty between an end tag and the next
	 * start tag.
	 */
	private StringBuffer curLocalName = new StringBuffer();
	private boolean hasContent = false;
	private int curType;
	/**
	 * Reused for every content element and cleared after each, so its buffers are copied into each
	 * new item.
	 */
	private ListItem curItem = new ListItem();
	private StringBuffer curLoc = new StringBuffer();
	private boolean err = false;
	/**
	 * Holds only the most recent text chunk.
	 */
	private StringBuffer temp = new StringBuffer();
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts){
		curLocalName.delete(0, curLocalName.length());
		curLocalName.append(localName);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName){
		// Because the name is cleared here, text after an end tag, such as whitespace between
		// elements, is routed nowhere.
		curLocalName.delete(0, curLocalName.length());
		// A content element becomes an item only once some name text has been seen.
		if("content".equals(localName) && hasContent){
			
			// Directories come first whatever the list type. In an ALL list the type comes from
			// the extension, and movies get the "default" thumbnail, so ext MKV gives a movie item
			// with "default"; an extension getType does not know gives type -1 with its own
			// thumbnail. Movie lists also use "default"; other lists keep the thumbnail that was
			// sent.
			if(curItem.mExt.toString().contentEquals("Directory")){
				items.add(new ListItem(new StringBuffer(curLoc), new StringBuffer(curItem.mName), new StringBuffer(curItem.mExt), new StringBuffer("default"), MEDIA_TYPE_DIRECTORY, 0, false));
			}else if(curType == MEDIA_TYPE_ALL){
				if(getType(curItem.mExt) == MEDIA_TYPE_MOVIE){
					items.add(new ListItem(new StringBuffer(curLoc), new StringBuffer(curItem.mName), new StringBuffer(curItem.mExt), new StringBuffer("default"), getType(curItem.mExt), 0, false));
				}else{
					items.add(new ListItem(new StringBuffer(curLoc), new StringBuffer(curItem.mName), new StringBuffer(curItem.mExt), new StringBuffer(curItem.mThumbnail), getType(curItem.mExt), 0, false));
				}
			}else if(curType == MEDIA_TYPE_MOVIE){
				items.add(new ListItem(new StringBuffer(curLoc), new StringBuffer(curItem.mName), new StringBuffer(curItem.mExt), new StringBuffer("default"), curType, 0, false));
			}else{
				items.add(new ListItem(new StringBuffer(curLoc), new StringBuffer(curItem.mName), new StringBuffer(curItem.mExt), new StringBuffer(curItem.mThumbnail), curType, 0, false));
			}
			curItem.clear();
		}else if("contentslist".equals(localName)){
			// Items are still delivered after an error, tagged MEDIA_ERROR; the list is then
			// cleared for the next contentslist, which gets a new location buffer. The old one
			// stays with the list it was handed on with.
			if(!err){
				lc.setListItem(curLoc, curType, items);
			}else{
				Log.e("FILE","SetItem with ERR");
				lc.setListItem(curLoc, MEDIA_ERROR, items);
			}
			items.clear();
			curLoc = new StringBuffer();
		}else if("newthumb".equals(localName)){
			// Passes temp, the last text chunk read.
			lc.setNewThumb(temp);
		}
	}
	
	@Override
    public void characters(char chars[], int s, int len) {
		temp.delete(0, temp.length());
		temp.append(chars, s, len);
		// Names are matched by substring in the order below, and the first match wins.
		String ln = curLocalName.toString();
		if(ln.contains("location")){
			curLoc.append(chars, s, len);
        }else if(ln.contains("type")){
			// Text that matches none of the names leaves curType as it was.
			if(temp.toString().contains("MOVIE")){
				curType = MEDIA_TYPE_MOVIE;
			}else if(temp.toString().contains("MUSIC")){
				curType = MEDIA_TYPE_MUSIC;
			}else if(temp.toString().contains("PHOTO")){
				curType = MEDIA_TYPE_PHOTO;
			}else if(temp.toString().contains("ALL")){
				curType = MEDIA_TYPE_ALL;
			}
        }else if(ln.contains("thumb")){
        	curItem.mThumbnail.append(chars, s, len);
        }else if(ln.contains("name")){
        	// Setting hasContent lets endElement build items.
        	if(!hasContent){
				hasContent = true;
			}
        	curItem.mName.append(chars, s, len);
        }else if(ln.contains("ext")){
        	curItem.mExt.append(chars, s, len);
        }else if(ln.contains("description")){
        	// An error description is reported to ListControlAct through setError.
        	Log.e("FILE","Error Message : " + temp.toString());
        	lc.setError();
        }
	}

	/**
	 * Case-insensitive extension lookup that returns a MEDIA_TYPE code, or -1 for an unknown
	 * extension; "JPEG" maps to MEDIA_TYPE_PHOTO.
	 */
	private int getType(StringBuffer ext){
		int type = -1;
		String extt = ext.toString();
		if(extt.toLowerCase().contentEquals("jpg") || extt.toLowerCase().contentEquals("jpeg") || extt.toLowerCase().contentEquals("png")){
			type = MEDIA_TYPE_PHOTO;
		}else if(extt.toLowerCase().contentEquals("avi") || extt.toLowerCase().contentEquals("divx") || extt.toLowerCase().contentEquals("mpg") || extt.toLowerCase().contentEquals("mpeg") || extt.toLowerCase().contentEquals("mkv") || extt.toLowerCase().contentEquals("mp4") || extt.toLowerCase().contentEquals("tp") || extt.toLowerCase().contentEquals("ts") || extt.toLowerCase().contentEquals("wmv") || extt.toLowerCase().contentEquals("asf") || extt.toLowerCase().contentEquals("vob") || extt.toLowerCase().contentEquals("m4v")){
			type = MEDIA_TYPE_MOVIE;
		}else if(extt.toLowerCase().contentEquals("m4a") || extt.toLowerCase().contentEquals("mp3") || extt.toLowerCase().contentEquals("wma") || extt.toLowerCase().contentEquals("wav")){
			type = MEDIA_TYPE_MUSIC;
		}
		return type;
	}

}
