// Stand-in for de.monks.libs.layout.Styles (outside layout library that can't be had here): the style classes of a
// selector such as "label.icon.bigIcon.colored" get their plainest meaning: text colour and size, background colour.
package de.monks.libs.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;

public class Styles {
  private static final Styles INSTANCE = new Styles();
  private static final Map<String, Integer> COLORS = new HashMap<>(), BACKGROUNDS = new HashMap<>(), SIZES = new HashMap<>();

  static {
    put(COLORS, 0xFF00897B, "colored", "iconGreen");
    put(COLORS, 0xFF00695C, "darkColored");
    put(COLORS, 0xFFFFFFFF, "white", "whiteColored");
    put(COLORS, 0xFF000000, "black");
    put(COLORS, 0xFF212121, "almostblack", "almostBlack", "darkText");
    put(COLORS, 0xFF424242, "darkGray");
    put(COLORS, 0xFF757575, "gray", "grayColored", "gray01", "grayLabel", "gray_small", "date", "timestamp");
    put(COLORS, 0xFFBDBDBD, "lightGray");
    put(COLORS, 0xFFC62828, "red", "redIcon", "iconRed");
    put(BACKGROUNDS, 0xFF00695C, "darkBar");
    put(BACKGROUNDS, 0xFFC62828, "redBar");
    put(BACKGROUNDS, 0xFFEEEEEE, "lightGrayBackground");
    put(BACKGROUNDS, 0xFF424242, "darkLine");
    put(BACKGROUNDS, 0xFFE8E8E8, "patient");
    put(BACKGROUNDS, 0xFFD5EFEA, "doctor");
    put(SIZES, 11, "verysmall", "gray_small");
    put(SIZES, 13, "small", "timestamp", "date");
    put(SIZES, 16, "smallIcon");
    put(SIZES, 18, "header2", "big");
    put(SIZES, 22, "header1", "icon", "midIcon");
    put(SIZES, 28, "bigIcon");
    put(SIZES, 36, "iconSmiley");
    put(SIZES, 40, "fertilityBigIcon");
  }

  private static void put(Map<String, Integer> map, int value, String... classes) {
    for (String c : classes) map.put(c, value);
  }

  public static Styles getInstance() { return INSTANCE; }

  private static String[] classes(String selector) {
    int dot = selector.indexOf('.');
    return dot < 0 ? new String[0] : selector.substring(dot + 1).split("\\.");
  }

  private static Integer last(Map<String, Integer> map, String selector) {
    Integer value = null;
    for (String c : classes(selector)) if (map.containsKey(c)) value = map.get(c);
    return value;
  }

  /** A colour of the selector: property "color" or "background-color"; black if it names none. */
  public int getColor(String selector, String property) {
    Integer c = property.startsWith("background") ? last(BACKGROUNDS, selector) : null;
    if (c == null) c = last(COLORS, selector);
    return c != null ? c : Color.BLACK;
  }

  public int getValue(String selector, String property) { return getColor(selector, property); }

  public int getInt(String selector, String property) { return getColor(selector, property); }

  public void apply(View view, String selector) {
    Integer background = last(BACKGROUNDS, selector);
    if (background != null) {
      if (selector.contains(".hover")) background = darker(background);
      GradientDrawable shape = new GradientDrawable();
      shape.setColor(background);
      if (selector.contains(".rounded")) shape.setCornerRadius(LayoutDimensions.dp(5));
      view.setBackground(shape);
    }
    if (!(view instanceof TextView)) return;
    TextView text = (TextView) view;
    String[] classes = classes(selector);
    java.util.List<String> list = java.util.Arrays.asList(classes);
    if (selector.startsWith("label")) { // labels start from the plain label style
      text.setTextColor(0xFF212121);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      text.setGravity(Gravity.START);
      text.setTypeface(Typeface.DEFAULT);
    }
    Integer color = last(COLORS, selector), size = last(SIZES, selector);
    if (color != null) text.setTextColor(color);
    if (size != null) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    if (list.contains("centered")) text.setGravity(Gravity.CENTER_HORIZONTAL);
    if (list.contains("rightAligned") || list.contains("alignRight")) text.setGravity(Gravity.END);
    if (list.contains("iconCamera")) text.setTypeface(FontManager.getInstance().getTypeface("cameraicons"));
    if (list.contains("icon")) text.setMinWidth(Math.round(text.getTextSize())); // an icon glyph is as wide as its size
    if (list.contains("bold") || list.contains("textbold")) text.setTypeface(text.getTypeface(), Typeface.BOLD);
  }

  public void applyStyle(View view, String selector) { apply(view, selector); }

  public void applyStyles(View view, String selector) { apply(view, selector); }

  private static int darker(int color) {
    return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
  }
}
