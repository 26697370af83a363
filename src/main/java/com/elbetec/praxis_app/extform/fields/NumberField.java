package com.elbetec.praxis_app.extform.fields;

import inputs.InputField;

/**
 * A whole number typed in (type "number"; forms name it with class="...NumberField"). Form2 checks it is one.
 */
public class NumberField extends InputField {
}
