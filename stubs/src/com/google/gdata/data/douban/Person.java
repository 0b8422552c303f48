// Small stand-in for Douban's gdata client, written for this project:
// an Atom <author> (only its name and uri are kept).
package com.google.gdata.data.douban;

public class Person {
	private String name;
	private String uri;

	public Person() {
	}

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
