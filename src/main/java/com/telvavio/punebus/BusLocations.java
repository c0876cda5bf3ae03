/*
 * Holds one bus location reply as Gson fills it from JSON: the bus number, its numeric id and the
 * list of LocationInfo entries, with plain accessors and a toString that prints all three fields.
 */
package com.telvavio.punebus;

import java.util.ArrayList;

public class BusLocations {
	private String busNumber;
	private long busId;
	private ArrayList<LocationInfo> locationList;
	
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public ArrayList<LocationInfo> getLocationList() {
		return locationList;
	}
	public void setLocationList(ArrayList<LocationInfo> locationList) {
		this.locationList = locationList;
	}
	public long getBusId() {
		return busId;
	}
	public void setBusId(long busId) {
		this.busId = busId;
	}
	@Override
	public String toString() {
		return "BusLocations [busNumber=" + busNumber + ", busId=" + busId
				+ ", locationList=" + locationList + "]";
	}
}
