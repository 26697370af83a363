/*
 * Stand-in for the PDF viewer library's PDFView (com.github.barteksc:android-pdf-viewer, a renderer built on
 * native PDFium, which can't be had here). It takes the document's stream and, instead of drawing the pages,
 * shows how many pages the document has (counted from its page objects), or that it is no PDF.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    /** Pages of the last document loaded; -1 when it was no PDF. */
    public int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public void load() {
            String text;
            try (InputStream in = stream) {
                text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                text = "";
            }
            pageCount = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) pageCount++;
            if (!text.startsWith("%PDF")) pageCount = -1;
            Log.d("PDFView", "loaded a document of " + text.length() + " bytes, pages: " + pageCount);
            setText(pageCount < 0 ? "Kein PDF-Dokument" : "PDF-Dokument: " + pageCount + (pageCount == 1 ? " Seite" : " Seiten"));
        }
    }
}
