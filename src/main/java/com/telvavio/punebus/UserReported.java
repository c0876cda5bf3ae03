/*
 * Finds where a bus has been reported and reports the bus the rider is in. Picking a suggested bus
 * number offers its first and last stops as destinations. Refresh passes the number and
 * destination to GetLocations, and the inside-bus button waits for one GPS fix and passes it, with
 * the same two inputs, to SendLocation. createMarkers redraws the map from a BusLocations answer.
 */
package com.telvavio.punebus;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class UserReported extends Fragment {
	public ProgressDialog progressDialog;
	private GoogleMap map;
	private AutoCompleteTextView acTextView;
	private Spinner towardsDropDown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These run first because the suggestion adapter below is built from MainPage.busNoArray.
		MainPage.initBusNumbers();
		MainPage.initFileNames();

		View view = inflater.inflate(R.layout.user_reported, container, false);
		map = ((MapView) view.findViewById(R.id.map)).getMap();
		towardsDropDown = (Spinner) view.findViewById(R.id.towardsDropDown);

		ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, MainPage.busNoArray);
		acTextView = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView2);
		// Suggestions appear from the first typed character.
		acTextView.setThreshold(1);
		acTextView.setAdapter(autoCompleteAdapter);
		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The bus can go towards either end of its route
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
				ArrayList<StopObject> stops = new ArrayList<StopObject>();
				// readRoute fills stops for the picked number, and only its ends become choices;
				// for example, route 201 from Swargate via Deccan Gymkhana to Aundh offers
				// Swargate and Aundh.
				MainPage.readRoute(getActivity(), parent.getItemAtPosition(pos).toString(), stops);
				// A fresh list replaces the shared MainPage.spinnerArray, so the old route's ends
				// never linger; with fewer than two stops it stays empty and no destination can be
				// chosen.
				MainPage.spinnerArray = new ArrayList<String>();
				if (stops.size() > 1) {
					MainPage.spinnerArray.add(stops.get(0).stop);
					MainPage.spinnerArray.add(stops.get(stops.size()-1).stop);
				}
				towardsDropDown.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MainPage.spinnerArray));
			}
		});

		view.findViewById(R.id.detail_refresh_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusLocationRequest request = new BusLocationRequest();
				// The text is read as typed, so a refresh can ask for a number never picked from
				// the suggestions; with an empty spinner the destination is null.
				request.setBusNumber(acTextView.getText().toString());
				request.setDestination((String) towardsDropDown.getSelectedItem());
				new GetLocations(UserReported.this).execute(request);
			}
		});

		view.findViewById(R.id.insideBusButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				// With GPS off, no fix is requested and nothing is sent; a toast says GPS is
				// needed.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Toast.makeText(getActivity(), R.string.gps_required, Toast.LENGTH_LONG).show();
					return;
				}
				// With a null looper, the single fix is delivered on the calling thread, here the
				// main one.
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
					public void onLocationChanged(Location fix) {
						LocationInfo location = new LocationInfo();
						location.setLatitude(fix.getLatitude());
						location.setLongitude(fix.getLongitude());
						// Destination and bus number are read when the fix arrives, not when the
						// button was pressed, so changes made while waiting go into the report.
						location.setDestination((String) towardsDropDown.getSelectedItem());
						BusLocationSend report = new BusLocationSend();
						report.setBusNumber(acTextView.getText().toString());
						report.setLocation(location);
						new SendLocation().execute(report);
					}
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
					public void onProviderEnabled(String provider) {
					}
					public void onProviderDisabled(String provider) {
					}
				}, null);
			}
		});

		return view;
	}

	// One marker per reported location; no answer leaves the map empty
	public void createMarkers(BusLocations busLocations) {
		// Clearing comes first, so markers from an earlier refresh never stay beside the new ones.
		map.clear();
		if (busLocations == null) return;
		for (LocationInfo location : busLocations.getLocationList()) {
			// Every marker carries the same title, the answer's bus number.
			map.addMarker(new MarkerOptions()
					.position(new LatLng(location.getLatitude(), location.getLongitude()))
					.title(busLocations.getBusNumber()));
		}
	}
}
