/*
 * Renders form XML from the app's assets and from inline strings with PALayoutRenderer inside a
 * plain Robolectric activity, then works the views as a user would, by clicking, typing, moving
 * sliders and tapping dialogs. A renderer is attached to each parsed form, and renderForm runs
 * before markErrors, clearErrors or applyFields are called on that form. The checks compare what
 * the views show with the Form2's field list, validity, error blocks and stored values. One of
 * them saves the values as FormValues text and restores them into a newly rendered form.
 */
package com.elbetec.praxis_app.ui.formrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.elbetec.praxis_app.form.Views;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.ui.formrenderer.fields.FieldView;
import com.elbetec.praxis_app.ui.formrenderer.fields.RadioView;
import com.elbetec.praxis_app.ui.formrenderer.fields.SliderBar;
import com.elbetec.praxis_app.ui.formrenderer.form.ErrorBlock;
import com.facebook.yoga.YogaDisplay;

import assets.AssetReader;
import de.monks.libs.forms.Form2;
import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutBox;
import formfields.MultiOptionsField;
import formfields.OptionsField;
import values.FormValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PALayoutRendererTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Built anew for every test; it is the context for reading assets and for creating views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Form2 load(String asset) {
        // Reads the asset from the forms folder and attaches a new PALayoutRenderer, which the
        // tests' renderForm calls use.
        Form2 form = new Form2(AssetReader.readText(activity, "forms/" + asset));
        form.renderer = new PALayoutRenderer();
        return form;
    }

    private FieldView viewOf(List<LayoutBox> views, String name) {
        // Every box is cast to FieldView, so a box of another type throws ClassCastException; a
        // name that no view is bound to fails with an AssertionError.
        for (LayoutBox box : views) if (((FieldView) box).getField().name.equals(name)) return (FieldView) box;
        throw new AssertionError("no view for " + name);
    }

    /**
     * Collects every view of the given type in pre-order, starting with the root, so get(0) is the
     * first such view in the layout.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static ErrorBlock errorBlock(FieldView view) {
        // Only the direct children of the field view are searched for the error block.
        for (LayoutBox child : view.getChildren()) if (child instanceof ErrorBlock) return (ErrorBlock) child;
        throw new AssertionError("no error block");
    }

    @Test
    public void eachFormFileRendersEveryFieldTheScreensReadBack() {
        // Each row holds an asset name and the field names it must yield, separated by spaces, in
        // document order.
        Object[][] files = {
                {"settings.xml", "use_case first_day_last_period period_length cycle_length notif_mc notif_sp SP SP_date DM DM_others"},
                {"add_event_normal.xml", "first_day_period AT PE ZS GV MS AM"},
                {"add_event_pregnancy.xml", "first_day_period AT PE ZS GV OT MS AM"},
                {"contract_form.xml", "signing_place"},
                {"contract_form_wo_location.xml", "agreed"},
                {"contract_form_20.xml", "agreed"},
        };
        for (Object[] file : files) {
            Form2 form = load((String) file[0]);
            List<LayoutBox> views = form.renderer.renderForm(form, activity);
            List<String> names = new ArrayList<>();
            for (FormField field : form.getFields()) names.add(field.name);
            // The names are compared as lists, so both the order and the count of the fields must
            // match exactly.
            assertEquals(file[0].toString(), Arrays.asList(((String) file[1]).split(" ")), names);
            assertEquals(file[0].toString(), form.getFields().size(), views.size());
            // The views come back in field order, each bound to the field at the same index.
            for (int i = 0; i < views.size(); i++) assertEquals(form.getFields().get(i), ((FieldView) views.get(i)).getField());
        }
        // the option keys that the fertility screens compare with
        Form2 settings = load("settings.xml");
        assertTrue(((OptionsField) settings.getField("use_case")).options.containsKey("control"));
        assertTrue(((MultiOptionsField) settings.getField("notif_mc")).options.containsKey("mc_start"));
        assertTrue(((MultiOptionsField) settings.getField("notif_sp")).options.containsKey("notif_sp"));
        // The PE options keep their order from the file: little first, then much.
        assertEquals(Arrays.asList("little", "much"), new ArrayList<>(((OptionsField) load("add_event_normal.xml").getField("PE")).options.keySet()));
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorUntilItIsFilled() {
        Form2 form = load("contract_form.xml");
        FieldView place = viewOf(form.renderer.renderForm(form, activity), "signing_place");

        // The required signing_place is still empty, so validation fails and markErrors shows its
        // error block with display FLEX and the message text.
        form.validate();
        assertFalse(form.isValid());
        form.renderer.markErrors(false);
        assertEquals(YogaDisplay.FLEX, errorBlock(place).getDisplay());
        assertEquals("Bitte ausfüllen.", errorBlock(place).getText());

        // The text is typed with spaces around it; the stored value read back below is "Berlin"
        // without them.
        find(place.view, EditText.class).get(0).setText("  Berlin ");
        // clearErrors hides the block again (display NONE) even before the next validation.
        form.renderer.clearErrors();
        assertEquals(YogaDisplay.NONE, errorBlock(place).getDisplay());
        form.validate();
        assertTrue(form.isValid());
        assertEquals("Berlin", form.getString("signing_place"));

    }

    @Test
    public void valuesEnteredInTheViewsAreSavedAndRestored() {
        Form2 form = load("settings.xml");
        List<LayoutBox> views = form.renderer.renderForm(form, activity);

        ((RadioView) viewOf(views, "use_case")).getRow("control").getButton().performClick();
        // The first check box of notif_mc stands for mc_start and is stored as "[mc_start]". The
        // untouched notif_sp reads as "", and cycle_length reads "28" without ever being typed.
        find(viewOf(views, "notif_mc").view, CheckBox.class).get(0).performClick();
        find(viewOf(views, "period_length").view, EditText.class).get(0).setText("6");

        // what SettingsActivity saves and reads back
        Map<String, String> saved = form.getValues();
        assertEquals("control", saved.get("use_case"));
        assertEquals("[mc_start]", form.getValue("notif_mc"));
        assertEquals("", form.getValue("notif_sp"));
        assertEquals("6", form.getValue("period_length"));
        assertEquals("28", form.getValue("cycle_length"));

        // restored into a new screen: the views show the values again
        Form2 restored = load("settings.xml");
        List<LayoutBox> restoredViews = restored.renderer.renderForm(restored, activity);
        Map<String, String> values = new java.util.HashMap<>();
        // Round trip through FormValues text: the saved map is written out, parsed back and each
        // value cast to String before it goes into the new form.
        FormValues.parse(new FormValues(saved).toString()).toMap().forEach((k, v) -> values.put(k, (String) v));
        restored.setValues(values);
        // Pushes the restored values into the views of the new form, so the check box is checked
        // and the text field shows "6".
        restored.renderer.applyFields(false, true);
        assertTrue(find(viewOf(restoredViews, "notif_mc").view, CheckBox.class).get(0).isChecked());
        assertEquals("6", find(viewOf(restoredViews, "period_length").view, EditText.class).get(0).getText().toString());

        // a check box without options stands for "true"
        Form2 day = load("add_event_pregnancy.xml");
        CheckBox firstDay = find(viewOf(day.renderer.renderForm(day, activity), "first_day_period").view, CheckBox.class).get(0);
        // A check box without options stores "true" after one click; a second click clears it to
        // "".
        firstDay.performClick();
        assertEquals("true", day.get("first_day_period"));
        firstDay.performClick();
        assertEquals("", day.values().get("first_day_period"));
    }

    @Test
    public void durationSliderAndRatingFieldsKeepTheirStoredValues() {
        // An inline form with three fields: a duration picker in months, a slider for a radio
        // field and a rating bar with an info page.
        Form2 form = new Form2("<form><fieldset><group>"
                + "<field name='since' type='string' control='durationpicker' mode='yearmonth' value='26' min='14' max='60'/>"
                + "<field name='pain' type='radio' control='slider'/>"
                + "<field name='mood' type='string' control='rating_bar' value='3.5' infoactivity='com.example.NoSuchInfo'/>"
                + "</group></fieldset></form>");
        form.renderer = new PALayoutRenderer();
        List<LayoutBox> views = form.renderer.renderForm(form, activity);

        // the picker opens at the stored 2 years and 2 months, its year wheel in years (14..60 months)
        Views.tap(viewOf(views, "since").view, "2 Jahre u. 2 Monate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(Arrays.asList(1, 5, 2), Arrays.asList(wheels.get(0).getMinValue(), wheels.get(0).getMaxValue(), wheels.get(0).getValue()));
        assertEquals(2, wheels.get(1).getValue());
        // Confirming the dialog without turning a wheel leaves the value at "26".
        Views.tap(dialog.getWindow().getDecorView(), "  Übernehmen  ");
        assertEquals("26", form.getValue("since"));

        // a slider position picked, then the form shown again, stays where it was
        SeekBar slider = find(viewOf(views, "pain").view, SeekBar.class).get(0);
        // The progress is stored as "3", and applyFields afterwards does not move the slider back.
        slider.setProgress(3);
        form.renderer.applyFields(false, true);
        assertEquals(3, slider.getProgress());
        assertEquals("3", form.getValue("pain"));

        // marking errors keeps the rating; an info page that can't be found opens nothing
        form.renderer.markErrors(false);
        // The rating keeps its stored "3.5" after markErrors.
        assertEquals("3.5", form.getValue("mood"));
        // The infoactivity names a class that can't be loaded; the tap must end without throwing.
        Views.tap(viewOf(views, "mood").view, "Info");
    }

    @Test
    public void aSliderBarShowsAndStoresTheScalePosition() {
        // The anonymous subclass builds the cont box, adds it to the layout and calls
        // UIAfterSlider in its initializer, so the bar has its content before setField.
        SliderBar bar = new SliderBar(activity) {
            {
                cont = new LayoutBox();
                getLayout().appendChild(cont);
                UIAfterSlider();
            }
        };
        ScalaField pain = new ScalaField("pain", "Schmerz", "2");
        bar.setField(pain);
        // Progress 7 is written into the field's value as "7", and the bar shows the seventh entry
        // of ScalaField.descriptions.
        find(bar, SeekBar.class).get(0).setProgress(7);
        assertEquals("7", pain.value);
        assertTrue(Views.texts(bar).contains(ScalaField.descriptions.get(7)));
    }
}
