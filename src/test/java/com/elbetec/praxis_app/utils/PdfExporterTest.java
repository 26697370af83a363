/*
 * Exports a Form2 to PDF with PdfExporter inside a Robolectric activity and checks the raw file,
 * decoded as ISO-8859-1, for the strings drawn in it. The first test covers titles, answers, the
 * score and the hidden field, plus the one copy inserted into MediaStore Downloads. The second
 * reads the fill colour that each checkbox option is drawn in.
 */
package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;

import de.monks.libs.forms.Form2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfExporterTest {

    /**
     * The two fields marked score-for sleep are summed: option 3 plus 5 hours gives the
     * sleep_score of 8 checked below. The field with export false must not reach the PDF.
     */
    private static final String QUESTIONNAIRE = "<form><fieldset>"
            + "<group title=\"Schlaf\">"
            + "<field name=\"q\" type=\"metaquestion\" class=\"com.elbetec.praxis_app.extform.fields.MetaquestionField\" title=\"Wie schlafen Sie?\" copyright=\"Test-Fragebogen\"/>"
            + "<field name=\"nights\" type=\"radio\" title=\"Schlechte Naechte\" score-for=\"sleep\">"
            + "<option value=\"1\">selten</option><option value=\"3\">oft</option></field>"
            + "<field name=\"hours\" type=\"number\" class=\"com.elbetec.praxis_app.extform.fields.NumberField\" title=\"Stunden\" score-for=\"sleep\"/>"
            + "<field name=\"note\" type=\"string\" control=\"textarea\" title=\"Bemerkung\"/>"
            + "<field name=\"hidden\" type=\"string\" title=\"Intern\" export=\"false\"/>"
            + "</group></fieldset></form>";

    @Test
    public void exportsTheAnswersAndScoresAndCopiesThePdfToDownloads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form2 form = new Form2(QUESTIONNAIRE);
        form.setValue("nights", "3");
        form.setValue("hours", "5");
        form.setValue("note", "Traeume viel");
        // The hidden field gets a value, so its absence from the PDF shows that export false is
        // honoured and not just an empty answer.
        form.setValue("hidden", "geheim");

        File file = PdfExporter.exportToPDF("Schlaf", true, form, activity, 7);

        // ISO-8859-1 maps each byte to exactly one char, so binary parts can't break decoding and
        // drawn strings can be found literally.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // The group title is drawn upper-cased, the chosen option "oft" after a marker, and typed
        // answers after "* ".
        for (String text : new String[]{"(SCHLAF)", "Wie schlafen Sie?", "Test-Fragebogen", "Schlechte Naechte", "? oft)", "(* 5)", "(* Traeume viel)", "sleep_score: 8"}) {
            assertTrue(text, pdf.contains(text));
        }
        assertFalse(pdf.contains("geheim"));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Exactly one insert, into MediaStore Downloads, under the exported file's name.
        assertEquals(1, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement copy = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, copy.getUri());
        assertEquals(file.getName(), copy.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /** The fill colour ("r g b") that the PDF draws the text in. */
    private static String colourOf(String pdf, String text) {
        // Takes the line that ends by drawing "(text)" and returns the chars from index 3 up to "
        // rg", e.g. "1.00 0.00 0.00" for a red fill.
        for (String line : pdf.split("\n")) if (line.endsWith("(" + text + ") Tj ET")) return line.substring(3, line.indexOf(" rg"));
        throw new AssertionError("not drawn: " + text);
    }

    @Test
    public void marksOnlyTheChosenOptionsOfCheckboxFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form2 form = new Form2("<form><fieldset><group title=\"Schmerzen\">"
                + "<field name=\"where\" type=\"checkbox\" title=\"Wo?\"><option value=\"1\">Kopf</option><option value=\"11\">Ruecken</option></field>"
                + "<field name=\"when\" type=\"checkbox\" title=\"Wann?\"><option value=\"m\">morgens</option></field>"
                + "</group></fieldset></form>");
        // "[11]" selects only the Ruecken option: it is drawn red, while Kopf, whose value "1" is
        // part of "11", stays black.
        form.setValue("where", "[11]");
        // With no value at all, no option of "when" is marked and morgens stays black.
        form.getField("when").value = null; // left unanswered

        File file = PdfExporter.exportToPDF("Schmerzen", false, form, activity, 0);

        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals("0.00 0.00 0.00", colourOf(pdf, "? Kopf"));
        assertEquals("1.00 0.00 0.00", colourOf(pdf, "? Ruecken"));
        assertEquals("0.00 0.00 0.00", colourOf(pdf, "? morgens"));
    }
}
