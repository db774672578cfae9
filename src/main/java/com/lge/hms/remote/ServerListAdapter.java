package com.lge.hms.remote;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Keeps its own reference to the list passed in, so getView reads the same list the base adapter
 * was built on.
 */
public class ServerListAdapter extends ArrayAdapter<ServerList> {
	private ArrayList<ServerList> itmes;
	private Context cxt;
	private int resId;
	/**
	 * Class Constructor
	 * 
	 * @param context
	 * Context used to inflate the item views.
	 * @param textViewResourceId
	 * TextView resource Id.
	 * @param objects
	 * List of servers to show.
	 */
    public ServerListAdapter(Context context, int textViewResourceId, ArrayList<ServerList> objects) {
        super(context, textViewResourceId, objects);
        this.itmes = objects;
        this.cxt = context;
        this.resId = textViewResourceId;
    }
    
    /**
     * Returns the item view, showing the model name and IP of the server.
     * Servers that are not alive are shown in magenta.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		
    		// Reuses a recycled row when given one; the layout is inflated unattached, as the
    		// parent attaches it.
    		if(v == null) {
    			LayoutInflater vi = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(this.resId, null,false);
    		}
    		
            ServerList item = itmes.get(position);
            
            if (item != null) {
            	// The row view is cast straight to TextView, so resId must be a layout whose root
            	// is a TextView.
            	if(item.isAliveStatus() == false) {
            		((TextView) v).setTextColor(Color.rgb(255, 0, 255));
            	} else {
            		((TextView) v).setTextColor(Color.WHITE);
            	}
            	((TextView) v).setText(item.getModelName()+" ("+item.getServerIP()+")");
            }
            
            return v;
    }
}
