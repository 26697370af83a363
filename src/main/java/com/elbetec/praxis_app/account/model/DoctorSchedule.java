/*
 * One schedule entry, a day and its text, both empty by default.
 */
package com.elbetec.praxis_app.account.model;

public class DoctorSchedule {
    public String day = "";
    public String text = "";
}
