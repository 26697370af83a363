/*
 * Backs a list with the given string array, inflating a fresh row on every getView call and
 * filling its title and time views from the entry. In the "hap" app variant, the title is hidden
 * and the time is shown at size 16 in the primary dark colour.
 */
package com.elbetec.praxis_app.core.adapters;

import common.StringResources;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbetec.praxis_app.R;

/**
 * One row per entry; each entry is split at its first ':' into a title and a time.
 */
public class ReminderAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final String[] list;

    public ReminderAdapter(Activity activity, String[] text) {
        super(activity, R.layout.firebase_msg_cell, text);
        this.activity = activity;
        this.list = text;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Every entry must contain a ':'; without one split[1] throws. Later ones stay in the time.
        String[] split = list[position].split(":", 2);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call inflates a new row.
        View rowView = inflater.inflate(R.layout.firebase_msg_cell, parent, false);
        TextView txtTitle = rowView.findViewById(R.id.firebase_notification_title);
        // With limit 2, "Pill: 08:00" splits into "Pill" and " 08:00", which trim to "Pill" and
        // "08:00".
        txtTitle.setText(split[0].trim());
        TextView extratxt = rowView.findViewById(R.id.firebase_notification_time);
        extratxt.setText(split[1].trim());
        if(StringResources.getString("app_var").equals("hap")) {
            txtTitle.setVisibility(View.GONE);
            extratxt.setTextSize(16);
            extratxt.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorPrimaryDark));
        }

        return rowView;
    }
}
