/*
 * Caption and URL pair kept in a doctor's links list.
 */
package com.elbetec.praxis_app.account.model;

public class DoctorLink{
	public String                caption;
	public String                url;
public DoctorLink(String caption, String url){
	this.caption = caption;
	this.url = url;
}
}
