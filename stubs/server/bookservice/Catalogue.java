// Part of the local stand-in for the servers the app calls (the book service, Douban, Dangdang,
// cover images), written for this project: reads stubs/catalogue.json and answers look-ups on it.
package bookservice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalogue {

	/** One book of the catalogue. Store prices are plain numbers ("33.80"), null when not sold. */
	static final class Book {
		final int index;
		final String isbn13, isbn10, subjectId, dangdangPid, title, entitle, translator, publisher,
				pubdate, pages, price, binding, summary, authorIntro;
		final List<String> authors, tags;
		final float average;
		final int numRaters;
		final String priceDangdang, priceAmazon, priceJd;

		Book(int index, JSONObject o) throws JSONException {
			this.index = index;
			isbn13 = o.getString("isbn13");
			isbn10 = toIsbn10(isbn13);
			subjectId = o.getString("subjectid");
			dangdangPid = o.optString("dangdang_pid", "");
			title = o.getString("title");
			entitle = o.optString("entitle", "");
			translator = o.optString("translator", "");
			publisher = o.optString("publisher", "");
			pubdate = o.optString("pubdate", "");
			pages = o.optString("pages", "");
			price = o.optString("price", "");
			binding = o.optString("binding", "");
			summary = o.optString("summary", "");
			authorIntro = o.optString("author_intro", "");
			authors = strings(o.optJSONArray("authors"));
			tags = strings(o.optJSONArray("tags"));
			JSONObject r = o.optJSONObject("rating");
			average = r == null ? 0f : (float) r.optDouble("average", 0);
			numRaters = r == null ? 0 : r.optInt("numRaters", 0);
			JSONObject p = o.optJSONObject("prices");
			priceDangdang = p == null ? null : price(p, "dangdang");
			priceAmazon = p == null ? null : price(p, "amazon");
			priceJd = p == null ? null : price(p, "360buy");
		}

		private static String price(JSONObject p, String key) {
			if (!p.has(key) || p.isNull(key)) {
				return null;
			}
			String s = p.optString(key, "").trim();
			return s.length() == 0 ? null : s;
		}

		String authorText(String separator) {
			return join(authors, separator);
		}

		/** "author / publisher / pubdate / price", as the app's lists show a book. */
		String shortLine() {
			return authorText(",") + " / " + publisher + " / " + pubdate + " / " + price;
		}

		boolean matches(String word) {
			if (word == null) {
				return false;
			}
			String w = word.trim().toLowerCase(Locale.ROOT);
			if (w.length() == 0) {
				return false;
			}
			if (title.toLowerCase(Locale.ROOT).contains(w) || entitle.toLowerCase(Locale.ROOT).contains(w)) {
				return true;
			}
			for (String a : authors) {
				if (a.toLowerCase(Locale.ROOT).contains(w)) {
					return true;
				}
			}
			return w.equals(isbn13) || w.equalsIgnoreCase(isbn10);
		}
	}

	static final class Group {
		final String id, name;
		final List<String> members;

		Group(JSONObject o) throws JSONException {
			id = o.getString("id");
			name = o.getString("name");
			members = strings(o.optJSONArray("members"));
		}
	}

	static final class Store {
		final String tag, company, least, fare, hotline;
		final List<String> delivery, about, companySections;

		Store(JSONObject o) throws JSONException {
			tag = o.getString("tag");
			company = o.getString("company");
			least = o.getString("least");
			fare = o.getString("fare");
			hotline = o.optString("hotline", "");
			delivery = strings(o.optJSONArray("delivery"));
			about = strings(o.optJSONArray("about"));
			companySections = strings(o.optJSONArray("company_sections"));
		}
	}

	final File file;
	final JSONObject root;
	final List<Book> books = new ArrayList<Book>();
	final List<Group> groups = new ArrayList<Group>();
	final List<Store> stores = new ArrayList<Store>();
	final List<String> reviewers;

	private Catalogue(File file, JSONObject root) throws JSONException {
		this.file = file;
		this.root = root;
		JSONArray b = root.getJSONArray("books");
		for (int i = 0; i < b.length(); i++) {
			books.add(new Book(i, b.getJSONObject(i)));
		}
		JSONArray g = root.optJSONArray("groups");
		for (int i = 0; g != null && i < g.length(); i++) {
			groups.add(new Group(g.getJSONObject(i)));
		}
		JSONArray s = root.optJSONArray("stores");
		for (int i = 0; s != null && i < s.length(); i++) {
			stores.add(new Store(s.getJSONObject(i)));
		}
		List<String> r = strings(root.optJSONArray("reviewers"));
		reviewers = r.isEmpty() ? Collections.singletonList("读者") : r;
	}

	/**
	 * Loads the catalogue: the system property bookservice.catalogue if set, else
	 * stubs/catalogue.json under the working directory or one of its parents.
	 */
	static Catalogue load() throws IOException {
		File f = locate();
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		try {
			return new Catalogue(f, new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException("bad catalogue " + f + ": " + e.getMessage(), e);
		}
	}

	private static File locate() throws IOException {
		String prop = System.getProperty("bookservice.catalogue");
		if (prop != null && prop.length() > 0) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir", ".")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/catalogue.json");
			if (f.isFile()) {
				return f;
			}
		}
		throw new IOException("stubs/catalogue.json not found from " + dir);
	}

	List<Book> search(String word) {
		List<Book> out = new ArrayList<Book>();
		for (Book b : books) {
			if (b.matches(word)) {
				out.add(b);
			}
		}
		return out;
	}

	Book bySubject(String id) {
		for (Book b : books) {
			if (b.subjectId.equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** By ISBN-13 or ISBN-10 (hyphens and spaces ignored). */
	Book byIsbn(String isbn) {
		if (isbn == null) {
			return null;
		}
		String s = isbn.replace("-", "").replace(" ", "").trim();
		for (Book b : books) {
			if (b.isbn13.equals(s) || b.isbn10.equalsIgnoreCase(s)) {
				return b;
			}
		}
		return null;
	}

	Book byDangdangPid(String pid) {
		for (Book b : books) {
			if (b.dangdangPid.length() > 0 && b.dangdangPid.equals(pid)) {
				return b;
			}
		}
		return null;
	}

	Group group(String id) {
		for (Group g : groups) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	Store store(String tag) {
		for (Store s : stores) {
			if (s.tag.equals(tag)) {
				return s;
			}
		}
		return null;
	}

	String text(String key) {
		return root.optString(key, "");
	}

	List<String> list(String key) {
		return strings(root.optJSONArray(key));
	}

	static List<String> strings(JSONArray a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optString(i, ""));
		}
		return out;
	}

	static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/** ISBN-10 of a 978 ISBN-13 (its check digit recomputed); "" for other prefixes. */
	static String toIsbn10(String isbn13) {
		if (isbn13 == null || isbn13.length() != 13 || !isbn13.startsWith("978")) {
			return "";
		}
		String core = isbn13.substring(3, 12);
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += (core.charAt(i) - '0') * (10 - i);
		}
		int check = (11 - sum % 11) % 11;
		return core + (check == 10 ? "X" : String.valueOf(check));
	}
}
