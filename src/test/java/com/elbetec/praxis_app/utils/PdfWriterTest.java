/*
 * Writes 40 bold headline lines with PdfWriter, saves the document to memory and counts the page
 * objects in the raw bytes. The lines must spill onto exactly one more page, and the last line
 * must still appear.
 */
package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfWriterTest {

    @Test
    public void linesThatDoNotFitStartANewPage() throws Exception {
        PdfWriter writer = PdfWriter.create(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 40; i++) {
            writer.write(PdfWriter.text("Zeile " + i).textSize(PdfWriter.Text.HEADLINE).bold()).newLine();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.save(out);

        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // "[^s]" after "/Page" skips the "/Pages" tree node, so only single page objects are
        // counted.
        Matcher count = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        int pages = 0;
        while (count.find()) pages++;
        assertEquals(2, pages);
        // The last of the 40 lines is drawn, so no line was lost at the page break.
        assertTrue(pdf.contains("(Zeile 39)"));
    }
}
