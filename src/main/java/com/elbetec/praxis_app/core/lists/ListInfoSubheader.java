package com.elbetec.praxis_app.core.lists;

import android.view.View;
import android.view.ViewGroup;

/**
 * The title of a section: the text under the string key name.
 */
public class ListInfoSubheader extends HeaderListinfo {

    public ListInfoSubheader() {
        type = "subheader";
    }

    @Override
    public View createView(ViewGroup parent) {
        return new HeaderCell(parent.getContext(), "label.date");
    }
}
