/*
 * Key/value pair with failed and cached flags, both false until a caller sets them.
 */
package com.elbetec.praxis_app.account.model;

public class AccountProperty {
    public String key;
    public String value;
    public boolean failed = false;
    public boolean cached = false;

    public AccountProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
