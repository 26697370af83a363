// Stand-in for the renderer hook of de.monks.libs.forms (the maker's forms library, outside code that can't be had
// here): what a form's renderer does for the screen that shows it.
package de.monks.libs.forms;

import android.content.Context;

import de.monks.libs.layout.LayoutBox;

import java.util.List;

public interface FormRenderer {
    void setRootView(LayoutBox root);

    /** One layout per field, to be added to the screen. */
    List<LayoutBox> renderForm(Form2 form, Context context);

    void applyFields(boolean withChecks, boolean refreshValues);

    void markErrors(boolean refreshValues);

    void clearErrors();
}
