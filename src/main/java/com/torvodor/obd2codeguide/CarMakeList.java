/*
 * Holds a car make's display name, logo drawable ID and numeric ID, all set only by the
 * constructor and read through getters.
 */
package com.torvodor.obd2codeguide;

public class CarMakeList{
	private int carLogo;
	private String carName; 
	private long carID; 		
	
	public CarMakeList(String carName, int carLogo, long carID) 
	{
		this.carName = carName;
		this.carLogo = carLogo;
		this.carID = carID;
	}
	
	public int getCarLogo()
	{
		return carLogo;
	}
	
	public String getCarName()
	{
		return carName;
	}
	
	public long getCarID()
	{
		return carID;
	}	
}
