// Stand-in for formfields.OptionsField (a field type of the maker's forms library, outside code that can't be had here):
// a field whose value is chosen from its options (key = stored value, value = label, in display order).
package formfields;

import de.monks.libs.forms.FormField;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionsField extends FormField {
    public Map<String, String> options = new LinkedHashMap<>();
}
