// Stand-in for de.monks.libs.layout.FontManager (outside layout library that can't be had here): typefaces by name,
// from the app's assets/fonts/<name>.ttf, else the system family of that name.
package de.monks.libs.layout;

import android.content.Context;
import android.graphics.Typeface;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
  private static final FontManager INSTANCE = new FontManager();
  private final Map<String, Typeface> typefaces = new HashMap<>();

  public static FontManager getInstance() { return INSTANCE; }

  public Typeface getTypeface(String name) {
    return typefaces.computeIfAbsent(name, n -> {
      try {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return Typeface.createFromAsset(app.getAssets(), "fonts/" + n + ".ttf");
      } catch (Exception | Error e) {
        return Typeface.create(n, Typeface.NORMAL);
      }
    });
  }
}
