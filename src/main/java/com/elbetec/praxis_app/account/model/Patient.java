package com.elbetec.praxis_app.account.model;

import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A patient of the account (the account holder or one of the children) with the contracts made for them.
 */
public class Patient {
	public String ID = "";
	public String firstName = "";
	public String lastName = "";
	/** yyyy-MM-dd */
	public String birthDay = "";
	public String relationship = "";
	public boolean hasOtv = false;
	public List<ContractStatement> contracts = new ArrayList<>();

	public String getFullName() {
		return (firstName + " " + lastName).replaceAll("\\s+", " ").trim();
	}

	/** The birthday, or null when it is missing or not a date. */
	public Date getBirthdayAsDate() {
		return DateHelper.parse(birthDay, "yyyy-MM-dd");
	}

	@Override
	public String toString() {
		return "Patient [" + getFullName() + " *" + birthDay + " / " + ID + "] (" + relationship + ") contracts: " + contracts.size();
	}
}
