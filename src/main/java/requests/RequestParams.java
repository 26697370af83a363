/*
 * Keeps pairs in insertion order and joins them, each encoded as UTF-8, anew on every build call;
 * toString returns the same body.
 */
package requests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a backend request, in the order they were added; build() gives the
 * form-urlencoded body, e.g. "id=7&patient%5Btoken%5D=abc".
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams add(String key, Object value) {
        // A repeated key replaces its value but keeps its first position.
        params.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                // A null value still writes the key and "=", e.g. "token=".
                if (e.getValue() != null) body.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
