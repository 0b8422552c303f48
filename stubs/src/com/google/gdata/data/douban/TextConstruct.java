// Small stand-in for Douban's gdata client, written for this project:
// the text of an Atom element (title, summary).
package com.google.gdata.data.douban;

public class TextConstruct {
	private final String text;

	/**
	 * Concrete here; gdata's own TextConstruct is abstract.
	 */
	public TextConstruct(String text) {
		this.text = text == null ? "" : text;
	}

	public String getPlainText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
