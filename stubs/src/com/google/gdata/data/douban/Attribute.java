// Small stand-in for Douban's gdata client, written for this project:
// one <db:attribute name="..">content</db:attribute> of a subject.
package com.google.gdata.data.douban;

public class Attribute {
	private final String name;
	private final String content;

	public Attribute(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
