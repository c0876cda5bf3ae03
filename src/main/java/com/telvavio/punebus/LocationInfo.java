/*
 * Holds one bus position in degrees with the route end the bus heads towards; UserReported fills
 * it from a GPS fix to send, and reads it back from BusLocations to place markers.
 */
package com.telvavio.punebus;

public class LocationInfo {
	private double latitude;
	private double longitude;
	private String destination;
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
}
