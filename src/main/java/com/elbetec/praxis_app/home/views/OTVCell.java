package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import common.StringResources;

/**
 * The online booking row of the home tab; tapping it opens OTV_SelectPatientActivity.
 */
public class OTVCell extends CellWithMargin {

    public OTVCell(Context context) {
        super(context);
        PodcastCell.teaser(this, StringResources.get("otv_title"), StringResources.get("otv_text"));
    }
}
