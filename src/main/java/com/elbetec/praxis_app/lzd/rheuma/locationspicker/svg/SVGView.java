/*
 * Reads an SVG asset with the platform's XML pull parser and turns each path element into an
 * SVGPath. All of an element's attributes are copied into its properties, "class" becomes its type
 * (empty when absent), and "d" is tokenized and replayed into the path's ScaledPath as move, line,
 * cubic and close segments. Any exception while opening or parsing is logged and ends reading;
 * paths finished before it stay in the list.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker.svg;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view over the path elements of an SVG asset; subclasses draw them. Path data may use M, L, H,
 * V, C and Z, absolute or relative.
 */
public class SVGView extends View {
    /**
     * Each match is either one command letter or one number with optional sign, fraction and
     * exponent; commas and whitespace fall between matches and are dropped, so "M10,20l5-3" yields
     * M, 10, 20, l, 5, -3.
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    public List<SVGPath> paths = new ArrayList<>();

    public SVGView(Context context, String asset) {
        super(context);
        try (InputStream in = context.getAssets().open(asset)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                // Only start tags named path are used; attributes of any other element are not
                // applied to the paths.
                if (e != XmlPullParser.START_TAG || !parser.getName().equals("path")) continue;
                SVGPath svgPath = new SVGPath();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    svgPath.properties.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                String type = svgPath.properties.get("class");
                svgPath.type = type == null ? "" : type;
                // A path without "d" is still added, with no segments, because parse treats null
                // as empty.
                parse(svgPath.path, svgPath.properties.get("d"));
                paths.add(svgPath);
            }
        } catch (Exception ex) {
            Log.e("SVGView", "cannot read " + asset, ex);
        }
    }

    /**
     * Walks the tokens while tracking the current point and the start of the subpath. A number
     * with no letter before it repeats the last command, and after M that command becomes L (or
     * l), so "m10 10 5 0" moves to (10,10) and then draws a line to (15,10).
     */
    private static void parse(SVGPath.ScaledPath path, String d) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(d == null ? "" : d);
        while (m.find()) tokens.add(m.group());
        float x = 0, y = 0, startX = 0, startY = 0;
        char cmd = 'M';
        for (int i = 0; i < tokens.size(); ) {
            if (Character.isLetter(tokens.get(i).charAt(0))) cmd = tokens.get(i++).charAt(0);
            boolean rel = Character.isLowerCase(cmd);
            // The origin is taken once per command, so all three points of a relative C are
            // measured from the point before the curve.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    startX = x;
                    startY = y;
                    path.add(0, x, y);
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                case 'H':
                case 'V':
                    // H reads only x and keeps y, V reads only y and keeps x: from (15,10), "V30"
                    // draws a line to (15,30).
                    char c = Character.toUpperCase(cmd);
                    if (c != 'V') x = ox + f(tokens, i++);
                    if (c != 'H') y = oy + f(tokens, i++);
                    path.add(1, x, y);
                    break;
                case 'C':
                    float x1 = ox + f(tokens, i++), y1 = oy + f(tokens, i++);
                    float x2 = ox + f(tokens, i++), y2 = oy + f(tokens, i++);
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    path.add(2, x1, y1, x2, y2, x, y);
                    break;
                default:
                    // Z returns the current point to the subpath start, so a following relative
                    // command is measured from there.
                    x = startX;
                    y = startY;
                    path.add(3);
                    // A number right after Z leaves cmd at Z, so without this skip it would be
                    // read as another Z with i never advancing and the loop would not end.
                    if (i < tokens.size() && !Character.isLetter(tokens.get(i).charAt(0))) i++;
            }
        }
    }

    /**
     * Too few numbers or a malformed one throws here; the exception leaves parse before the path
     * is added and reaches the constructor's catch, which ends reading.
     */
    private static float f(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }
}
