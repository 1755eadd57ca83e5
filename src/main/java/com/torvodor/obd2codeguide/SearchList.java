/*
 * Holds one search entry: its row ID, the car it was searched for and the error code text, set
 * once in the constructor and only read back afterwards.
 */
package com.torvodor.obd2codeguide;

public class SearchList {
	// Private Variables
	private long   ID;
	private int    carID;
	private String errorCode;
	
	// Constructors
	public SearchList(long id, int carID, String errorCode) {
		this.ID = id;
		this.carID = carID;
		this.errorCode = errorCode;
	}
	
	// Getters
	public long getID(){
		return this.ID;
	}
	
	public int getCarID() {
		return this.carID;
	}
	
	public String getErrorCode(){
		return this.errorCode;
	}
}
