// Small stand-in for Douban's gdata client, written for this project:
// the fields an Atom <entry> of the Douban API carries.
package com.google.gdata.data.douban;

import java.util.ArrayList;
import java.util.List;

public class BaseEntry {
	private String id;
	private TextConstruct title;
	private TextConstruct summary;
	/**
	 * content is a TextConstruct here, while gdata's BaseEntry.getContent() returns a Content.
	 */
	private TextConstruct content;
	/**
	 * updated and published are plain strings here, where the gdata library's BaseEntry gives them
	 * as DateTime objects.
	 */
	private String updated;
	private String published;
	private final List<Person> authors = new ArrayList<Person>();
	private final List<Link> links = new ArrayList<Link>();
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private Rating rating;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TextConstruct getTitle() {
		return title;
	}

	public void setTitle(TextConstruct title) {
		this.title = title;
	}

	/** null when the entry has no summary. */
	public TextConstruct getSummary() {
		return summary;
	}

	public void setSummary(TextConstruct summary) {
		this.summary = summary;
	}

	public TextConstruct getContent() {
		return content;
	}

	public void setContent(TextConstruct content) {
		this.content = content;
	}

	/** The text of <updated>; its toString() is the date as served. */
	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public List<Person> getAuthors() {
		return authors;
	}

	/** Links in document order. */
	public List<Link> getLinks() {
		return links;
	}

	/** The first link with the given rel, or null. */
	public Link getLink(String rel) {
		// Matches on rel alone, where gdata's BaseEntry.getLink takes a rel and a type; a null rel
		// throws here once the entry has a link.
		for (Link l : links) {
			if (rel.equals(l.getRel())) {
				return l;
			}
		}
		return null;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	/** Never null: an entry without <gd:rating> has a rating of 0 from 0 raters. */
	public Rating getRating() {
		if (rating == null) {
			rating = new Rating();
		}
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}
}
