/*
 * Parses the service's XML answers with DOM. elements parses the whole text and finds every
 * element with the given tag anywhere under the root, and the public methods turn those into
 * IntimityInfo items or joined section text. XML that cannot be parsed gives an empty list or an
 * empty string rather than an error.
 */
package com.renlator.bookprice.utils;

import com.renlator.bookprice.info.IntimityInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the service's XML answers: intimity items (title, value) and notice sections.
 */
public class XMLParseUtil {

	public static ArrayList<IntimityInfo> intimityToList(String xml) {
		ArrayList<IntimityInfo> list = new ArrayList<IntimityInfo>();
		NodeList items = elements(xml, "item");
		// items is null when parsing failed, so the loop then runs zero times.
		for (int i = 0; items != null && i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			IntimityInfo info = new IntimityInfo();
			info.setTitle(text(item, "title"));
			info.setValue(text(item, "value"));
			list.add(info);
		}
		return list;
	}

	/**
	 * The section texts, one per line.
	 */
	public static String sectionParse(String xml) {
		StringBuilder sb = new StringBuilder();
		NodeList sections = elements(xml, "section");
		for (int i = 0; sections != null && i < sections.getLength(); i++) {
			// A newline goes only between sections; sections "A" and "B" give "A\nB".
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(sections.item(i).getTextContent());
		}
		return sb.toString();
	}

	private static NodeList elements(String xml, String tag) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement().getElementsByTagName(tag);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// Uses the first match only; a missing child gives "" rather than null.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
