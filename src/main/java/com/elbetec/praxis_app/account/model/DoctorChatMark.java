/*
 * Colour and label pair kept in a doctor's chatMarks list.
 */
package com.elbetec.praxis_app.account.model;

public class DoctorChatMark {
	public String color;
	public String label;

	public DoctorChatMark(String color, String label) {
		this.color = color;
		this.label = label;
	}
}
