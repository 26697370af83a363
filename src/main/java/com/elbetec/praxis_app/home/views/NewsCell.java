/*
 * Builds a news row from two labels appended to the cell's content box and fills them from a
 * ListInfoNews.
 */
package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.home.ListInfoNews;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LabelView;

/**
 * One news entry of the home tab: its date over its title.
 */
public class NewsCell extends CellWithMargin {
    private final LabelView dateLbl;
    private final LabelView titleLbl;

    public NewsCell(Context context) {
        super(context);
        dateLbl = new LabelView(context);
        dateLbl.applyStyles("label.date");
        contLo.appendChild(dateLbl);
        titleLbl = new LabelView(context);
        titleLbl.applyStyles("label.black");
        contLo.appendChild(titleLbl);
    }

    public void setNews(ListInfoNews news) {
        // A null date shows as an empty label. A date that PraxisFragment parsed from yyyy-MM-dd
        // is shown in dd.MM.yyyy order.
        dateLbl.setText(news.date != null ? DateHelper.format(news.date, "dd.MM.yyyy") : "");
        titleLbl.setText(news.title);
    }
}
