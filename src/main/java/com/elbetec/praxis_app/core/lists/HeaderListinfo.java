/*
 * Defines a non-clickable list row of type "header" that draws itself with its own HeaderCell:
 * createView builds the cell and setupView fills it. The title is looked up as a string key and
 * the subtitle is shown as it is. A null title or subtitle is hidden from the layout. setCentered
 * switches both labels from start alignment to horizontal centering and returns the row for
 * chaining.
 */
package com.elbetec.praxis_app.core.lists;

import common.StringResources;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaDisplay;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;

/**
 * A row that is no entry: a title (a text or string key, may be null) over a subtitle, e.g. the
 * caption of a list or the note that it is empty.
 */
public class HeaderListinfo extends ListInfo {
    public String subtitle;
    protected boolean centered = false;

    public HeaderListinfo() {
        type = "header";
        isClickable = false;
    }

    public HeaderListinfo(String title, String subtitle) {
        this();
        this.name = title;
        this.subtitle = subtitle;
    }

    public HeaderListinfo setCentered() {
        centered = true;
        return this;
    }

    @Override
    public View createView(ViewGroup parent) {
        return new HeaderCell(parent.getContext(), "label.header2.black");
    }

    @Override
    public void setupView(View view) {
        // A view of any other class is left unchanged.
        if (view instanceof HeaderCell) {
            HeaderCell cell = (HeaderCell) view;
            // Only the title goes through StringResources. A null title is passed on as null, so
            // its label is hidden and no lookup is made.
            cell.set(cell.titleLbl, name == null ? null : StringResources.get(name));
            cell.set(cell.subtitleLbl, subtitle);
            int gravity = centered ? Gravity.CENTER_HORIZONTAL : Gravity.START;
            cell.titleLbl.getTextView().setGravity(gravity);
            cell.subtitleLbl.getTextView().setGravity(gravity);
        }
    }

    static class HeaderCell extends CellWithMargin {
        final LabelView titleLbl;
        final LabelView subtitleLbl;

        HeaderCell(Context context, String titleStyle) {
            super(context);
            // The transparent background replaces CellWithMargin's white content box, so a header
            // shows no white box.
            contLo.view.setBackgroundColor(Color.TRANSPARENT);
            titleLbl = new LabelView(context);
            contLo.appendChild(titleLbl);
            titleLbl.applyStyles(titleStyle);
            subtitleLbl = new LabelView(context);
            contLo.appendChild(subtitleLbl);
            subtitleLbl.applyStyles("label.gray");
        }

        void set(LabelView label, String text) {
            label.setText(text == null ? "" : text);
            // Display NONE takes the label out of the Yoga layout, so a missing text takes no
            // space. The text is still reset, so a reused cell does not keep its old text.
            label.setDisplay(text == null ? YogaDisplay.NONE : YogaDisplay.FLEX);
        }
    }
}
