/*
 * Wraps one report sent from inside a bus, the bus number as typed plus a LocationInfo carrying
 * the GPS fix, and is passed to SendLocation.
 */
package com.telvavio.punebus;

public class BusLocationSend {
	private String busNumber;
	private long busId;
	private LocationInfo location;
	
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public long getBusId() {
		return busId;
	}
	public LocationInfo getLocation() {
		return location;
	}
	public void setLocation(LocationInfo location) {
		this.location = location;
	}
}
