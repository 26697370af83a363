// Stand-in for inputs.InputField (the maker's forms library, outside code that can't be had here): a field typed
// in as text.
package inputs;

import de.monks.libs.forms.FormField;

public class InputField extends FormField {
}
