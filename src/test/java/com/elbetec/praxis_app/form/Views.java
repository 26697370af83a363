/*
 * Test helpers that walk a view tree depth-first in child order.
 */
package com.elbetec.praxis_app.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views in a tree by type or shown text, and taps the clickable view around a text. */
public class Views {
    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts when it matches, before its children.
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    public static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        for (TextView t : all(v, TextView.class)) {
            // Only the TextView's own visibility flag is checked.
            if (t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
        }
        return texts;
    }

    public static void tap(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (!t.getText().toString().equals(text)) continue;
            View v = t;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            return;
        }
        // The failure message lists the visible texts, so a caption that differs slightly is easy
        // to spot.
        throw new AssertionError("no text " + text + " in " + texts(root));
    }
}
