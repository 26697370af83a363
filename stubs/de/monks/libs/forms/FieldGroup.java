// Stand-in for de.monks.libs.forms.FieldGroup (the maker's forms library, outside code that can't be had here).
package de.monks.libs.forms;

import java.util.ArrayList;
import java.util.List;

public class FieldGroup {
    public String title = "";
    public List<FormField> fields = new ArrayList<>();
}
