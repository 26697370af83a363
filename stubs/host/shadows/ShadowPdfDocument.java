/*
 * Stand-in for the host's PDF renderer: Android's PdfDocument draws through Skia's native PDF backend,
 * which Robolectric (the host this app runs in here) doesn't have. This shadow keeps each page's text
 * as it is drawn (position, size, boldness, colour) and writes it as a plain PDF with one text object per line.
 * Registered in src/test/resources/robolectric.properties.
 */
package host.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only text drawn through drawText or drawTextRun reaches the written file; shapes, lines and
 * bitmaps go to an in-memory bitmap and are dropped, while Android's PdfDocument writes all
 * drawing.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<PageCanvas> pages = new ArrayList<>();
    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private PdfDocument.Page current;
    private boolean closed;

    static class PageCanvas extends Canvas {
        final int width, height;
        final StringBuilder content = new StringBuilder();

        PageCanvas(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            this.width = width;
            this.height = height;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            record(text, x, y, paint);
        }

        // laid-out text (StaticLayout) is drawn through these
        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            super.drawText(text, start, end, x, y, paint);
            record(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
            record(text.subSequence(start, end).toString(), x, y, paint);
        }

        private void record(String text, float x, float y, Paint paint) {
            float[] at = {x, y};
            getMatrix().mapPoints(at); // where a translated canvas puts it
            x = at[0];
            y = at[1];
            String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            int c = paint.getColor();
            // Every run is set in Helvetica, or Helvetica-Bold when the Paint uses fake bold,
            // whatever its typeface, and the colour's alpha is dropped.
            content.append(String.format(java.util.Locale.ROOT, "BT %.2f %.2f %.2f rg /%s %.1f Tf %.1f %.1f Td (%s) Tj ET\n",
                    ((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f,
                    paint.isFakeBoldText() ? "F2" : "F1", paint.getTextSize(), x, height - y, escaped));
        }
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("current page not finished!");
        PageCanvas canvas = new PageCanvas(pageInfo.getPageWidth(), pageInfo.getPageHeight());
        pages.add(canvas);
        try {
            Constructor<PdfDocument.Page> c = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            c.setAccessible(true);
            current = c.newInstance(canvas, pageInfo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (page != current) throw new IllegalStateException("invalid page");
        try {
            Method finish = PdfDocument.Page.class.getDeclaredMethod("finish");
            finish.setAccessible(true);
            finish.invoke(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        pageInfos.add(page.getInfo());
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(pageInfos);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // Android's writeTo also throws while a page is started and not finished; here such a page
        // is only left out, since n counts finished pages.
        if (closed) throw new IllegalStateException("document is closed!");
        List<String> objects = new ArrayList<>();
        int n = pageInfos.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(5 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold >>");
        for (int i = 0; i < n; i++) {
            PageCanvas page = pages.get(i);
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " " + page.height + "] "
                    + "/Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (6 + 2 * i) + " 0 R >>");
            String stream = page.content.toString();
            objects.add("<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "endstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    @Implementation
    protected void close() {
        // Android's close also throws while a page is unfinished; this one only marks the document
        // closed.
        closed = true;
    }
}
