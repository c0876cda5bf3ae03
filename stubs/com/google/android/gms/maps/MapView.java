// Stand-in for Google Maps' MapView, which renders only with Google Play services on a device:
// a FrameLayout that lists the map's markers as lines of text.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView markers = new TextView(context);
		addView(markers);
		map = new GoogleMap(markers);
	}

	/**
	 * Never null, unlike Google Maps with an unready map.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
