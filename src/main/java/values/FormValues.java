/*
 * Wraps one org.json value and tags it with a Kind so callers can branch on it. Kind is NULL for
 * JSON null, a missing entry or text that does not parse; OBJECT for a JSONObject; and VALUE for
 * anything else, arrays included. entry steps into objects and yields a NULL node elsewhere, so
 * lookups chain without null checks.
 */
package values;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form's values as a JSON value: an object of field values (toString gives its JSON text, parse
 * reads it back), or one entry of it (stringOr, raw). A text that is not JSON parses to kind NULL.
 */
public class FormValues {

    public enum Kind { NULL, OBJECT, VALUE }

    public final Kind kind;
    private final Object value;

    public FormValues(Map values) {
        this(new JSONObject(values));
    }

    private FormValues(Object value) {
        // JSONObject.NULL becomes Java null, so a JSON null and an absent entry both read as NULL.
        this.value = value == JSONObject.NULL ? null : value;
        this.kind = this.value == null ? Kind.NULL : this.value instanceof JSONObject ? Kind.OBJECT : Kind.VALUE;
    }

    public static FormValues parse(String json) {
        try {
            // Only the first JSON value of the text is read.
            return new FormValues(new JSONTokener(json).nextValue());
        } catch (JSONException | NullPointerException e) {
            return new FormValues((Object) null);
        }
    }

    /**
     * Changes this object in place and returns it for chaining.
     */
    public FormValues put(String key, Object value) {
        try {
            ((JSONObject) this.value).put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public FormValues entry(String key) {
        return new FormValues(kind == Kind.OBJECT ? ((JSONObject) value).opt(key) : null);
    }

    public String stringOr(String fallback) {
        // A number or boolean comes back as text, e.g. 7 as "7"; objects and NULL give the
        // fallback.
        return kind == Kind.VALUE ? String.valueOf(value) : fallback;
    }

    public Object raw() {
        return value;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Any kind but OBJECT gives an empty map.
        if (kind == Kind.OBJECT) {
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.opt(key));
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
