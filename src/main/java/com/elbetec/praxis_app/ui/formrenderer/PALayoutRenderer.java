package com.elbetec.praxis_app.ui.formrenderer;

import android.content.Context;

import com.elbetec.praxis_app.ui.formrenderer.fields.FieldView;

import de.monks.libs.forms.Form2;
import de.monks.libs.forms.FormField;
import de.monks.libs.forms.FormRenderer;
import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a Form2 as one FieldView per field and marks its errors. After a change of the errors
 * shown, the root view is laid out again.
 */
public class PALayoutRenderer implements FormRenderer {
    private LayoutBox rootView;
    private final List<FieldView> views = new ArrayList<>();

    @Override
    public void setRootView(LayoutBox root) {
        rootView = root;
    }

    /** The views of the fields that have one, in the order of the form. */
    @Override
    public List<LayoutBox> renderForm(Form2 form, Context context) {
        views.clear();
        for (FormField field : form.getFields()) {
            FieldView view = FieldView.create(field, context);
            if (view != null) views.add(view);
        }
        return new ArrayList<>(views);
    }

    /** Before renderForm there are no views yet, and this does nothing. */
    @Override
    public void applyFields(boolean withChecks, boolean refreshValues) {
        for (FieldView view : views) view.applyField(withChecks, refreshValues);
        relayout();
    }

    @Override
    public void markErrors(boolean refreshValues) {
        applyFields(true, refreshValues);
    }

    @Override
    public void clearErrors() {
        for (FieldView view : views) view.clearErrors();
        relayout();
    }

    private void relayout() {
        if (rootView != null && rootView.getLayoutWidth() > 0) rootView.applyToChildren();
    }
}
