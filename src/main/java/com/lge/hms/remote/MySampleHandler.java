/*
 * SAX handler that fills one DiscData from a disc-information XML document and hands it to the
 * DiscInfomationAct when the root element closes. startElement raises a flag for the element just
 * opened, characters appends text to the field of the first raised flag, and endElement moves
 * list-type values out of their scratch buffers and lowers every flag. Closing disc_info calls
 * updateTextViewBD for media_type video and updateTextViewCD for audio; closing bgm calls
 * updateTextViewCD. DiscData keeps its text until dataClear is called, so a second parse without
 * it appends to the first one's values.
 */
package com.lge.hms.remote;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class MySampleHandler extends DefaultHandler {
	
    /**
     * Set from the media_type attribute of disc_info, or to bgm by a bgm element; endElement reads
     * it to pick the update method.
     */
    private String discType;
    
    private DiscInfomationAct    xp;
    
	/**
	 * Scratch buffers for values that become list entries or map values; endElement empties each
	 * one after use.
	 */
	private StringBuffer artist_name = new StringBuffer();
	private StringBuffer track_name = new StringBuffer();
	private StringBuffer character = new StringBuffer();
	
	/**
	 * Each flag is true from its element's start tag until the next end tag of any element.
	 */
	private boolean hasTitle = false;
	private boolean hasGenre = false;
	private boolean hasDuration = false;
	private boolean hasRating = false;
	private boolean hasCast = false;
	private boolean hasCharacter = false;
	private boolean hasDirector = false;
	private boolean hasProducer = false;
	private boolean hasWriter = false;
	private boolean hasSynopsis = false;
	private boolean hasReleaseDate = false;
	private boolean hasArtist = false;
	private boolean hasArtistName = false;
	private boolean hasTrackName = false;
	
	private String TAG = "LGBDP";
	private DiscData diskData;
	Attributes aaa;
	
	public MySampleHandler( DiscInfomationAct discInfomation ) { 
		diskData = new DiscData();
		xp = discInfomation;
	}

	public void dataClear(){
		diskData.dataClear();
	}
	
	public boolean isInvalidData(){
		Log.i("LGBDP", "title:::::"+diskData.title );
		// Compares the whole accumulated title, so any extra text or surrounding whitespace makes
		// the result false.
		return diskData.title.toString().equals("no information");
	}
	public boolean isFileNotFound(){
		boolean notFound = diskData.title.toString().equals("404 File Not Found");
		Log.i("LGBDP", "title:::::"+diskData.title+ "value:"+notFound );
		return notFound;
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Matches on localName, which SAX leaves empty unless the parser is namespace-aware; with
		// empty names no branch matches.
		if( localName.equals("disc_info")){
			Log.i(TAG,"got 'disc_info' at startElements");
			// getValue returns null when disc_info has no media_type attribute.
			discType = atts.getValue("media_type");
			Log.i(TAG,"First vale:"+atts.getValue(0));
			Log.i(TAG,"atts.Value(media_type):"+atts.getValue("media_type"));
			
		}
		else if(localName.equals("bgm")){
			Log.i(TAG,"daya type: BGM");
			discType = "bgm";
		}		
		else if(localName.equals("title")){
			hasTitle = true;
		}
		else if(localName.equals("genre")){
			hasGenre = true;
		}
		else if(localName.equals("duration")){
			hasDuration = true;
		}
		else if(localName.equals("rating")){
			hasRating = true;
		}
		else if(localName.equals("actor")){
			hasCast = true;
			// An actor left without a character is already listed; this one starts afresh.
			diskData.cast.delete(0, diskData.cast.length());
		}
		else if(localName.equals("character")){
			hasCharacter = true;
		}
		else if(localName.equals("director")){
			hasDirector = true;
		}
		else if(localName.equals("producer")){
			hasProducer = true;
		}
		else if(localName.equals("writer")){
			hasWriter = true;
		}
		else if(localName.equals("synopsis")){
			hasSynopsis = true;
		}
		else if(localName.equals("release_date")){
			hasReleaseDate = true;
		}
		else if(localName.equals("artist")){
			hasArtist = true;
		}
		else if(localName.equals("artist_name")){
			hasArtistName = true;
		}
		else if(localName.equals("track_name")){
			hasTrackName = true;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		if( localName.equals("disc_info")){
			System.out.println("10");
			System.out.println(TAG+diskData.title.toString()+diskData.genre.toString()+diskData.cast.toString()+diskData.director.toString()+diskData.synopsis.toString());
			Log.i(TAG,diskData.title.toString()+diskData.genre.toString()+diskData.cast.toString()+diskData.director.toString()+diskData.synopsis.toString());

			// Any other media_type closes the element without updating the activity.
			if (discType.equals("video")) {
				Log.i(TAG,"this is video type");
				xp.updateTextViewBD(diskData);	
			}
			else if ( discType.equals("audio")) {
				Log.i(TAG,"this is audio type");
				xp.updateTextViewCD(diskData);
			}
		}
		else if( localName.equals("bgm")){
			if (discType.equals("bgm")) {
				Log.i(TAG,"this is bgm type");
				xp.updateTextViewCD(diskData);
			}
			Log.i(TAG,"myhandler end");
			
		}
		else if(localName.equals("actor")){
			// Lists the actor with an empty character; a following character element overwrites
			// that entry. Example: actor A then character B first stores A with an empty value,
			// then A with B.
			diskData.mapCast.put( diskData.cast.toString(), "");
		}
		else if(localName.equals("character")){
			diskData.mapCast.put( diskData.cast.toString(), character.toString());
			Log.i("LGBDP","cast:"+diskData.cast.toString()+"  character:"+character.toString());
			diskData.cast.delete(0, diskData.cast.length());
			character.delete(0, character.length());
		}
		else if(localName.equals("director")){
			diskData.directorList.add( diskData.director.toString() );
			diskData.director.delete(0, diskData.director.length());
		}
		else if(localName.equals("producer")){
			// Producers and writers follow the same copy-then-empty pattern as directors.
			diskData.producerList.add( diskData.producer.toString() );
			diskData.producer.delete(0, diskData.producer.length());
		}
		else if(localName.equals("writer")){
			diskData.writerList.add( diskData.writer.toString() );
			diskData.writer.delete(0, diskData.writer.length());
		}
		else if(localName.equals("artist_name")){
			// artist_name and track_name buffers live in the handler, not in DiscData, so
			// dataClear leaves them alone; only this end-tag step empties them.
			diskData.artist_nameList.add( artist_name.toString() );
			artist_name.delete(0, artist_name.length());
		}
		else if(localName.equals("track_name")){
			diskData.track_nameList.add( track_name.toString() );
			track_name.delete(0, track_name.length());
		}
		// A field takes every text piece until its element closes, and nothing after it.
		hasTitle = hasGenre = hasDuration = hasRating = hasCast = hasCharacter = hasDirector = false;
		hasProducer = hasWriter = hasSynopsis = hasReleaseDate = hasArtist = hasArtistName = hasTrackName = false;
	}

	@Override
	public void characters(char[] chars, int start, int leng) { 
		// A value may come in several pieces; each is added to the field of the open element.
		if(hasTitle  == true) {
			diskData.title.append(chars, start, leng );
		} else if(hasGenre  == true) {
			diskData.genre.append(chars, start, leng );
		} else if(hasDuration  == true) {
			diskData.duration.append(chars, start, leng );
		} else if(hasRating  == true) {
			diskData.rating.append(chars, start, leng );
		} else if(hasDirector  == true) {
			// Builds into the scratch buffer; endElement copies it into the list and empties it,
			// so every element adds one entry.
			diskData.director.append(chars, start, leng );
		} else if(hasProducer == true) {
			diskData.producer.append(chars, start, leng );
		} else if(hasWriter == true) {
			diskData.writer.append(chars, start, leng );
		} else if(hasCast == true) {
			// Cast text is held in the buffer until the next character element, which pairs them
			// in mapCast.
			diskData.cast.append(chars, start, leng );
		} else if(hasCharacter == true) {
			character.append(chars, start, leng );
		} else if(hasSynopsis == true) {	
			// The trimmed copy is discarded.
			String aaa = String.copyValueOf(chars, start, leng); 
			aaa.trim();
			diskData.synopsis.append(chars, start, leng);
		} else if(hasArtist == true) {
			diskData.artist.append(chars, start, leng);
		} else if(hasReleaseDate == true) {
			diskData.release_date.append(chars, start, leng);	
		} else if(hasArtistName == true) {
			artist_name.append(chars, start, leng);
		} else if(hasTrackName == true) {
			track_name.append(chars, start, leng);
		}
	}
}
