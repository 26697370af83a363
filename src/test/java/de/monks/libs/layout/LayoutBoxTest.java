package de.monks.libs.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutBoxTest {

    @Test
    public void laysOutALabelAndABoxSideBySide() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutBox root = new LayoutBox(context);
        root.setFlexDirection(YogaFlexDirection.ROW);
        root.setPadding(YogaEdge.ALL, 10);
        LabelView label = new LabelView(context);
        root.appendChild(label);
        label.setText("Termine");
        LayoutBox icon = new LayoutBox(new View(context));
        root.appendChild(icon);
        icon.setWidth(30);
        icon.setHeight(30);
        icon.setMargin(YogaEdge.LEFT, 5);

        root.calculateLayout(300, 200);
        root.apply();

        View text = label.view, box = icon.view;
        assertEquals(root.view, text.getParent());
        assertEquals(10, text.getLeft());
        assertEquals(10, text.getTop());
        assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
        assertTrue(text.getWidth() < 200); // as wide as its text, not the row
        assertEquals(text.getRight() + 5, box.getLeft());
        assertEquals(30, box.getWidth());
        assertEquals(30, box.getHeight());
    }
}
