/*
 * Named URL, kept as an extra document of a contract statement.
 */
package com.elbetec.praxis_app.account.model;

public class DocumentLink {
	public String name;
	public String url;
}
