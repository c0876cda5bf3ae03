// Stand-in for Google Maps' GoogleMap: each marker shows as a line of text in its MapView.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	private final TextView markers;

	GoogleMap(TextView markers) {
		this.markers = markers;
	}

	public final Marker addMarker(MarkerOptions options) {
		markers.append(options.getTitle() + " at " + options.getPosition() + "\n");
		// Returns an empty Marker, unlike Google Maps' Marker, which has methods.
		return new Marker();
	}

	public final void clear() {
		markers.setText("");
	}
}
