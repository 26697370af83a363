/*
 * Builds an Iconics drawable for a named icon at a size in dp, with its colour resolved from a
 * colour resource through the application instance.
 */
package com.elbetec.praxis_app.utils;

import iconics.IconicsDrawable;

import androidx.core.content.ContextCompat;

import com.elbetec.praxis_app.MyApplication;

@Deprecated
public class Icons {
    public static IconicsDrawable getIcon(String name, float sizeDp, int colorResId){
        IconicsDrawable icon = new IconicsDrawable();
        icon.setColor(ContextCompat.getColor(MyApplication.instance, colorResId));
        icon.setSizeDp(sizeDp);
        icon.setIcon(name);
        return icon;
    }
}
