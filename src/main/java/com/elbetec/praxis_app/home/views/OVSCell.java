package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import common.StringResources;

/**
 * The video consultation row of the home tab.
 */
public class OVSCell extends CellWithMargin {

    public OVSCell(Context context) {
        super(context);
        PodcastCell.teaser(this, StringResources.get("ovs_title"), StringResources.get("ovs_text"));
    }
}
