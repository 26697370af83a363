package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.home.ListInfoUpdateData;

import common.StringResources;

/**
 * The "update your data" row of the home tab; tapping it opens the settings tab.
 */
public class DataUpdateCell extends CellWithMargin {

    public DataUpdateCell(Context context) {
        super(context);
    }

    public void setViews(ListInfoUpdateData info) {
        contLo.removeChildren();
        PodcastCell.teaser(this, StringResources.get("data_update_title"), StringResources.get("data_update_text"));
    }
}
