// Small stand-in for Douban's gdata client, written for this project:
// fetches Atom documents from the Douban book API over plain HTTP GET and reads them
// into the data classes of com.google.gdata.data.douban.
package com.google.gdata.client.douban;

import com.google.gdata.data.douban.AtomParser;
import com.google.gdata.data.douban.ReviewEntry;
import com.google.gdata.data.douban.ReviewFeed;
import com.google.gdata.data.douban.SubjectEntry;
import com.google.gdata.data.douban.SubjectFeed;
import com.google.gdata.util.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class DoubanService {

	public static final String API_BASE = "http://api.douban.com";
	public static final String BOOK_SUBJECT = API_BASE + "/book/subject/";
	public static final String BOOK_SUBJECTS = API_BASE + "/book/subjects";

	private static final int TIMEOUT_MS = 15000;

	private static final AtomParser.EntryMaker<SubjectEntry> SUBJECTS =
			new AtomParser.EntryMaker<SubjectEntry>() {
				public SubjectEntry make() {
					return new SubjectEntry();
				}
			};
	private static final AtomParser.EntryMaker<ReviewEntry> REVIEWS =
			new AtomParser.EntryMaker<ReviewEntry>() {
				public ReviewEntry make() {
					return new ReviewEntry();
				}
			};

	private final String applicationName;
	/**
	 * apiKey and secret are only stored: no request here sends a key or an OAuth signature, where
	 * the real Douban client signs its requests with them.
	 */
	private final String apiKey;
	private final String secret;

	/** The last flag (private/signed access in the real client) is not used here. */
	public DoubanService(String applicationName, String apiKey, String secret, boolean signed) {
		this.applicationName = applicationName;
		this.apiKey = apiKey;
		this.secret = secret;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * One book. The argument is a bare subject id ("1234567") or a full subject URL
	 * (http://api.douban.com/book/subject/1234567 or .../book/subject/isbn/9787...).
	 */
	public SubjectEntry getBook(String idOrUrl) throws IOException, ServiceException {
		if (idOrUrl == null || idOrUrl.trim().length() == 0) {
			throw new ServiceException("no subject id");
		}
		String s = idOrUrl.trim();
		String url = s.startsWith("http://") || s.startsWith("https://") ? s : BOOK_SUBJECT + s;
		SubjectEntry e = parseEntry(get(url), SUBJECTS);
		if (e == null) {
			throw new ServiceException("no subject in the answer of " + url);
		}
		return e;
	}

	/**
	 * Searches books. queryText is already URL-encoded; startIndex is 1-based.
	 * The first argument (a tag in the real API) is not used.
	 */
	public SubjectFeed findBook(String tag, String queryText, int startIndex, int maxResults)
			throws IOException, ServiceException {
		StringBuilder url = new StringBuilder(BOOK_SUBJECTS).append("?q=")
				.append(queryText == null ? "" : queryText.trim().replace(" ", "+"));
		if (tag != null && tag.length() > 0) {
			url.append("&tag=").append(tag);
		}
		url.append("&start-index=").append(startIndex).append("&max-results=").append(maxResults);
		SubjectFeed feed = new SubjectFeed();
		parseFeed(get(url.toString()), feed, SUBJECTS);
		return feed;
	}

	/** Reviews of one book; start is 1-based, orderby e.g. "time" or "score". */
	public ReviewFeed getBookReviews(String subjectId, int start, int max, String orderby)
			throws IOException, ServiceException {
		StringBuilder url = new StringBuilder(BOOK_SUBJECT).append(subjectId)
				.append("/reviews?start-index=").append(start).append("&max-results=").append(max);
		if (orderby != null && orderby.length() > 0) {
			url.append("&orderby=").append(orderby);
		}
		ReviewFeed feed = new ReviewFeed();
		parseFeed(get(url.toString()), feed, REVIEWS);
		return feed;
	}

	/** One review by its URL; a feed answer gives its first review. */
	public ReviewEntry getReview(String url) throws IOException, ServiceException {
		ReviewEntry e = parseEntry(get(url), REVIEWS);
		if (e == null) {
			throw new ServiceException("no review in the answer of " + url);
		}
		return e;
	}

	private static <E extends com.google.gdata.data.douban.BaseEntry> E parseEntry(byte[] body,
			AtomParser.EntryMaker<E> maker) throws IOException, ServiceException {
		try {
			return AtomParser.readEntry(new ByteArrayInputStream(body), maker);
		} catch (XmlPullParserException ex) {
			throw new ServiceException("unreadable answer: " + ex.getMessage());
		}
	}

	private static <E extends com.google.gdata.data.douban.BaseEntry> void parseFeed(byte[] body,
			com.google.gdata.data.douban.BaseFeed<E> feed, AtomParser.EntryMaker<E> maker)
			throws IOException, ServiceException {
		try {
			AtomParser.readFeed(new ByteArrayInputStream(body), feed, maker);
		} catch (XmlPullParserException ex) {
			throw new ServiceException("unreadable answer: " + ex.getMessage());
		}
	}

	/** HTTP GET; IOException when the server cannot be reached, ServiceException unless 200. */
	private byte[] get(String url) throws IOException, ServiceException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			con.setRequestProperty("Accept", "application/atom+xml");
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ServiceException(code + " " + con.getResponseMessage() + " for " + url, code);
			}
			InputStream in = con.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
