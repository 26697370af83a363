/*
 * Renders a filled-in form into an A4-sized, multi-page PDF, saves it in the app's external files
 * directory and then copies it to downloads. exportToPDF creates a PdfRenderer, which holds the
 * open page, its canvas and a vertical cursor. It then walks fieldsets, groups and fields in
 * order, and every draw call advances that shared cursor, starting a new page when text would
 * overflow. Scores can optionally be summed from each field's "score-for" property and drawn after
 * the form. finishPage must run exactly once at the end, before the document is written and
 * closed.
 */
package com.elbetec.praxis_app.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elbetec.praxis_app.extform.fields.MetaquestionField;
import com.elbetec.praxis_app.extform.fields.NumberField;

import de.monks.libs.forms.FieldGroup;
import de.monks.libs.forms.FormField;
import de.monks.libs.forms.Fieldset;
import de.monks.libs.forms.Form2;

import formfields.InfoField;
import formfields.MultiOptionsField;
import formfields.OptionsField;
import formfields.TextAreaField;
import formfields.TextInputField;

import scoring.Scores;
import common.StringResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class PdfExporter {
    /**
     * The title gets 10 extra points below it. Every group except the last in its fieldset ends
     * with a page break, so groups within one fieldset each begin a page, while the next fieldset
     * continues on the page where the previous one ended.
     */
    private static void addFieldGroupToPdf(PdfRenderer pdfRenderer, FieldGroup fieldGroup, boolean isLastFieldGroupInFieldset) {
        pdfRenderer.drawText(fieldGroup.title.toUpperCase(), pdfRenderer.boldPaint, 10);
        for (FormField field: fieldGroup.fields) {
            addFieldToPdf(pdfRenderer, field, fieldGroup);
        }
        if (!isLastFieldGroupInFieldset) {
            pdfRenderer.newPage();
        }
    }

    /**
     * A field that is disabled or excluded from export draws nothing, not even a separator. A
     * field of any other type still gets the separator line but no text.
     */
    private static void addFieldToPdf(PdfRenderer pdfRenderer, FormField field, FieldGroup fieldGroup) {
        if (!field.disabled && !field.exportDisabled) {
            if (field instanceof InfoField || field instanceof MetaquestionField) {
                // This avoids repeating the heading just drawn. For example, group "Sleep" with
                // info title "Sleep questions" draws no title. The check uses the group's original
                // case, not the uppercased heading.
                if (!field.title.contains(fieldGroup.title)) {
                    pdfRenderer.drawText(field.title, pdfRenderer.boldPaint);
                }
                if (field.subtitle != null && !field.subtitle.equals("")) pdfRenderer.drawText(field.subtitle, pdfRenderer.normalPaint);
                String copyright = field.properties.get("copyright");
                if (copyright != null && !copyright.isEmpty()) pdfRenderer.drawText(copyright, pdfRenderer.normalPaint);
            } else if (field instanceof TextAreaField || field instanceof TextInputField || field instanceof NumberField) {
                pdfRenderer.drawText(field.title, pdfRenderer.boldPaint);
                if (field.subtitle != null && !field.subtitle.equals("")) pdfRenderer.drawText(field.subtitle, pdfRenderer.normalPaint);
                // The answer is drawn in red with a "* " prefix and is omitted when empty.
                if (field.value != null && !field.value.equals("")) pdfRenderer.drawText("* " + field.value, pdfRenderer.redPaint);
            } else if (field instanceof OptionsField) {
                pdfRenderer.drawText(field.title, pdfRenderer.boldPaint);
                if (field.subtitle != null && !field.subtitle.equals("")) pdfRenderer.drawText(field.subtitle, pdfRenderer.normalPaint);
                for (Map.Entry<String, String> option: ((OptionsField) field).options.entrySet()) {
                    String optionValue = option.getKey();
                    String optionLabel = option.getValue();

                    // An option counts as checked only when its key equals the stored value
                    // exactly. A checked option is drawn with a filled circle in red, and the
                    // others with a hollow circle in black.
                    boolean optionChecked = optionValue.equals(field.value);
                    pdfRenderer.drawText((optionChecked ? "⬤ " : "◯ ") + optionLabel, optionChecked ? pdfRenderer.redPaint : pdfRenderer.normalPaint);
                }
            } else if (field instanceof MultiOptionsField) {
                pdfRenderer.drawText(field.title, pdfRenderer.boldPaint);
                if (field.subtitle != null && !field.subtitle.equals("")) pdfRenderer.drawText(field.subtitle, pdfRenderer.normalPaint);
                MultiOptionsField optionsField = (MultiOptionsField) field;
                for (Map.Entry<String, String> option: optionsField.options.entrySet()) {
                    String optionValue = option.getKey();
                    String optionLabel = option.getValue();

                    // The stored value lists the chosen keys as "[key1,key2]"; an option is marked
                    // only when its key is one of them, so a null value marks no option.
                    boolean optionChecked = optionsField.value != null && Arrays.asList(optionsField.value.replaceAll("^\\[|]$", "").split(",")).contains(optionValue);
                    pdfRenderer.drawText((optionChecked ? "■ " : "□ ") + optionLabel, optionChecked ? pdfRenderer.redPaint : pdfRenderer.normalPaint);
                }
            }
            // drawLine adds 20 points of height. It never starts a page itself; the next drawText
            // does when needed.
            pdfRenderer.drawLine();
        }
    }

    private static void addFieldsetToPdf(PdfRenderer pdfRenderer, Fieldset fieldset) {
        for (FieldGroup fieldGroup: fieldset.groups) {
            // For groups [A, B, C], only C gets true (index 2 == size 3 - 1).
            boolean isLastFieldGroupInFieldset = fieldset.groups.indexOf(fieldGroup) == fieldset.groups.size() -1;
            addFieldGroupToPdf(pdfRenderer, fieldGroup, isLastFieldGroupInFieldset);
        }
    }

    private static void addFormToPdf(PdfRenderer pdfRenderer, Form2 form) {
        for (Fieldset fieldset: form.getFieldsets()) {
            addFieldsetToPdf(pdfRenderer, fieldset);
        }
    }

    /**
     * Only fields with a "score-for" key take part. They are grouped by that category, and a null
     * or empty category is collected under "_". Each group's values are parsed as integers and
     * summed. A null or non-numeric value makes parseInt throw and adds 0. For example, "2", "abc"
     * and "3" in category x give x = 5, and a category with only non-numeric values still gets 0.
     */
    public static Scores calculateScores(Form2 form) {
        Scores scores = new Scores(new JSONObject());
        form.getFields().stream()
                .filter(f -> f.properties.containsKey("score-for"))
                .collect(Collectors.groupingBy(f -> {
                    String scoreCategory = f.properties.get("score-for");
                    if (scoreCategory != null && !scoreCategory.isEmpty()) {
                        return scoreCategory;
                    } else {
                        return "_";
                    }
                }))
                .forEach((scoreCategory, fields) -> {
                    int score = 0;
                    for (FormField field: fields) {
                        try {
                            score = score + Integer.parseInt(field.value);
                        } catch (NumberFormatException e) {
                            // non-numeric values are ignored
                        }
                    }
                    scores.put(scoreCategory, score);
                });

        return scores;
    }

    public static File exportToPDF(String filename, boolean addScores, Form2 form, Activity activity, int studyId) throws IOException {
        // The name has minute resolution, so two exports with the same name in the same minute
        // reuse one path, and FileOutputStream overwrites the earlier file.
        String currentDateTimeString = new SimpleDateFormat("ddMMyy_HHmm").format(new Date());
        File dir = activity.getExternalFilesDir(null);
        String completeFilename = filename + "_" + currentDateTimeString + ".pdf";
        File file = new File(dir, completeFilename);

        PdfDocument pdfDocument = new PdfDocument();
        // A4 is 595x842 points with 50-point margins on all sides, leaving a 495x742 content area.
        // The filename also becomes the header prefix on every page.
        PdfRenderer pdfRenderer = new PdfRenderer(pdfDocument, 595, 842, 50, 50, 50, 50, filename);

        // The constructor has already started page 1 and drawn its header, so the form content
        // begins right below it.
        addFormToPdf(pdfRenderer, form);

        if (addScores) {
            Scores scores = calculateScores(form);

            // The study id chooses the summary. 7 and 8 list every category's score, 9 draws a
            // single positive or negative text, and any other id draws nothing even when addScores
            // is true.
            if (studyId == 7 || studyId == 8) {
                pdfRenderer.drawText(getScoreStringBuilder(scores).toString(), pdfRenderer.boldPaint);
            } else if (studyId == 9) {
                // The result is positive when any category reaches 3. For example, {a: 1, b: 3} is
                // positive and drawn in red, while {a: 2} is negative and drawn in black.
                boolean pos = false;
                for (String s: scores.keys()) {
                    if (scores.get(s).value() >= 3) {
                        pos = true;
                        break;
                    }
                }
                String resultKey = pos ? "pos_results_study9" : "neg_results_study9";
                TextPaint paint = pos ? pdfRenderer.redPaint : pdfRenderer.normalPaint;
                String resultText = StringResources.get(resultKey);
                pdfRenderer.drawText(resultText, paint);
            }
        }

        // Draws the last footer and closes the open page. PdfDocument.writeTo refuses to write
        // while a page is still open, so this must come first.
        pdfRenderer.finishPage();

        // write the document content
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdfDocument.writeTo(out);
        } finally {
            // Closing in finally releases the document even when writing throws, and the
            // IOException still reaches the caller.
            pdfDocument.close();
        }

        // The copy uses MediaStore through the content resolver on API 29+ and a plain file copy
        // below that. The returned File is always the copy in the app directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10 (Scoped Storage) and newer
            Utils.saveToDownloadsWithMediaStore(file, activity.getContentResolver(),"application/pdf");
        } else { // older Versions
            Utils.saveToDownloadsWithFile(file);
        }


        return file;
    }

    public static StringBuilder getScoreStringBuilder(Scores scores) {
        // Each category key is looked up as key + "_score"; for example, x with 5 becomes "• <text
        // for x_score>: 5".
        StringBuilder text = new StringBuilder("IHRE PUNKTWERTE:\n\n");
        for (String key: scores.keys()) {
            String scoreText = StringResources.get(key + "_score");
            text.append("• ").append(scoreText).append(": ").append(scores.get(key).value()).append("\n");
        }
        return text;
    }

    // INTERNAL CLASSES
    static class PdfRenderer {
        PdfDocument pdfDocument;
        int pageWidth;
        int pageHeight;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;
        float contentWidth;
        /**
         * The usable height. The bottom limit for text is contentHeight + marginTop, which is 742
         * + 50 = 792 on A4 with 50-point margins.
         */
        float contentHeight;
        /**
         * The absolute y of the next block's top on the current page. It starts at marginTop and
         * is reset on every new page.
         */
        float currentY;
        /**
         * page and canvas always refer to the currently open page; newPage replaces both, and they
         * must not be drawn on after finishPage.
         */
        PdfDocument.Page page;
        int pageNumber;
        Canvas canvas;
        TextPaint normalPaint;
        TextPaint boldPaint;
        TextPaint italicPaint;
        TextPaint boldItalicPaint;
        TextPaint redPaint;
        String prefix;

        /**
         * draws the provided text with the specified paint with linebreaks, if needed
         */
        public void drawText(String text, TextPaint paint, int marginBottom) {
            // Wraps the text to the content width, which is 495 points for the exporter's page.
            int maxWidth = (int) contentWidth;
            StaticLayout textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, maxWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0, 1)
                    .setIncludePad(false)
                    .build();

            // A block is never split. If it does not fit below the cursor, the whole block moves
            // to a new page, and a block taller than a full page is drawn from the top margin
            // regardless.
            float textHeight = textLayout.getHeight();

            // check if the text can be drawn on the current page.
            if (currentY + textHeight > contentHeight + marginTop) {
                // otherwise create a page break
                newPage();
            }

            canvas.save();
            // StaticLayout draws at the canvas origin, so the canvas is shifted to the cursor, and
            // restore undoes the shift for later drawing.
            canvas.translate(marginLeft, currentY);
            textLayout.draw(canvas);
            canvas.restore();

            currentY += textHeight;
            // Adds extra spacing only when the caller asks for it, such as 10 points after group
            // titles.
            if (marginBottom != 0) currentY = currentY + marginBottom;
        }

        public void drawText(String text, TextPaint paint) {
            drawText(text, paint, 0);
        }

        /**
         * Derives the content area, creates the 12-point paints, starts page 1 and draws its
         * header, so text can be drawn right away. The caller must end with finishPage.
         */
        public PdfRenderer(PdfDocument pdfDocument, int pageWidth, int pageHeight, int marginLeft, int marginTop, int marginRight, int marginBottom, String prefix) {
            this.pdfDocument = pdfDocument;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
            this.contentWidth = pageWidth - marginLeft - marginRight;
            this.contentHeight = pageHeight - marginTop - marginBottom;
            this.currentY = marginTop;
            this.pageNumber = 1;
            this.prefix = prefix;

            this.normalPaint = new TextPaint();
            this.normalPaint.setColor(Color.BLACK);
            this.normalPaint.setTextSize(12f);

            this.boldPaint = new TextPaint();
            this.boldPaint.setColor(Color.BLACK);
            this.boldPaint.setTextSize(12f);
            this.boldPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            this.italicPaint = new TextPaint();
            this.italicPaint.setColor(Color.BLACK);
            this.italicPaint.setTextSize(12f);
            this.italicPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

            this.boldItalicPaint = new TextPaint();
            this.boldItalicPaint.setColor(Color.BLACK);
            this.boldItalicPaint.setTextSize(12f);
            this.boldItalicPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));

            this.redPaint = new TextPaint();
            this.redPaint.setColor(Color.RED);
            this.redPaint.setTextSize(12f);
            this.redPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

            this.page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create());
            this.canvas = page.getCanvas();

            drawHeader();
        }

        public void drawFooter() {
            // add page number
            String pageNumberText = "S. " + pageNumber;
            TextPaint paint = new TextPaint();
            paint.setColor(Color.GRAY);
            paint.setTextSize(10f);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

            // With the paint's default left alignment, "S. n" starts at the right content edge (x
            // 545) and runs into the margin. Its baseline is 20 points below the bottom margin, at
            // 842 - 50 + 20 = 812.
            float pageNumberX = pageWidth - marginRight;
            float pageNumberY = pageHeight - marginBottom + 20;

            canvas.drawText(pageNumberText, pageNumberX, pageNumberY, paint);
        }

        public void drawHeader() {
            // The time is read per page, so pages can show different minutes. The baseline sits 20
            // points above the top margin, at y 30.
            String currentDateTimeString = new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date());
            String headerText = prefix + ", " + currentDateTimeString;
            TextPaint paint = new TextPaint();
            paint.setColor(Color.GRAY);
            paint.setTextSize(10f);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

            float headerX = marginLeft;
            float headerY = marginTop - 20;

            canvas.drawText(headerText, headerX, headerY, paint);
        }

        public void drawLine() {
            Paint linePaint = new Paint();
            linePaint.setColor(Color.LTGRAY);
            // Leaves 10 points above and 10 below the rule.
            currentY = currentY + 10;
            canvas.drawLine(marginLeft, currentY, pageWidth - marginRight, currentY, linePaint);
            currentY = currentY + 10; // add some space after the line
        }

        public void finishPage() {
            drawFooter();
            // Drawing the footer must come before finishing, because the page's canvas cannot be
            // used afterwards.
            pdfDocument.finishPage(page);
        }

        /**
         * Closes the current page with its footer, starts the next page with the same size and the
         * next number, resets the cursor to the top margin and draws the header.
         */
        public void newPage() {
            // add page number and finish current page
            finishPage();

            pageNumber++;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            currentY = marginTop;

            drawHeader();
        }

    }
}
