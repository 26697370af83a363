/*
 * Drives the form module end to end under Robolectric. Each test builds fields with captions and
 * validators, adds them to a Form, renders them into a LayoutBox in a throwaway Activity, and then
 * works the real widgets and the dialogs those widgets open. The first test validates the same
 * form twice: once empty, to see error labels appear under the rows, and once after input, to see
 * them go. The other tests cover layout-name variant controls, saving and restoring text rows,
 * rebinding a control to another field, and the error key that each validator family returns.
 */
package com.elbetec.praxis_app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elbetec.praxis_app.form.control.CheckboxControl;
import com.elbetec.praxis_app.form.control.DateControl;
import com.elbetec.praxis_app.form.control.ListControl;
import com.elbetec.praxis_app.form.control.SmileysControl;
import com.elbetec.praxis_app.form.control.StringControl;
import com.elbetec.praxis_app.form.control.smileys.Button;
import com.elbetec.praxis_app.form.control.list.StringsSource;
import com.elbetec.praxis_app.form.field.CheckboxField;
import com.elbetec.praxis_app.form.field.DateField;
import com.elbetec.praxis_app.form.field.DateTimeField;
import com.elbetec.praxis_app.form.field.Errors;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ListField;
import com.elbetec.praxis_app.form.field.SliderField;
import com.elbetec.praxis_app.form.field.SmileysField;
import com.elbetec.praxis_app.form.field.StringField;
import com.elbetec.praxis_app.form.field.TextField;
import com.elbetec.praxis_app.form.validator.CustomValidator;
import com.elbetec.praxis_app.form.validator.EmailValidator;
import com.elbetec.praxis_app.form.validator.HasOneOrMoreValuesValidator;
import com.elbetec.praxis_app.form.validator.LengthValidator;
import com.elbetec.praxis_app.form.validator.NotInFutureValidator;
import com.elbetec.praxis_app.form.validator.NotInPastValidator;
import com.elbetec.praxis_app.form.validator.NotcheckedValidator;
import com.elbetec.praxis_app.form.validator.NotemptyValidator;
import com.elbetec.praxis_app.form.validator.TrimValidator;
import com.elbetec.praxis_app.form.validator.Validator;
import com.elbetec.praxis_app.instance.lzd.fertility.validators.LengthOfMenstrualCycleInDaysValidator;

import de.monks.libs.layout.LayoutBox;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Test
    public void formRendersTakesInputAndShowsErrorsUnderItsFields() {
        // A fully set-up Activity supplies the Context the controls are built with and the window
        // that setContentView and the picker dialogs attach to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StringField name = new StringField("name", "");
        // setCaption returns the field, so validators chain onto it. TrimValidator is added before
        // NotemptyValidator, and the last test shows that TrimValidator rewrites the field value
        // itself.
        name.setCaption("Name").addValidator(new TrimValidator()).addValidator(new NotemptyValidator());
        // setMultiple(true) turns this into a multi-select list whose selection is a set of
        // strings, filled later through setValues.
        ListField meds = new ListField("meds", "", false)
                .addListSource(new StringsSource(Arrays.asList("Aspirin", "Ibuprofen"))).setMultiple(true);
        meds.setCaption("Medikamente").addValidator(new HasOneOrMoreValuesValidator());
        DateField day = new DateField("day", "");
        day.setCaption("Tag").addValidator(new NotInFutureValidator());
        CheckboxField consent = new CheckboxField("consent", "false");
        consent.setCaption("Einverstanden").addValidator(new NotcheckedValidator());
        DateTimeField when = new DateTimeField("when", "01.01.2020 12:00");
        SmileysField mood = new SmileysField("mood", "");
        // addField returns the Form, so this chain puts all six fields of six different kinds into
        // one instance.
        Form form = new Form().addField(name).addField(meds).addField(day).addField(consent).addField(when).addField(mood);

        // createYlayouts builds one control per field and stores it in the field's control member,
        // which the instanceof checks below read.
        LayoutBox box = form.createYlayouts(host);
        host.setContentView(box.view);
        // The box is computed for a 480 by 800 area and applied before any view is inspected.
        box.calculateLayout(480, 800);
        box.apply();
        assertTrue(name.control instanceof StringControl);
        assertTrue(meds.control instanceof ListControl);
        assertTrue(day.control instanceof DateControl);
        assertTrue(consent.control instanceof CheckboxControl);
        assertTrue(mood.control instanceof SmileysControl);
        // Views.texts keeps only VISIBLE TextViews, so this passes only if every caption and both
        // smiley end labels are actually shown.
        assertTrue(Views.texts(box.view).containsAll(Arrays.asList("Name", "Medikamente", "Tag", "Einverstanden", "Wenig Stress", "Viel Stress")));

        // First validation with nothing filled in.
        form.validate();
        assertFalse(form.isValid());
        List<String> shown = Views.texts(box.view);
        // Counting with Collections.frequency rather than contains checks that exactly two failing
        // rows each show their own fill-in label.
        assertEquals(2, Collections.frequency(shown, "Bitte ausfüllen"));
        assertTrue(shown.contains("Bitte bestätigen"));

        // Typing into the row's EditText updates the field at once, and the stored value is
        // already trimmed without any validate() in between.
        Views.all(name.control, EditText.class).get(0).setText("  Anna ");
        assertEquals("Anna", name.value);
        // The list selection is set on the field directly; ListPickerTest covers picking it
        // through the picker screen.
        meds.setValues(new HashSet<>(Collections.singletonList("Aspirin")));
        // Clicking the CheckBox writes the string "true", not a boolean, into the field value.
        Views.all(consent.control, CheckBox.class).get(0).performClick();
        assertEquals("true", consent.value);
        // Clicking the date row opens a DatePickerDialog; getLatestDialog returns it, and its
        // positive button commits the date.
        day.control.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, Calendar.JANUARY, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs callbacks posted by the button click before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Dates are stored as dd.MM.yyyy, so 15 January 2020 becomes "15.01.2020", and the row
        // shows the same string.
        assertEquals("15.01.2020", day.value);
        assertTrue(Views.texts(day.control).contains("15.01.2020"));
        // the date-and-time row: the picker library (its stand-in shows Android's date picker, then its time picker)
        Views.tap(when.control, when.value);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, Calendar.JANUARY, 16);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date step's callbacks must run before the time dialog exists to be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The two dialogs combine into "dd.MM.yyyy HH:mm": 16 January 2020 with 8:30 gives
        // "16.01.2020 08:30", replacing the initial value whose text was tapped.
        assertEquals("16.01.2020 08:30", when.value);
        assertTrue(Views.texts(when.control).contains("16.01.2020 08:30"));
        // The smileys row holds five Button views.
        List<Button> smileys = Views.all(mood.control, Button.class);
        assertEquals(5, smileys.size());
        // Clicking the button at index 2 stores the string "2".
        smileys.get(2).performClick();
        assertEquals("2", mood.value);

        // Second validation on the same form: every field now passes, and the old error labels are
        // no longer visible, so validate also clears labels it showed before.
        form.validate();
        assertTrue(form.isValid());
        shown = Views.texts(box.view);
        assertFalse(shown.contains("Bitte ausfüllen"));
        assertFalse(shown.contains("Bitte bestätigen"));
    }

    /**
     * With layout set to "whitefields", the string and date fields get the controls from the
     * whitefields package, while the list field gets the default ListControl.
     */
    @Test
    public void aLayoutNamePicksTheVariantControlsAndFallsBackToTheDefaults() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StringField name = new StringField("name", "");
        DateField day = new DateField("day", "");
        ListField meds = new ListField("meds", "", false);
        Form form = new Form().addField(name).addField(day).addField(meds);
        // The layout name is set before createYlayouts, which is where the control classes are
        // chosen.
        form.layout = "whitefields";
        form.createYlayouts(host);
        assertTrue(name.control instanceof com.elbetec.praxis_app.form.whitefields.StringControl);
        assertTrue(day.control instanceof com.elbetec.praxis_app.form.whitefields.DateControl);
        assertTrue(meds.control instanceof ListControl);
    }

    @Test
    public void textRowsKeepTheirOwnValuesWhenRestoredAndRebound() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StringField name = new StringField("name", "");
        TextField note = new TextField("note", "");
        // A field built with an initial value keeps it after createYlayouts binds a control to it,
        // as the assertion below checks.
        StringField password = new StringField("password", "geheim");
        password.setCaption("Passwort");
        Form form = new Form().addField(name).addField(note).addField(password);
        LayoutBox box = form.createYlayouts(host);
        assertEquals("geheim", password.value);

        // the screen saves and restores its state, as on rotation: each row gets its own text back
        EditText nameBox = Views.all(name.control, EditText.class).get(0);
        EditText noteBox = Views.all(note.control, EditText.class).get(0);
        nameBox.setText("Anna");
        noteBox.setText("Kopfschmerzen");
        // saveHierarchyState stores each view's state keyed by view id. If the two rows' boxes
        // shared an id, the restore would give both the same text, which the two different values
        // below rule out.
        SparseArray<Parcelable> state = new SparseArray<>();
        box.view.saveHierarchyState(state);
        // Both boxes are cleared first, so the values checked below can only come from the saved
        // state, and the field values follow the restored text.
        nameBox.setText("");
        noteBox.setText("");
        box.view.restoreHierarchyState(state);
        assertEquals("Anna", name.value);
        assertEquals("Kopfschmerzen", note.value);

        // a row bound to a disabled field, then to an enabled one, takes input again
        StringField locked = new StringField("locked", "fest");
        locked.setEnabled(false);
        // setField rebinds the same control to another field. The box follows the bound field's
        // enabled flag, and rebinding back to the first field restores both the enabled state and
        // its text.
        name.control.setField(locked);
        assertFalse(nameBox.isEnabled());
        name.control.setField(name);
        assertTrue(nameBox.isEnabled());
        assertEquals("Anna", nameBox.getText().toString());
    }

    @Test
    public void aSliderReboundToALongerListShowsTheNewValueAndTicks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SliderField few = new SliderField("few", "b").addSource(Arrays.asList("a", "b", "c"));
        SliderField many = new SliderField("many", "e").addSource(Arrays.asList("a", "b", "c", "d", "e", "f"));
        Form form = new Form().addField(few);
        form.createYlayouts(host);
        // A control built for the three-item slider is rebound to the six-item field.
        few.control.setField(many);
        assertEquals("e", many.value);
        // SeekBar progress is the index of the value in the source: "e" sits at index 4 in a..f.
        assertEquals(4, Views.all(few.control, SeekBar.class).get(0).getProgress());
        List<String> shown = Views.texts(few.control);
        assertTrue(shown.containsAll(many.source));
        // One tick text per source item plus one more visible text: six items give seven texts, so
        // the old three ticks were replaced rather than added to.
        assertEquals(many.source.size(), shown.size() - 1);
    }

    /**
     * Adds the validator (addValidator returns the field), runs the field's own check against an
     * empty Form and returns the error key, or null when the field passes.
     */
    private static String error(Validator validator, Field field) {
        Errors errors = field.addValidator(validator).isValid(new Form());
        return errors == null ? null : errors.message;
    }

    @Test
    public void eachValidatorFamilyGivesItsErrorKey() {
        // Two days after today, so strictly in the future. Locale.US keeps the digits ASCII in the
        // dd.MM.yyyy text.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 2);
        String future = String.format(Locale.US, "%1$td.%1$tm.%1$tY", tomorrow);
        // A multi-select list with no values set, so HasOneOrMoreValuesValidator finds nothing.
        ListField emptyList = new ListField("l", "", false).setMultiple(true);

        // An address whose domain has no dot gets email_invalid; the same address with a dotted
        // domain passes.
        assertEquals("email_invalid", error(new EmailValidator(), new Field("e", "anna@praxis")));
        assertNull(error(new EmailValidator(), new Field("e", "anna@praxis.de")));
        assertEquals("is_empty", error(new NotemptyValidator(), new Field("n", "   ")));
        // " ab " has four characters but fails the 3..5 range as too_short, so the length is
        // counted on the trimmed "ab", which has two.
        assertEquals("too_short", error(new LengthValidator(3, 5), new Field("s", " ab ")));
        // "abcdef" has six characters, one over the upper bound of 5.
        assertEquals("too_long", error(new LengthValidator(3, 5), new Field("s", "abcdef")));
        assertEquals("not_in_future", error(new NotInFutureValidator(), new Field("d", future)));
        // A date in 2000 lies in the past. The same date written year-first instead of dd.MM.yyyy
        // gives invalid_format rather than a range error.
        assertEquals("not_in_past", error(new NotInPastValidator(), new Field("d", "01.01.2000")));
        assertEquals("invalid_format", error(new NotInPastValidator(), new Field("d", "2000-01-01")));
        assertEquals("is_unchecked", error(new NotcheckedValidator(), new Field("c", "false")));
        assertEquals("is_empty", error(new HasOneOrMoreValuesValidator(), emptyList));
        // CustomValidator takes a lambda of field and form that returns the error key, or null
        // when the value is accepted.
        assertEquals("mine", error(new CustomValidator((f, frm) -> f.value.equals("x") ? "mine" : null), new Field("x", "x")));
        // Text after the number stops the value from parsing as an integer.
        assertEquals("not_an_integer", error(new LengthOfMenstrualCycleInDaysValidator(), new Field("cycle", "28 Tage")));

        // TrimValidator rewrites the value, so after isValid the field holds "abc" and
        // NotemptyValidator passes with no errors.
        Field trimmed = new Field("t", "  abc ");
        trimmed.addValidator(new TrimValidator()).addValidator(new NotemptyValidator());
        assertNull(trimmed.isValid(new Form()));
        assertEquals("abc", trimmed.value);
    }
}
