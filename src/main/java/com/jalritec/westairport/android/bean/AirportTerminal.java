/*
 * Holds one airport terminal as its IATA code, terminal number and name, all set together by the
 * three-argument constructor.
 */
package com.jalritec.westairport.android.bean;

public class AirportTerminal {
	public String mIata;
	public int mTermNo;
	public String mName;
	
	public AirportTerminal() {}

	public AirportTerminal(String iata, int termNo, String name) {
		super();
		this.mIata = iata;
		this.mTermNo = termNo;
		this.mName = name;
	}
}
