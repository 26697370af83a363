/*
 * Builds the eczema logbook's start view: the events list with this package's adapter, no add
 * screen, and a scrolling legend as the extra view.
 */
package com.elbetec.praxis_app.instance.lzd.eczema;

import android.content.Context;
import android.widget.ScrollView;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.AbstractLogbookComponentFactory;
import com.elbetec.praxis_app.lzd.LZD_EventsView;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;
import com.elbetec.praxis_app.lzd.eczema.EventsAdapter;
import com.elbetec.praxis_app.lzd.eczema.ui.UIDelegate;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/** The eczema logbook: its questionnaires, and a legend of their icons and short forms. */
public class LogbookFactory extends AbstractLogbookComponentFactory {

    @Override
    public LZD_View createStartView(Logbook logbook, LZD_LogbookActivity navigator) {
        return new LZD_EventsView(logbook, navigator, new EventsAdapter(), null, legend(navigator));
    }

    /**
     * The navigator activity serves as the Context. The legend sits in a ScrollView that takes the
     * free height (flex 1), with 16 dp side padding. In order it holds a header, ten icon rows, a
     * short-forms header with two rows, then an info subhead and paragraph.
     */
    private static LayoutBox legend(Context context) {
        UIDelegate ui = new UIDelegate(context, "ecz");
        LayoutBox scroll = new LayoutBox(new ScrollView(context));
        scroll.setFlex(1);
        LayoutBox content = new LayoutBox(context);
        scroll.appendChild(content);
        content.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        content.appendChild(ui.createHeader("ecz_legend"));
        // Each key becomes one row with its icon, so adding a key here adds a legend row in that
        // position.
        for (String key : new String[]{"pem", "ilq", "cdlqi", "mlcsq", "mbsq", "poem", "bell", "score", "complete", "incomplete"}) {
            content.appendChild(ui.createRowWithIcon(key));
        }
        content.appendChild(ui.createHeader("ecz_short_forms"));
        content.appendChild(ui.createRowWithShortForm("cdlqi"));
        content.appendChild(ui.createRowWithShortForm("poem"));
        content.appendChild(ui.createSubhead("ecz_info_title"));
        content.appendChild(ui.createParagraph("ecz_info_text"));
        return scroll;
    }
}
