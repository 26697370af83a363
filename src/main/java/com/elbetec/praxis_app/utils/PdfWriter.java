/*
 * Builds a PDF of single-line text items on 612x792 pages through a fluent API. write draws a Text
 * at the cursor, moves x right by the item's measured width and tracks the tallest item on the
 * line. newLine moves y down by that height and starts a new page when the next line might not
 * fit. save finishes the open page, writes the document and closes it, so it must be the last
 * call.
 */
package com.elbetec.praxis_app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;

public class PdfWriter {
    int currentY;
    /**
     * This is 0 until the first newLine, so the first line starts at the page's left edge rather
     * than at paddingLeft.
     */
    int currentX;
    int currentLineHeight;

    PdfDocument pdfDocument;
    PdfDocument.PageInfo pdfPageInfo;
    PdfDocument.Page pdfPage;
    Canvas canvas;
    Context context;

    int paddingTop = 50;
    int paddingLeft = 20;
    int paddingBottom = 30;

    public PdfWriter(Context context) {
        this.context = context;
        this.pdfDocument = new PdfDocument();
        // This same PageInfo is reused for every page that newLine starts.
        this.pdfPageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
        this.pdfPage = pdfDocument.startPage(pdfPageInfo);
        this.canvas = pdfPage.getCanvas();

        this.currentY = paddingTop;
    }

    public static PdfWriter create(Context context) {
        return new PdfWriter(context);
    }

    public static Text text(String text) {
        return new Text(text);
    }

    // PARENT CLASSES
    public static abstract class Drawable {
        public abstract void draw(Canvas canvas, int x, int y);
    }

    public static class Text extends Drawable {
        String text;

        Paint paint;

        /**
         * Only CENTER changes drawing; LEFT and RIGHT both draw at the given x.
         */
        public static final int LEFT = 2;
        public static final int RIGHT = 3;
        public static final int CENTER = 1;

        // text sizes
        public static final int DISPLAY4 = 112;
        public static final int DISPLAY3 = 56;
        public static final int DISPLAY2 = 45;
        public static final int DISPLAY1 = 34;
        public static final int HEADLINE = 24;
        public static final int TITLE = 20;
        public static final int SUBHEADING = 16;
        public static final int BODY = 14;

        int paddingTop;
        int paddingBottom;
        int paddingLeft;
        int paddingRight;
        int alignment;
        Rect viewBounds;

        public Text padding(int padding) {
            return padding(padding, padding, padding, padding);
        }

        public Text padding(int top, int bottom) {
            return padding(top, 0, bottom, 0);
        }

        /**
         * Arguments run top, right, bottom, left. The two-argument form sets left and right to 0.
         */
        public Text padding(int top, int right, int bottom, int left) {
            paddingTop(top);
            paddingBottom(bottom);
            paddingLeft(left);
            paddingRight(right);
            return this;
        }

        public Text(String text) {
            this.text = text;
            this.paint = new Paint();
            this.paint.setColor(Color.BLACK);
            this.paint.setTextSize(BODY); // set default font size and color
            this.alignment = LEFT;
            this.viewBounds = new Rect();
        }

        public Text bold() {
            // Synthesises a bolder stroke on the current typeface instead of switching to a bold
            // font.
            this.paint.setFakeBoldText(true);
            return this;
        }

        public Text centerHorizontally() {
            this.alignment = CENTER;
            return this;
        }

        @Override
        public void draw(Canvas canvas, int x, int y) {
            // Bounds are measured again on every draw, so size or padding changes made after
            // creation still apply.
            this.measure();

            // getTextBounds gives a negative top relative to the baseline. For example, top -10
            // with paddingTop 5 becomes -15, so the baseline is y + 15 and the padded box's top
            // lands at y.
            int baseline = y - viewBounds.top;

            int alignedX = x - viewBounds.left;
            // Centring ignores x and centres the padded box on the page. For example, a 100-wide
            // box on a 612-wide canvas starts at 306 - 50 = 256.
            if (this.alignment == CENTER) alignedX = canvas.getWidth() / 2 - viewBounds.width() / 2;

            canvas.drawText(this.text, alignedX, baseline, this.paint);
        }

        /**
         * Returns 0 until measure has run, which is why write draws before reading the size.
         */
        public int getHeight() {
            return this.viewBounds.height();
        }

        public int getWidth() {
            return this.viewBounds.width();
        }

        public void measure() {
            // Fresh bounds overwrite the previous ones, so padding is never added twice across
            // repeated draws.
            this.paint.getTextBounds(this.text, 0, this.text.length(), this.viewBounds);
            viewBounds.top -= this.paddingTop;
            viewBounds.bottom += this.paddingBottom;
            viewBounds.left -= this.paddingLeft;
            viewBounds.right += this.paddingRight;
        }
        public Text paddingBottom(int padding) {
            this.paddingBottom = padding;
            return this;
        }

        public Text paddingLeft(int padding) {
            this.paddingLeft = padding;
            return this;
        }

        public Text paddingRight(int padding) {
            this.paddingRight = padding;
            return this;
        }

        public Text paddingTop(int padding) {
            this.paddingTop = padding;
            return this;
        }

        public Text textColor(int color) {
            this.paint.setColor(color);
            return this;
        }

        public Text textSize(int size) {
            this.paint.setTextSize(size);
            return this;
        }
    }

    public PdfWriter newLine() {
        // The cursor moves down by the tallest item on the finished line, so newLine with nothing
        // written adds 0. A new page starts when y > pageHeight - paddingBottom - that height,
        // using the finished line as an estimate for the next. For example, on a 792-point page
        // with a 20-point line, that threshold is 792 - 30 - 20 = 742.
        this.currentY += this.currentLineHeight;

        // new page if not enough space for the next line
        if (this.currentY > pdfPage.getInfo().getPageHeight() - this.paddingBottom - this.currentLineHeight) {
            pdfDocument.finishPage(pdfPage);
            pdfPage = pdfDocument.startPage(pdfPageInfo);
            canvas = pdfPage.getCanvas();
            this.currentY = paddingTop;
        }

        // Reset only after the page check, because the check needs the previous line's height.
        this.currentLineHeight = 0;
        this.currentX = paddingLeft;

        return this;
    }

    public void save(OutputStream out) throws IOException {
        // Closes the open page before writing, because writeTo needs every page finished. After
        // close, the writer can no longer be used.
        pdfDocument.finishPage(pdfPage);
        try {
            pdfDocument.writeTo(out);
        } finally {
            pdfDocument.close();
        }
    }

    public PdfWriter write(Text text) {
        // The text is drawn immediately without wrapping, so a line wider than the page runs off
        // its right edge.
        text.draw(this.canvas, this.currentX, this.currentY);
        this.currentLineHeight = Math.max(this.currentLineHeight, text.getHeight());
        this.currentX += text.getWidth();

        return this;
    }
}
