package app.util;

import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {

  /**
   * Null, empty or whitespace-only text returns null, not an empty Spanned.
   */
  public static Spanned fromHtml(String text) {
    if (isEmpty(text)) return null;

    // replace line breaks with break tag to support line breaks of text and the rich text
    String html = text.replace("\n", "<br/>");
    // FROM_HTML_MODE_COMPACT needs API level 24 or above.
    return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
  }

  public static boolean isEmpty(String text) {
    return text == null || text.trim().isEmpty();
  }

}
