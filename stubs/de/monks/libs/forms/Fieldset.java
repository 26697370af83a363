// Stand-in for de.monks.libs.forms.Fieldset (the maker's forms library, outside code that can't be had here).
package de.monks.libs.forms;

import java.util.ArrayList;
import java.util.List;

public class Fieldset {
    public List<FieldGroup> groups = new ArrayList<>();
}
