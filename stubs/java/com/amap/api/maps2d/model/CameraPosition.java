/*
 * Stand-in for the AMap 2D map SDK's CameraPosition: the map's centre and zoom, parcelable so it
 * can travel in an Intent.
 */
package com.amap.api.maps2d.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraPosition implements Parcelable {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(target.latitude);
		dest.writeDouble(target.longitude);
		dest.writeFloat(zoom);
	}

	public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
		@Override
		public CameraPosition createFromParcel(Parcel source) {
			LatLng target = new LatLng(source.readDouble(), source.readDouble());
			return new CameraPosition(target, source.readFloat());
		}

		@Override
		public CameraPosition[] newArray(int size) {
			return new CameraPosition[size];
		}
	};
}
