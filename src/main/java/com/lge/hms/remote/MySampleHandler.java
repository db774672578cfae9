package com.lge.hms.remote;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a DiscData from disc info XML and passes it to the activity when the root
 * element closes. One DiscData instance is reused, so it has to be cleared with dataClear()
 * between parses.
 */
class MySampleHandler extends DefaultHandler {
	
    private String discType;
    
    private DiscInfomationAct    xp;
    
	private StringBuffer artist_name = new StringBuffer();
	private StringBuffer track_name = new StringBuffer();
	private StringBuffer character = new StringBuffer();
	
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
		// Matches exact sentinel title text. A title that was not read stays empty and does not
		// count as invalid.
		return diskData.title.toString().equals("no information");
	}
	public boolean isFileNotFound(){
		boolean tmp = diskData.title.toString().equals("404 File Not Found");
		Log.i("LGBDP", "title:::::"+diskData.title+ "value:"+tmp );
		return diskData.title.toString().equals("404 File Not Found");
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if( localName.equals("disc_info")){
			Log.i(TAG,"got 'disc_info' at startElements");
			// discType can be null if the attribute is missing. endElement then throws when it
			// calls equals on it.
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

			// Only "video" and "audio" are handled. Other media types parse without updating the
			// UI.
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
	}

	@Override
	public void characters(char[] chars, int start, int leng) { 
		// Each flag takes only the first text chunk and then clears. If a parser splits a value
		// into several callbacks, the rest is dropped.
		if(hasTitle  == true) {
			hasTitle = false;
			diskData.title.append(chars, start, leng );
		} else if(hasGenre  == true) {
			hasGenre = false;
			diskData.genre.append(chars, start, leng );
		} else if(hasDuration  == true) {
			hasDuration = false;
			diskData.duration.append(chars, start, leng );
		} else if(hasRating  == true) {
			hasRating = false;
			diskData.rating.append(chars, start, leng );
		} else if(hasDirector  == true) {
			hasDirector = false;
			// Builds into the scratch buffer, copies it into the list, and empties it, so every
			// element adds one entry.
			diskData.director.insert(0, chars, start, leng );
			diskData.directorList.add( diskData.director.toString() );
			diskData.director.delete(0, diskData.director.length());
		} else if(hasProducer == true) {
			hasProducer = false;
			diskData.producer.insert(0, chars, start, leng );
			diskData.producerList.add( diskData.producer.toString() );
			diskData.producer.delete(0, diskData.producer.length());
		} else if(hasWriter == true) {
			hasWriter = false;
			diskData.writer.insert(0, chars, start, leng );
			diskData.writerList.add( diskData.writer.toString() );
			diskData.writer.delete(0, diskData.writer.length());
		} else if(hasCast == true) {
			hasCast = false;
			// Cast text is held in the buffer until the next character element, which pairs them
			// in mapCast. Two actors in a row would be merged into one name.
			diskData.cast.insert(0, chars, start, leng );
		} else if(hasCharacter == true) {
			hasCharacter = false;
			character.insert(0, chars, start, leng );
			diskData.mapCast.put( diskData.cast.toString(), character.toString());
			Log.i("LGBDP","cast:"+diskData.cast.toString()+"  character:"+character.toString());
			diskData.cast.delete(0, diskData.cast.length());
			character.delete(0, character.length());
		} else if(hasSynopsis == true) {	
			// hasSynopsis is never cleared, so every later text chunk, whitespace included, is
			// appended to the synopsis. The trimmed copy is discarded.
			String aaa = String.copyValueOf(chars, start, leng); 
			aaa.trim();
			diskData.synopsis.append(chars, start, leng);
		} else if(hasArtist == true) {
			hasArtist = false;
			diskData.artist.append(chars, start, leng);
		} else if(hasReleaseDate == true) {
			hasReleaseDate = false;
			diskData.release_date.append(chars, start, leng);	
		} else if(hasArtistName == true) {
			hasArtistName = false;
			artist_name.insert(0, chars, start, leng);
			diskData.artist_nameList.add( artist_name.toString() );
			artist_name.delete(0, artist_name.length());
		} else if(hasTrackName == true) {
			hasTrackName = false;
			track_name.insert(0, chars, start, leng);
			diskData.track_nameList.add( track_name.toString() );
			track_name.delete(0, track_name.length());
		}
	}
}
