package com.renlator.bookprice.info;

import java.util.List;

/**
 * One search page: the books, the total number of matches, and the read-result code that BookLogic
 * sets to 0, 1 or 2.
 */
public class BookSearchInfo extends ReadDataBaseInfo {
	private List<BookBaseInfo> books;
	private int total;

	public List<BookBaseInfo> getBooks() {
		return books;
	}

	public void setBooks(List<BookBaseInfo> books) {
		this.books = books;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
