// Small stand-in for Douban's gdata client, written for this project:
// an Atom <link rel=".." href=".."/>.
package com.google.gdata.data.douban;

public class Link {
	private final String rel;
	private final String href;

	public Link(String rel, String href) {
		this.rel = rel;
		this.href = href;
	}

	public String getRel() {
		return rel;
	}

	public String getHref() {
		return href;
	}
}
