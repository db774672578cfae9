/*
 * Packs an index, a result code and a Bitmap into a Parcel and rebuilds them through CREATOR.
 * writeToParcel and the private constructor must keep the same field order.
 */
package com.lge.hms.remote;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MyParcelable implements Parcelable {

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}
	private int index;
	private int result;
	private Bitmap bitmap;
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getIndex() {
		return index;
	}
	public int getResult() {
		return result;
	}
	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(index);
		out.writeInt(result);
		// writeValue tags the value with its kind, so a null bitmap is written and read back as
		// null.
		out.writeValue(bitmap);
		
	}
	public MyParcelable(int index, int result, Bitmap bitmap) {
		this.index = index;
		this.result = result;
		this.bitmap = bitmap;
		
	}
	
	private MyParcelable( Parcel in) {
		index = in.readInt();
		result = in.readInt();
		// Reads in the order written: index, result, bitmap; the Bitmap class loader lets
		// readValue rebuild the stored Parcelable.
		bitmap = (Bitmap)in.readValue(Bitmap.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<MyParcelable> CREATOR = new Parcelable.Creator<MyParcelable>() {

		@Override
		public MyParcelable createFromParcel(Parcel source) {
		 return new MyParcelable(source);
		}

		@Override
		public MyParcelable[] newArray(int size) {
			return new MyParcelable[size];
		}
	};


}
