/*
 * Plain record of one validation failure: message, field name, caption and placeholder.
 */
package com.elbetec.praxis_app.form.field;

public class Errors {
    public String message;
    public String fieldName;
    public String caption;
    public String placeholder;

}
