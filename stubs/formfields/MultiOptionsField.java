// Stand-in for formfields.MultiOptionsField (a field type of the maker's forms library, outside code that can't be had here):
// a field whose values are chosen from its options (key = stored value, value = label, in display order); the value
// lists the chosen keys as "[key1,key2]".
package formfields;

import de.monks.libs.forms.FormField;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiOptionsField extends FormField {
    public Map<String, String> options = new LinkedHashMap<>();
}
