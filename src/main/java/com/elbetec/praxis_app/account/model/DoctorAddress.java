/*
 * Postal address whose toString puts the street line first, then zip and city on the next line.
 */
package com.elbetec.praxis_app.account.model;

public class DoctorAddress {
	public String zip = "";
	public String city = "";
	public String address = "";

	public DoctorAddress(final String zip, final String city, final String address) {
		this.zip = zip;
		this.city = city;
		this.address = address;
	}

	@Override
	public String toString() {
		return address + "\n" + zip + " " + city;
	}

}
