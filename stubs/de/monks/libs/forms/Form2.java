// Stand-in for de.monks.libs.forms.Form2 (the maker's forms library, outside code that can't be had here):
// a form read from its XML text, <form><fieldset><group title=".."><field name=".." type=".." ../></group></fieldset></form>.
// Each field element's attributes are its properties; <option value="key">label</option> children give the options.
// The field's class comes from its type, or from a class="..." attribute naming a FormField subclass.
package de.monks.libs.forms;

import formfields.InfoField;
import formfields.MultiOptionsField;
import formfields.OptionsField;
import formfields.TextAreaField;
import formfields.TextInputField;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Form2 {
    /** Draws the form and shows its errors; set by the screen. */
    public FormRenderer renderer;

    private final List<Fieldset> fieldsets = new ArrayList<>();

    public Form2(String xml) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("form XML cannot be read: " + e.getMessage(), e);
        }
        for (Element fs : children(root, "fieldset")) {
            Fieldset fieldset = new Fieldset();
            for (Element g : children(fs, "group")) {
                FieldGroup group = new FieldGroup();
                group.title = g.getAttribute("title");
                for (Element f : children(g, "field")) group.fields.add(createField(f));
                fieldset.groups.add(group);
            }
            fieldsets.add(fieldset);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) list.add((Element) n);
        }
        return list;
    }

    private FormField createField(Element e) {
        String type = e.getAttribute("type");
        FormField field;
        try {
            if (e.hasAttribute("class")) {
                field = (FormField) Class.forName(e.getAttribute("class")).getConstructor().newInstance();
            } else if (type.equals("radio") || type.equals("radioscala")) {
                field = new OptionsField();
            } else if (type.equals("checkbox")) {
                field = new MultiOptionsField();
            } else if (type.equals("caption") || type.equals("text")) {
                field = new InfoField();
            } else if (type.equals("string")) {
                field = e.getAttribute("control").equals("textarea") ? new TextAreaField() : new TextInputField();
            } else {
                field = new FormField();
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("form field class " + e.getAttribute("class") + " cannot be made", ex);
        }
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            field.properties.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        Map<String, String> options = new LinkedHashMap<>();
        for (Element o : children(e, "option")) options.put(o.getAttribute("value"), o.getTextContent().trim());
        if (field instanceof OptionsField) ((OptionsField) field).options = options;
        if (field instanceof MultiOptionsField) ((MultiOptionsField) field).options = options;
        field.form = this;
        field.name = e.getAttribute("name");
        field.type = type;
        field.control = e.getAttribute("control");
        field.title = e.getAttribute("title");
        field.subtitle = e.getAttribute("subtitle");
        field.text = e.getAttribute("text");
        field.mode = e.getAttribute("mode");
        field.value = e.getAttribute("value");
        if (e.hasAttribute("resolution")) field.resolution = Integer.parseInt(e.getAttribute("resolution"));
        field.required = e.getAttribute("required").equals("true");
        field.disabled = e.getAttribute("disabled").equals("true");
        field.locked = e.getAttribute("locked").equals("true");
        field.exportDisabled = e.getAttribute("export").equals("false");
        return field;
    }

    public List<Fieldset> getFieldsets() {
        return fieldsets;
    }

    /** All fields in the order of the form. */
    public List<FormField> getFields() {
        List<FormField> fields = new ArrayList<>();
        for (Fieldset fs : fieldsets) for (FieldGroup g : fs.groups) fields.addAll(g.fields);
        return fields;
    }

    public FormField getField(String name) {
        for (FormField f : getFields()) if (f.name.equals(name)) return f;
        return null;
    }

    /** Sets the value of the field of that name; a name the form has no field for is ignored. */
    public void setValue(String name, String value) {
        FormField f = getField(name);
        if (f != null) f.value = value != null ? value : "";
    }

    public void set(String name, String value) {
        setValue(name, value);
    }

    public void setAll(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) setValue(e.getKey(), e.getValue());
    }

    public void setValues(Map<String, String> values) {
        setAll(values);
    }

    /** The field's value, "" when it has none or the form has no such field. */
    public String getValue(String name) {
        FormField f = getField(name);
        return f != null ? f.value : "";
    }

    public String get(String name) {
        return getValue(name);
    }

    public String getString(String name) {
        return getValue(name);
    }

    /** Name to value of every field that holds a value, in the order of the form. */
    public Map<String, String> values() {
        Map<String, String> values = new LinkedHashMap<>();
        for (FormField f : getFields()) if (!f.noValue) values.put(f.name, f.value);
        return values;
    }

    public Map<String, String> getValues() {
        return values();
    }

    /** Checks every field; each keeps its errors for isValid and getFirstNiceError. */
    public void validate() {
        for (FormField f : getFields()) f.isValid();
    }

    public void collectFields() {
        validate();
    }

    /** Whether the last validate found no errors. */
    public boolean isValid() {
        for (FormField f : getFields()) if (!f.errors.isEmpty()) return false;
        return true;
    }
}
