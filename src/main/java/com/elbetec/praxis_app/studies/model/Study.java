package com.elbetec.praxis_app.studies.model;

import java.util.ArrayList;
import java.util.List;

/** A study the account takes part in: the patient ("kid") in it and its forms. */
public class Study {
    public int id;
    public String kidId;
    public List<Form> formulars = new ArrayList<>();
}
