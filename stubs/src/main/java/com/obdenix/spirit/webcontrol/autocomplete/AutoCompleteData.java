/*
 * Stand-in for the web framework's autocomplete entry (not served by any registry).
 */
package com.obdenix.spirit.webcontrol.autocomplete;

import java.util.Map;

public class AutoCompleteData {

	private final String value;
	private final String text;
	private final String info;
	private Map orgData;

	public AutoCompleteData(String value, String text) {
		this(value, text, null);
	}

	public AutoCompleteData(String value, String text, String info) {
		this.value = value;
		this.text = text;
		this.info = info;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public String getInfo() {
		return info;
	}

	public Map getOrgData() {
		return orgData;
	}

	public void setOrgData(Map orgData) {
		this.orgData = orgData;
	}
}
