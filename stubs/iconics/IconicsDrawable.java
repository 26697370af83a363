// Stand-in for the Iconics library's IconicsDrawable (outside code, not served): a drawable that draws one glyph of
// the icon font (assets/fonts/cameraicons.ttf) in a colour, at a size in dp.
package iconics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import de.monks.libs.layout.FontManager;

public class IconicsDrawable extends Drawable {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String icon = "";
  private int size;

  public IconicsDrawable() {
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(FontManager.getInstance().getTypeface("cameraicons"));
  }

  /**
   * Draws the string itself in the fixed cameraicons font; the library instead looks up the icon
   * by its key and uses that icon's own font.
   */
  public void setIcon(String icon) {
    this.icon = icon == null ? "" : icon;
    invalidateSelf();
  }

  public void setColor(int color) {
    paint.setColor(color);
    invalidateSelf();
  }

  public void setSizeDp(float dp) {
    size = Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    setBounds(0, 0, size, size);
  }

  @Override public int getIntrinsicWidth() { return size; }

  @Override public int getIntrinsicHeight() { return size; }

  @Override
  public void draw(Canvas canvas) {
    Rect b = getBounds();
    paint.setTextSize(b.height());
    Paint.FontMetrics m = paint.getFontMetrics();
    canvas.drawText(icon, b.exactCenterX(), b.exactCenterY() - (m.ascent + m.descent) / 2, paint);
  }

  @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }

  @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }

  @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
