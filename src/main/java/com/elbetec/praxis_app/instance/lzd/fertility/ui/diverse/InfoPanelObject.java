/*
 * Carries the selected day and its fertility data into InfoPanelView.setInfoPanel, which checks
 * each field for null.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse;

import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;

import java.util.Date;

public class InfoPanelObject {

    public FertilityData data;
    public Date day;
    /**
     * Icon glyph text, defaulting to the same code point the panel's plus button starts with.
     */
    public String plusLabel = "\ue810";


    public InfoPanelObject(Date day, FertilityData data){
        this.day = day;
        this.data = data;
    }
}
