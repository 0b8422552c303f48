// Small stand-in for Douban's gdata client, written for this project:
// an Atom <feed> with its opensearch numbers and its entries.
package com.google.gdata.data.douban;

import java.util.ArrayList;
import java.util.List;

public class BaseFeed<E extends BaseEntry> {
	private String title;
	private int totalResults;
	private int startIndex = 1;
	private int itemsPerPage;
	private final List<E> entries = new ArrayList<E>();

	public String getTitleText() {
		return title;
	}

	public void setTitleText(String title) {
		this.title = title;
	}

	/** opensearch:totalResults, or the number of entries when the feed has none. */
	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public List<E> getEntries() {
		return entries;
	}
}
