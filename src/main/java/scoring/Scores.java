package scoring;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scores of a filled form, category to points, kept as a JSON object.
 */
public class Scores {

    private final JSONObject json;

    public Scores(JSONObject json) {
        this.json = json;
    }

    public void put(String category, int score) {
        try {
            json.put(category, score);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Iterable<String> keys() {
        return json::keys;
    }

    public Score get(String category) {
        return new Score(json.optInt(category));
    }

    /** One category's points. */
    public static class Score {
        private final int value;

        Score(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
