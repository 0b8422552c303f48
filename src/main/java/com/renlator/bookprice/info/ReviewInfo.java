/*
 * One review: id, title, summary, link and update time, all strings. Only summary has a getter;
 * the rest can be set but not read back here.
 */
package com.renlator.bookprice.info;

public class ReviewInfo {
	private String id;
	private String title;
	private String summary;
	private String link;
	private String updated;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}
}
