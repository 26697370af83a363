// Stand-in for formfields.InfoField (a field type of the maker's forms library, outside code that can't be had here):
// a caption or text that holds no value.
package formfields;

import de.monks.libs.forms.FormField;

public class InfoField extends FormField {
    public InfoField() {
        noValue = true;
    }
}
