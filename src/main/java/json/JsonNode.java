package json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * A JSON value: an object built from a map or parsed from text (toString gives its JSON text),
 * or one member of it. A text that is not JSON, or a missing member, is an empty node.
 */
public class JsonNode {

    private final Object value;

    public JsonNode(Map values) {
        this.value = new JSONObject(values);
    }

    private JsonNode(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public static JsonNode parse(String json) {
        try {
            return new JsonNode(new JSONTokener(json).nextValue());
        } catch (JSONException | NullPointerException e) {
            return new JsonNode((Object) null);
        }
    }

    public JsonNode get(String key) {
        return new JsonNode(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /** The value as text, or fallback for an empty node or an object. */
    public String asString(String fallback) {
        return value == null || value instanceof JSONObject ? fallback : String.valueOf(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
