// Small stand-in for Douban's gdata client, written for this project:
// reads the Atom documents of the Douban API (a <feed> or a single <entry>) with the
// XmlPull parser. Element names are matched by their local part, so the prefixes
// (db:, gd:, opensearch:) the server chooses do not matter.
package com.google.gdata.data.douban;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AtomParser {

	/** Makes the entry objects of one feed type. */
	public interface EntryMaker<E extends BaseEntry> {
		E make();
	}

	private AtomParser() {
	}

	/**
	 * Reads a feed into the given object. A document whose root is a single <entry> gives a
	 * feed holding that entry.
	 */
	public static <E extends BaseEntry> void readFeed(InputStream in, BaseFeed<E> feed,
			EntryMaker<E> maker) throws IOException, XmlPullParserException {
		XmlPullParser p = open(in);
		String root = p.getName();
		if ("entry".equals(root)) {
			E e = maker.make();
			readEntry(p, e);
			feed.getEntries().add(e);
			feed.setTotalResults(1);
			return;
		}
		if (!"feed".equals(root)) {
			throw new XmlPullParserException("not an Atom feed: <" + root + ">");
		}
		boolean sawTotal = false;
		int depth = p.getDepth();
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG || p.getDepth() != depth + 1) {
				continue;
			}
			String name = p.getName();
			if ("entry".equals(name)) {
				E e = maker.make();
				readEntry(p, e);
				feed.getEntries().add(e);
			} else if ("totalResults".equals(name)) {
				feed.setTotalResults(toInt(readText(p), 0));
				sawTotal = true;
			} else if ("startIndex".equals(name)) {
				feed.setStartIndex(toInt(readText(p), 1));
			} else if ("itemsPerPage".equals(name)) {
				feed.setItemsPerPage(toInt(readText(p), 0));
			} else if ("title".equals(name)) {
				feed.setTitleText(readText(p));
			} else {
				skip(p);
			}
		}
		if (!sawTotal) {
			feed.setTotalResults(feed.getEntries().size());
		}
	}

	/**
	 * Reads a single entry. A document whose root is a <feed> gives its first entry (null when
	 * the feed is empty).
	 */
	public static <E extends BaseEntry> E readEntry(InputStream in, EntryMaker<E> maker)
			throws IOException, XmlPullParserException {
		XmlPullParser p = open(in);
		String root = p.getName();
		if ("entry".equals(root)) {
			E e = maker.make();
			readEntry(p, e);
			return e;
		}
		if (!"feed".equals(root)) {
			throw new XmlPullParserException("not an Atom entry: <" + root + ">");
		}
		int depth = p.getDepth();
		while (next(p, depth)) {
			if (p.getEventType() == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
				if ("entry".equals(p.getName())) {
					E e = maker.make();
					readEntry(p, e);
					return e;
				}
				skip(p);
			}
		}
		return null;
	}

	private static XmlPullParser open(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		int ev = p.next();
		while (ev != XmlPullParser.START_TAG) {
			if (ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("empty document");
			}
			ev = p.next();
		}
		return p;
	}

	/** Advances; false once the end tag of the element at the given depth is reached. */
	private static boolean next(XmlPullParser p, int depth) throws XmlPullParserException, IOException {
		int ev = p.next();
		if (ev == XmlPullParser.END_DOCUMENT) {
			return false;
		}
		return !(ev == XmlPullParser.END_TAG && p.getDepth() == depth);
	}

	/** The parser stands on the entry's start tag; on return it stands on its end tag. */
	private static void readEntry(XmlPullParser p, BaseEntry e) throws XmlPullParserException, IOException {
		int depth = p.getDepth();
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG || p.getDepth() != depth + 1) {
				continue;
			}
			String name = p.getName();
			if ("id".equals(name)) {
				e.setId(readText(p).trim());
			} else if ("title".equals(name)) {
				e.setTitle(new TextConstruct(readText(p)));
			} else if ("summary".equals(name)) {
				e.setSummary(new TextConstruct(readText(p)));
			} else if ("content".equals(name)) {
				e.setContent(new TextConstruct(readText(p)));
			} else if ("updated".equals(name)) {
				e.setUpdated(readText(p).trim());
			} else if ("published".equals(name)) {
				e.setPublished(readText(p).trim());
			} else if ("author".equals(name)) {
				e.getAuthors().add(readPerson(p));
			} else if ("link".equals(name)) {
				e.getLinks().add(new Link(p.getAttributeValue(null, "rel"),
						p.getAttributeValue(null, "href")));
				skip(p);
			} else if ("attribute".equals(name)) {
				String attrName = p.getAttributeValue(null, "name");
				e.getAttributes().add(new Attribute(attrName, readText(p)));
			} else if ("rating".equals(name)) {
				Rating r = new Rating();
				r.setAverage(toFloat(p.getAttributeValue(null, "average")));
				r.setNumRaters(toInt(p.getAttributeValue(null, "numRaters"), 0));
				r.setMin(toInt(p.getAttributeValue(null, "min"), 0));
				r.setMax(toInt(p.getAttributeValue(null, "max"), 10));
				e.setRating(r);
				skip(p);
			} else {
				skip(p);
			}
		}
	}

	private static Person readPerson(XmlPullParser p) throws XmlPullParserException, IOException {
		Person person = new Person();
		int depth = p.getDepth();
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG || p.getDepth() != depth + 1) {
				continue;
			}
			if ("name".equals(p.getName())) {
				person.setName(readText(p).trim());
			} else if ("uri".equals(p.getName())) {
				person.setUri(readText(p).trim());
			} else {
				skip(p);
			}
		}
		return person;
	}

	/** All text inside the current element; the parser ends on its end tag. */
	private static String readText(XmlPullParser p) throws XmlPullParserException, IOException {
		StringBuilder sb = new StringBuilder();
		int depth = p.getDepth();
		while (next(p, depth)) {
			int ev = p.getEventType();
			if (ev == XmlPullParser.TEXT || ev == XmlPullParser.CDSECT
					|| ev == XmlPullParser.ENTITY_REF) {
				String t = p.getText();
				if (t != null) {
					sb.append(t);
				}
			}
		}
		return sb.toString();
	}

	private static void skip(XmlPullParser p) throws XmlPullParserException, IOException {
		if (p.getEventType() != XmlPullParser.START_TAG) {
			return;
		}
		int depth = p.getDepth();
		while (next(p, depth)) {
			// nothing to keep
		}
	}

	private static int toInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	private static float toFloat(String s) {
		if (s == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException ex) {
			return 0f;
		}
	}
}
