/*
 * One contact for the people widget: display name, lookup key, contact id and raw photo bytes.
 */
package com.selmevex.launcher.peoplewidget;

public final class ContactEntry {
	private PeopleWidget widget;
	String displayName;
	String lookupKey;
	Long contactId;
	byte[] photo;
	
	public ContactEntry(PeopleWidget widget) {
		this.widget = widget;
	}
}
