/*
 * Holds what a refresh in UserReported asks for, the bus number as typed and the route end the bus
 * heads towards, and is passed to GetLocations.
 */
package com.telvavio.punebus;

public class BusLocationRequest {
	private String busNumber;
	private long busId;
	private String destination;
	
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public long getBusId() {
		return busId;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
}
