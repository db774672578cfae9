/*
 * Holds one disc's descriptive metadata as mutable text buffers, with lists for fields that can
 * have several names and an ordered map for the cast. The fields are public and callers fill them
 * directly; dataClear empties every buffer, list and the map so one instance can be reused for the
 * next disc.
 */
package com.lge.hms.remote;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiscData {
	public StringBuffer title = new StringBuffer();	
	public StringBuffer genre = new StringBuffer();
	public StringBuffer director = new StringBuffer();
	public StringBuffer producer = new StringBuffer();
	public StringBuffer writer = new StringBuffer();
	public StringBuffer cast = new StringBuffer();
	public StringBuffer synopsis = new StringBuffer();
	public StringBuffer duration = new StringBuffer();
	public StringBuffer rating = new StringBuffer();
	public StringBuffer release_date = new StringBuffer();	
	public StringBuffer artist = new StringBuffer();
	
	/**
	 * LinkedHashMap keeps cast entries in the order they were added when iterated.
	 */
	public Map<String, String> mapCast = new LinkedHashMap<String, String>();
	public ArrayList<String> directorList = new ArrayList<String>();
	public ArrayList<String> producerList = new ArrayList<String>();
	public ArrayList<String> writerList = new ArrayList<String>();
	public ArrayList<String> artist_nameList = new ArrayList<String>();
	public ArrayList<String> track_nameList = new ArrayList<String>();
	
	/**
	 * delete(0, length) empties each buffer in place, so references to the same StringBuffer held
	 * elsewhere also see it cleared.
	 */
	public void dataClear(){
		title.delete(0, title.length());
		genre.delete(0, genre.length());	
		rating.delete(0, rating.length());
		duration.delete(0, duration.length());
		release_date.delete(0, release_date.length());
		
		cast.delete(0, cast.length());
		director.delete(0, director.length());
		producer.delete(0, producer.length());
		writer.delete(0, writer.length());
		synopsis.delete(0, synopsis.length());
		artist.delete(0, artist.length());
		
		// The map and all five lists are emptied as well, leaving no entries from the previous
		// disc.
		mapCast.clear();
		directorList.clear();
		producerList.clear();
		writerList.clear();		
		artist_nameList.clear();
		track_nameList.clear();
	}
}
