// Stand-in for formfields.TextInputField (a field type of the maker's forms library, outside code that can't be had here).
package formfields;

import inputs.InputField;

public class TextInputField extends InputField {
}
