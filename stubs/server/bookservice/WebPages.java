// Part of the local stand-in for the servers the app calls, written for this project: what the
// app reads on port 80, chosen by the Host header — the Douban book API (Atom feeds), the Douban
// web search page, the Dangdang search page and product pages (gb2312), and the cover images.
package bookservice;

import bookservice.Catalogue.Book;
import bookservice.StubServer.Request;
import bookservice.StubServer.Response;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class WebPages {

	static final Charset GB2312 = Charset.forName("GB2312");
	static final String API = "http://api.douban.com";
	static final String DOUBAN_COVERS = "http://img3.douban.com/covers/";
	static final String DANGDANG_COVERS = "http://img.dangdang.com/covers/";
	static final String DANGDANG_PRODUCT = "http://product.dangdang.com/product.aspx?product_id=";
	/** Rows per Douban web search page (the app steps "start" by Cache.LIMIT, which is 10). */
	static final int DOUBAN_WEB_PAGE = 10;
	static final int DANGDANG_PAGE = 25;

	private static final String NAMESPACES = " xmlns=\"http://www.w3.org/2005/Atom\""
			+ " xmlns:db=\"http://www.douban.com/xmlns/\" xmlns:gd=\"http://schemas.google.com/g/2005\""
			+ " xmlns:opensearch=\"http://a9.com/-/spec/opensearchrss/1.0/\"";

	private final Catalogue cat;

	WebPages(Catalogue cat) {
		this.cat = cat;
	}

	File catalogueFile() {
		return cat.file;
	}

	Response handle(Request r) {
		Response img = BookService.image(r.path);
		if (img != null) {
			return img;
		}
		String host = r.host;
		if (host.equals("api.douban.com")) {
			return doubanApi(r);
		}
		if (host.equals("www.douban.com") || host.equals("book.douban.com")) {
			if (r.path.equals("/subject_search") || r.path.equals("/subject_search/")) {
				return doubanSearchPage(r);
			}
			return Response.notFound();
		}
		if (host.equals("search.dangdang.com")) {
			return dangdangSearch(r);
		}
		if (host.equals("m.dangdang.com") || host.equals("product.dangdang.com")) {
			String pid = r.param("pid");
			if (pid.length() == 0) {
				pid = r.param("product_id");
			}
			return dangdangProduct(pid.trim());
		}
		return Response.notFound();
	}

	// ---------------------------------------------------------------- Douban API

	private Response doubanApi(Request r) {
		String path = r.path;
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path.equals("/book/subjects")) {
			return searchFeed(r);
		}
		if (path.startsWith("/book/subject/isbn/")) {
			Book b = cat.byIsbn(path.substring("/book/subject/isbn/".length()));
			return b == null ? Response.notFound() : Response.atom(entry(b, true));
		}
		if (path.startsWith("/book/subject/")) {
			String rest = path.substring("/book/subject/".length());
			int slash = rest.indexOf('/');
			Book b = cat.bySubject(slash < 0 ? rest : rest.substring(0, slash));
			if (b == null) {
				return Response.notFound();
			}
			if (slash < 0) {
				return Response.atom(entry(b, true));
			}
			if (rest.substring(slash + 1).equals("reviews")) {
				return reviewFeed(r, b);
			}
			return Response.notFound();
		}
		return Response.notFound();
	}

	private Response searchFeed(Request r) {
		String q = r.param("q").trim();
		List<Book> found = q.length() == 0 ? Collections.<Book>emptyList() : cat.search(q);
		int start = Math.max(1, r.intParam("start-index", 1));
		int max = r.intParam("max-results", 10);
		if (max <= 0) {
			max = 10;
		}
		StringBuilder sb = new StringBuilder(XML_HEAD).append("<feed").append(NAMESPACES).append('>')
				.append("<title>搜索 ").append(esc(q)).append(" 的结果</title>")
				.append("<opensearch:totalResults>").append(found.size()).append("</opensearch:totalResults>")
				.append("<opensearch:startIndex>").append(start).append("</opensearch:startIndex>")
				.append("<opensearch:itemsPerPage>").append(max).append("</opensearch:itemsPerPage>");
		for (int i = start - 1; i < found.size() && i < start - 1 + max; i++) {
			sb.append('\n').append(entry(found.get(i), false));
		}
		return Response.atom(sb.append("\n</feed>").toString());
	}

	static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/** A book subject entry; links in the order self, alternate, image. */
	private String entry(Book b, boolean document) {
		StringBuilder sb = new StringBuilder();
		if (document) {
			sb.append(XML_HEAD);
		}
		sb.append("<entry").append(document ? NAMESPACES : "").append('>')
				.append("<id>").append(API).append("/book/subject/").append(b.subjectId).append("</id>")
				.append("<title>").append(esc(b.title)).append("</title>")
				.append("<category scheme=\"http://www.douban.com/2007#kind\" term=\"http://www.douban.com/2007#book\"/>");
		for (String a : b.authors) {
			sb.append("<author><name>").append(esc(a)).append("</name></author>");
		}
		sb.append("<link href=\"").append(API).append("/book/subject/").append(b.subjectId).append("\" rel=\"self\"/>")
				.append("<link href=\"http://book.douban.com/subject/").append(b.subjectId).append("/\" rel=\"alternate\"/>")
				.append("<link href=\"").append(DOUBAN_COVERS).append(b.isbn13).append(".png\" rel=\"image\"/>")
				.append("<summary>").append(esc(b.summary)).append("</summary>");
		attr(sb, "isbn10", b.isbn10);
		attr(sb, "isbn13", b.isbn13);
		attr(sb, "title", b.title);
		attr(sb, "pages", b.pages);
		for (String a : b.authors) {
			attr(sb, "author", a);
		}
		if (b.translator.length() > 0) {
			attr(sb, "translator", b.translator);
		}
		attr(sb, "price", b.price);
		attr(sb, "publisher", b.publisher);
		attr(sb, "binding", b.binding);
		attr(sb, "pubdate", b.pubdate);
		attr(sb, "author-intro", b.authorIntro);
		for (int i = 0; i < b.tags.size(); i++) {
			sb.append("<db:tag count=\"").append(Math.max(1, b.numRaters / (i + 2))).append("\" name=\"")
					.append(esc(b.tags.get(i))).append("\"/>");
		}
		sb.append("<gd:rating average=\"").append(b.average).append("\" max=\"10\" min=\"0\" numRaters=\"")
				.append(b.numRaters).append("\"/>");
		return sb.append("</entry>").toString();
	}

	private static void attr(StringBuilder sb, String name, String value) {
		sb.append("<db:attribute name=\"").append(name).append("\">").append(esc(value)).append("</db:attribute>");
	}

	private Response reviewFeed(Request r, final Book b) {
		int start = Math.max(1, r.intParam("start-index", 1));
		int max = r.intParam("max-results", 10);
		if (max <= 0) {
			max = 10;
		}
		List<Integer> ks = new ArrayList<Integer>();
		for (int k = 1; k <= 3; k++) {
			ks.add(k);
		}
		String order = r.param("orderby").trim();
		if ("time".equals(order)) {
			Collections.sort(ks, new Comparator<Integer>() {
				public int compare(Integer x, Integer y) {
					return reviewDate(b, y).compareTo(reviewDate(b, x));
				}
			});
		} else if ("score".equals(order)) {
			Collections.sort(ks, new Comparator<Integer>() {
				public int compare(Integer x, Integer y) {
					return stars(b, y) - stars(b, x);
				}
			});
		}
		StringBuilder sb = new StringBuilder(XML_HEAD).append("<feed").append(NAMESPACES).append('>')
				.append("<title>").append(esc(b.title)).append(" 的评论</title>")
				.append("<opensearch:totalResults>").append(ks.size()).append("</opensearch:totalResults>")
				.append("<opensearch:startIndex>").append(start).append("</opensearch:startIndex>")
				.append("<opensearch:itemsPerPage>").append(max).append("</opensearch:itemsPerPage>");
		for (int i = start - 1; i < ks.size() && i < start - 1 + max; i++) {
			sb.append('\n').append(review(b, ks.get(i)));
		}
		return Response.atom(sb.append("\n</feed>").toString());
	}

	/** Review k (1..3) of a book, made from the book's own data. */
	private String review(Book b, int k) {
		String rid = b.subjectId + k;
		String title;
		String summary;
		String firstSentence = firstSentence(b.summary);
		if (k == 1) {
			title = "读《" + b.title + "》";
			summary = firstSentence + "读完之后收获不少，推荐给想了解这方面内容的朋友。";
		} else if (k == 2) {
			title = "关于《" + b.title + "》的几点看法";
			summary = b.publisher + "出版的这本书共" + b.pages + "页，" + b.binding + "，定价" + b.price + "元。"
					+ (b.translator.length() > 0 ? "译者" + b.translator + "的译文还算流畅。" : "内容编排清楚，例子也够用。");
		} else {
			title = "给" + b.authorText("、") + "的这本书打" + stars(b, k) + "星";
			summary = "目前已有" + b.numRaters + "人评价，平均" + b.average + "分。" + firstSentence(b.authorIntro);
		}
		String date = reviewDate(b, k) + "T10:0" + k + ":00+08:00";
		StringBuilder sb = new StringBuilder();
		sb.append("<entry>")
				.append("<id>").append(API).append("/review/").append(rid).append("</id>")
				.append("<title>").append(esc(title)).append("</title>")
				.append("<author><name>").append(esc(cat.reviewers.get((b.index + k) % cat.reviewers.size())))
				.append("</name></author>")
				.append("<published>").append(date).append("</published>")
				.append("<updated>").append(date).append("</updated>")
				.append("<link href=\"http://book.douban.com/review/").append(rid).append("/\" rel=\"alternate\"/>")
				.append("<link href=\"").append(API).append("/review/").append(rid).append("\" rel=\"self\"/>")
				.append("<link href=\"").append(API).append("/book/subject/").append(b.subjectId)
				.append("\" rel=\"http://www.douban.com/2007#subject\"/>")
				.append("<summary>").append(esc(summary)).append("</summary>")
				.append("<gd:rating max=\"5\" min=\"1\" value=\"").append(stars(b, k)).append("\"/>")
				.append("</entry>");
		return sb.toString();
	}

	private static int stars(Book b, int k) {
		int base = Math.max(1, Math.min(5, Math.round(b.average / 2f)));
		if (k == 2) {
			return Math.max(1, base - 1);
		}
		return base;
	}

	/** Dates after the book's publication: 1, 2 and 3 months (plus a few days) later. */
	private static String reviewDate(Book b, int k) {
		LocalDate d;
		try {
			String[] p = b.pubdate.split("-");
			d = LocalDate.of(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 1, 1);
		} catch (RuntimeException e) {
			d = LocalDate.of(2010, 1, 1);
		}
		return d.plusMonths(k).plusDays((b.index * 3 + k * 5) % 27).toString();
	}

	private static String firstSentence(String s) {
		int dot = s.indexOf('。');
		return dot < 0 ? s : s.substring(0, dot + 1);
	}

	// ---------------------------------------------------------------- Douban web pages

	/**
	 * The search page as HtmlParse.fechContent reads it: the count in <span class="count">(共N个)</span>
	 * and one single-line <table> per book.
	 */
	private Response doubanSearchPage(Request r) {
		String word = r.param("search_text").trim();
		List<Book> found = word.length() == 0 ? Collections.<Book>emptyList() : cat.search(word);
		int start = Math.max(0, r.intParam("start", 0));
		int count = r.intParam("count", DOUBAN_WEB_PAGE);
		if (count <= 0) {
			count = DOUBAN_WEB_PAGE;
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<title>搜索: ")
				.append(esc(word)).append("</title></head>\n<body>\n<div id=\"content\">\n<h1>搜索 ").append(esc(word))
				.append("</h1>\n<div class=\"paginator-info\">第").append(found.isEmpty() ? 0 : start + 1).append("-")
				.append(Math.min(found.size(), start + count)).append("条 <span class=\"count\">(共")
				.append(found.size()).append("个)</span></div>\n");
		for (int i = start; i < found.size() && i < start + count; i++) {
			Book b = found.get(i);
			String url = "http://book.douban.com/subject/" + b.subjectId + "/";
			sb.append("<table width=\"100%\" class=\"olt\"><tr class=\"item\"><td width=\"100\" valign=\"top\">")
					.append("<a href=\"").append(url).append("\"><img src=\"").append(DOUBAN_COVERS).append(b.isbn13)
					.append(".png\" alt=\"").append(esc(b.title)).append("\" class=\"cover\"/></a></td>")
					.append("<td valign=\"top\"><div class=\"pl2\"><a href=\"").append(url).append("\" title=\"")
					.append(esc(b.title)).append("\">").append(esc(b.title)).append("</a> ")
					.append(esc(b.entitle)).append("</div>")
					.append("<p class=\"pl\">").append(esc(b.shortLine())).append("</p>")
					.append("<span class=\"rating_nums\">").append(b.average).append("</span>")
					.append("</td></tr></table>\n");
		}
		sb.append("</div>\n</body></html>\n");
		return Response.html(sb.toString(), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- Dangdang pages

	/**
	 * The search page as HtmlParse.fechContentByDangDang reads it (gb2312). Each book's parts sit on
	 * their own lines, since the parser's patterns do not cross line ends: the name="Pic" link, the
	 * name="Author" ... name="Pub" line, the class="price_d" price; and the total in
	 * class="keyword" ... <em>N</em>. Only books Dangdang sells are listed.
	 */
	private Response dangdangSearch(Request r) {
		String word = r.param("key", GB2312).trim();
		List<Book> found = new ArrayList<Book>();
		if (word.length() > 0) {
			for (Book b : cat.search(word)) {
				if (b.dangdangPid.length() > 0 && b.priceDangdang != null) {
					found.add(b);
				}
			}
		}
		int page = Math.max(1, r.intParam("page_index", 1));
		int from = (page - 1) * DANGDANG_PAGE;
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head>")
				.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n<title>")
				.append(esc(word)).append(" - 当当网搜索</title></head>\n<body>\n<div class=\"search_head\">与“")
				.append(esc(word)).append("”相关的商品\n<span class=\"keyword\">共<em>").append(found.size())
				.append("</em>件</span>，第").append(page).append("页</div>\n<ul class=\"resultlist\">\n");
		for (int i = from; i < found.size() && i < from + DANGDANG_PAGE; i++) {
			Book b = found.get(i);
			String url = DANGDANG_PRODUCT + b.dangdangPid;
			String title = esc(b.title);
			sb.append("<li>\n")
					.append("<a name=\"Pic\" href=\"").append(url).append("\" title=\"").append(title)
					.append("\" target=\"_blank\"><img src=\"").append(DANGDANG_COVERS).append(b.isbn13)
					.append(".png\" alt=\"").append(title).append("\" /></a>\n")
					.append("<p class=\"name\"><a href=\"").append(url).append("\" target=\"_blank\">").append(title)
					.append("</a></p>\n")
					.append("<p class=\"author_line\"><a name=\"Author\">").append(esc(b.authorText("，")))
					.append("</a> 著").append(b.translator.length() > 0 ? "，" + esc(b.translator) + " 译" : "")
					.append(" /").append(dangdangDate(b.pubdate)).append(" /<a name=\"Pub\">").append(esc(b.publisher))
					.append("</a></p>\n")
					.append("<p class=\"price\"><span class=\"price_d\"><em>").append(BookService.yuan(b.priceDangdang))
					.append("</em></span></p>\n")
					.append("<p class=\"price_list\">定价：<span class=\"price_m\">").append(BookService.yuan(b.price))
					.append("</span></p>\n</li>\n");
		}
		sb.append("</ul>\n</body></html>\n");
		return Response.html(sb.toString(), GB2312);
	}

	/** "2010-3" -> "2010-03-01". */
	private static String dangdangDate(String pubdate) {
		String[] p = pubdate.split("-");
		try {
			int y = Integer.parseInt(p[0]);
			int m = p.length > 1 ? Integer.parseInt(p[1]) : 1;
			int d = p.length > 2 ? Integer.parseInt(p[2]) : 1;
			return String.format(Locale.ROOT, "%04d-%02d-%02d", y, m, d);
		} catch (RuntimeException e) {
			return pubdate;
		}
	}

	/** The product page (mobile or desktop), with <p>ISBN:...</p>. */
	private Response dangdangProduct(String pid) {
		Book b = cat.byDangdangPid(pid);
		if (b == null) {
			return Response.notFound();
		}
		String html = "<!DOCTYPE html>\n<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n"
				+ "<title>" + esc(b.title) + " - 当当网</title></head>\n<body>\n<h1>" + esc(b.title) + "</h1>\n"
				+ "<p>作者:" + esc(b.authorText("，")) + "</p>\n"
				+ (b.translator.length() > 0 ? "<p>译者:" + esc(b.translator) + "</p>\n" : "")
				+ "<p>出版社:" + esc(b.publisher) + "</p>\n"
				+ "<p>出版时间:" + dangdangDate(b.pubdate) + "</p>\n"
				+ "<p>页数:" + esc(b.pages) + "</p>\n"
				+ "<p>ISBN:" + b.isbn13 + "</p>\n"
				+ "<p>定价:" + BookService.yuan(b.price) + "</p>\n"
				+ "<p>当当价:" + BookService.yuan(b.priceDangdang) + "</p>\n"
				+ "</body></html>\n";
		return Response.html(html, GB2312);
	}

	static String esc(String s) {
		return BookService.esc(s == null ? "" : s);
	}
}
