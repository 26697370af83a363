/*
 * Wraps a note text as a NoteCell row, with a bold "Hinweis:" label in front.
 */
package com.elbetec.praxis_app.therapies;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.views.NoteCell;

public class TherapyNoteListInfo extends ListInfo {
    private String note;

    public TherapyNoteListInfo (String note) {
        this.note = note;
        this.type = getClass().getName();
    }

    @Override
    public View createView (ViewGroup container) {
        return new NoteCell(container.getContext());
    }

    /**
     * The cell gets HTML-style markup built by string concatenation, so a null note shows as the
     * word "null".
     */
    @Override
    public void setupView (View view) {
        if (view instanceof NoteCell) {
            ((NoteCell) view).setText("<b>Hinweis:</b> " + this.note);
        }
    }
}
