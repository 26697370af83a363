package com.elbetec.praxis_app.studies.model;

/** One form of a study: its title and the id of its XML form template. */
public class Form {
    public String title;
    public int template_id;
}
