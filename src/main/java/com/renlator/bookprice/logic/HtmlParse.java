/*
 * Extracts book listings from search-result HTML with regular expressions and packs them into a
 * BookSearchInfo holding a list of BookBaseInfo records, a total count and a result type.
 * fechContent treats every table element as one record. fechContentByDangDang runs three separate
 * scans over the whole page, for the image block, the author or publisher block and the price
 * block. It pairs their matches by position in Temp holders, then changToBookBaseInfo slices each
 * field out by fixed character offsets from marker words. GetStringFrom and GetStringFrom1 are
 * character-level helpers that drop or keep text around angle brackets.
 */
package com.renlator.bookprice.logic;

import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookSearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HtmlParse {

	private String mHtmlString;
	/**
	 * Holds the raw text of the last count match; being static, it is shared by every instance and
	 * overwritten on each fechContent call.
	 */
	private static String mTotal;

	/**
	 * 解析HTML NOTE: 被解析的HTML规定为以<table></table>为格式的列表结构
	 */
	public BookSearchInfo fechContent(String htmlString) {

		BookSearchInfo mBookSearchInfo = new BookSearchInfo();
		List<BookBaseInfo> mBookContents = new ArrayList<BookBaseInfo>();

		try {

			// All patterns use reluctant .*? and default flags, so each match stops at the nearest
			// closing tag and can never span a line break.
			String TableRegex = "<table.*?>(.*?)</table>";
			String ImgUrlRegex = "<a.*?>(.*?)</a>(.*?)<div.*?>\\s*<a.*?>(.*?)</a>(.*?)</div>";
			String SummaryRegex = "<p.*?>(.*?)</p>";
			String PublisherSummaryRegex = "<p.*?>(.*?)</p><span.*?>(.*?)</span>";
			String NoPublisherSummaryRegex = "<div.*?><span.*?>\\s*</span><span.*?>(.*?)</span>\\s*</div>";
			String Total = "<span class=\"count\">(.*?)</span>";
			String UrlRegex = "<a href=.*?>(.*?)</a>";

			Pattern mTPattern = Pattern.compile(Total);
			Matcher mTPMatcher = mTPattern.matcher(htmlString);
			// Each count match overwrites the total, so the last one wins; the substring drops two
			// characters from each end, so a 7-character group keeps only its middle 3 before
			// parsing, and a non-numeric middle throws into the outer catch.
			while (mTPMatcher.find()) {
				mTotal = mTPMatcher.group(1);
				mBookSearchInfo.setTotal(Integer.parseInt(mTotal.substring(2,
						mTotal.length() - 2)));

			}
			Pattern mPattern = Pattern.compile(TableRegex);
			Matcher m = mPattern.matcher(htmlString);
			// 取HtmlString中的table作为一条记录进行解析
			while (m.find()) {
				BookBaseInfo mBookContent = new BookBaseInfo();
				// group(0) keeps the surrounding table tags, so the nested patterns below search
				// the whole record text.
				String temp = m.group(0);

				// 匹配url
				Pattern mPattern2 = Pattern.compile(ImgUrlRegex);
				Matcher m2 = mPattern2.matcher(temp);

				Pattern mPattern4 = Pattern.compile(UrlRegex);
				Matcher m4 = mPattern4.matcher(temp);
				// Splitting the anchor on double quotes puts the first quoted attribute value at
				// index 1; with several anchors the last one decides both id and url.
				while (m4.find()) {
					String[] temp3 = m4.group(0).split("\"");
					mBookContent.setBookId(temp3[1]);
					mBookContent.setUrl(temp3[1]);
				}

				// 取第n条记录，对表的内容进行解析
				while (m2.find()) {
					// 取url
					String url = m2.group(1);
					// Group 1 is the inner HTML of the first anchor, so index 1 after the quote
					// split is its first quoted attribute value, taken as the image URL.
					String[] temp2 = url.split("\"");
					mBookContent.setImgurl(temp2[1]);
					// 取图书标题
					String title = m2.group(3);
					String PublisherString = m2.group(4);
					// Strips every <...> span from the title text, so "<b>Java</b>" becomes
					// "Java".
					String p = GetStringFrom("<", ">", title);
					System.out.println(p);
					mBookContent.setBookName(p);

					// 取描述
					if (PublisherString.length() > 0) {
						// Text that starts with a tag is stripped of tags; otherwise
						// GetStringFrom1 keeps everything from the first "<" onward.
						if (PublisherString.substring(0, 1).equals("<")) {
							p = GetStringFrom("<", ">", PublisherString);
						} else {
							p = GetStringFrom1("<", ">", PublisherString);
						}
					}
				}

				// 根据描述格式获取相关信息
				Pattern SummaryPattern = Pattern.compile(SummaryRegex);
				Matcher SummaryMatcher = SummaryPattern.matcher(temp);
				// Every paragraph in the record overwrites the summary, so the last p element is
				// the one stored.
				while (SummaryMatcher.find()) {
					mBookContent.setSummary(SummaryMatcher.group(1));
				}
				Pattern PublisherSummaryPattern = Pattern
						.compile(PublisherSummaryRegex);
				Matcher PublisherSummaryMatcher = PublisherSummaryPattern
						.matcher(temp);
				// The publisher layout is tried first, and the layout without a publisher only
				// when that fails.
				if (PublisherSummaryMatcher.find()) {
					String temp3 = PublisherSummaryMatcher.group(2);
					System.out.println(temp3);
				} else {
					Pattern NoPublisherSummaryPattern = Pattern
							.compile(NoPublisherSummaryRegex);
					Matcher noPublisherSummaryMatcher = NoPublisherSummaryPattern
							.matcher(temp);
					if (noPublisherSummaryMatcher.find()) {
						String temp3 = noPublisherSummaryMatcher.group(1);
						temp3 = GetStringFrom("<", ">", temp3);
						System.out.println(temp3);
					}

				}

				// 将BookContent信息添加如List中
				mBookContents.add(mBookContent);

			}
			// Type 0 marks a completed parse; the book list is set only on this path.
			mBookSearchInfo.setReadReslutType(0);
			mBookSearchInfo.setBooks(mBookContents);
			return mBookSearchInfo;
		} catch (Exception e) {
			// Any exception, such as a failed number parse or a missing quote that makes index 1
			// out of range, gives type 1 with no book list set.
			mBookSearchInfo.setReadReslutType(1);
		}
		return mBookSearchInfo;

	}

	/**
	 * 去除文本中起始符与结束符之间的字串（含起始符和结束符）
	 * 
	 * @param BeginChar
	 *            起始符
	 * @param EndChar
	 *            结束符
	 */
	public static String GetStringFrom(String BeginChar, String EndChar,
			String InputString) {
		/* 变量 */
		String Output = "";
		String Getout;
		int BeginIndex;
		int notabort;
		/* 初始化 */
		notabort = 0;
		/* 过程 */
		for (BeginIndex = 0; BeginIndex < InputString.length(); BeginIndex++) {
			Getout = InputString.substring(BeginIndex, BeginIndex + 1);
			if ((Getout.equals(BeginChar) == true) || notabort != 0) {
				if ((Getout.equals(BeginChar) == true)) {
					notabort = 1;
				} else {
					notabort = 1;
					if ((Getout.equals(EndChar)) == true) {
						notabort = 0;
					}
				}
			} else {
				if ((Getout.equals(EndChar) != true)) {
					Output = Output.concat(Getout);
				}
				notabort = 0;
			}
		}
		return Output;
	}

	/**
	 * 从第一个起始符开始截取文本直到末尾
	 * 
	 * @param BeginChar
	 *            起始符
	 * @param EndChar
	 *            结束符
	 */
	public static String GetStringFrom1(String BeginChar, String EndChar,
			String InputString) {
		/* 变量 */
		String Output = "";
		String Getout;
		int BeginIndex;
		int notabort;
		/* 初始化 */
		notabort = 0;
		/* 过程 */
		for (BeginIndex = 0; BeginIndex < InputString.length(); BeginIndex++) {
			Getout = InputString.substring(BeginIndex, BeginIndex + 1);
			// Once BeginChar is seen, notabort stays 1 because this branch is tested first, so
			// everything after it is copied; "ab<c>d" gives "<c>d", and input with no BeginChar
			// gives "".
			if (notabort == 1 || Getout.equals(BeginChar) == true) {
				Output = Output.concat(Getout);
				notabort = 1;
			} else if ((Getout.equals(EndChar)) == true) {
				notabort = 0;
			}
		}
		return Output;
	}

	/**
	 * 解析HTML 该解析方法用于当当网解析Html内容
	 */
	public BookSearchInfo fechContentByDangDang(String htmlString) {

		BookSearchInfo searchInfo = new BookSearchInfo();
		// Null or empty input returns a fresh BookSearchInfo with no books and no result type set.
		if (htmlString == null || htmlString.equals(""))
			return searchInfo;
		ArrayList<Temp> tempInfos = new ArrayList<Temp>();
		try {
			// Both bounds are greedy, so a match runs to the last </a> within reach; the 700 bound
			// is only used when no </a> lies within 500 characters of the marker.
			String ImgPicRegex = "(name=\"Pic\".{0,500}</a>)|(name=\"Pic\".{0,700}</a>)";
			Pattern ImgPicPattern = Pattern.compile(ImgPicRegex);
			Matcher m = ImgPicPattern.matcher(htmlString);
			String temp;

			int count = 0;
			// One Temp is created per image block, so the image scan fixes how many records there
			// can be.
			while (m.find()) {
				Temp tempValue = new Temp();
				temp = m.group(0);
				tempValue.str1 = temp;
				tempInfos.add(tempValue);
				System.out.println(m.group());
				count++;
			}
			System.out.println("count:" + count);
			count = 0;
			String ImgUrlRegex = "(name=\"Author\".{0,700}</a>)|(class=\"publisher_info\".{0,700}</li>)";
			Pattern ImgPattern = Pattern.compile(ImgUrlRegex);
			Matcher m1 = ImgPattern.matcher(htmlString);

			while (m1.find()) {
				temp = m1.group(0);
				// Author and price matches are paired with image blocks by position; extra matches
				// are ignored, and records beyond the last match keep an empty string.
				if (count >= tempInfos.size())
					break;
				tempInfos.get(count).str2 = temp;
				System.out.println(m1.group());
				count++;
			}
			System.out.println("count:" + count);
			count = 0;
			String PriceRegex = "class=\"price_d\".{0,40}</span>";
			Pattern PricePattern = Pattern.compile(PriceRegex);
			Matcher m2 = PricePattern.matcher(htmlString);
			while (m2.find()) {
				temp = m2.group(0);
				if (count >= tempInfos.size())
					break;
				tempInfos.get(count).str3 = temp;
				System.out.println(m2.group());
				count++;
			}
			System.out.println("count:" + count);
			count = 0;
			ArrayList<BookBaseInfo> list = changToBookBaseInfo(tempInfos);
			searchInfo.setBooks(list);

			String TotalRegex = "class=\"keyword\".{0,60}</em>";
			Pattern TotalPattern = Pattern.compile(TotalRegex);
			Matcher m3 = TotalPattern.matcher(htmlString);
			// The total is the text between <em> and </em> in the keyword block; a non-numeric
			// value is logged and stored as 0.
			while (m3.find()) {
				String str1 = m3.group(0);
				int size1 = str1.indexOf("<em>");
				int size2 = str1.indexOf("</em>", size1);
				String str1Temp = str1.substring(size1 + 4, size2);
				int mTotoal = 0;
				try {
					mTotoal = Integer.parseInt(str1Temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				searchInfo.setTotal(mTotoal);
				System.out.println(m3.group());
				count++;
				// Result type 0 is set only when a keyword block is found, so a page without one
				// leaves the type unset even though books were parsed.
				searchInfo.setReadReslutType(0);
			}

		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			// Only a bad pattern is caught here and gives type 1; per-record failures are handled
			// inside changToBookBaseInfo.
			searchInfo.setReadReslutType(1);
		}

		return searchInfo;
	}

	/**
	 * Turns each Temp into a BookBaseInfo by cutting values between marker words at fixed offsets;
	 * the summary joins publisher, publish time and price with " / ".
	 */
	private ArrayList<BookBaseInfo> changToBookBaseInfo(
			ArrayList<Temp> tempInfos) {
		ArrayList<BookBaseInfo> list = new ArrayList<BookBaseInfo>();
		int size = tempInfos.size();

		for (int i = 0; i < size; i++) {
			try {
				// 返回一条记录的bean
				BookBaseInfo info = new BookBaseInfo();

				Temp temp = tempInfos.get(i);
				String str1 = temp.str1;

				// The offsets skip the quote characters: for `src="a.jpg" alt`, src is at 0, so
				// the value starts at 5, alt is at 12, so it ends at 10, giving "a.jpg".
				int size1 = str1.indexOf("src");
				int size2 = str1.indexOf("alt", size1);
				String str1Temp = getValue(str1, size1 + 5, size2 - 2);
				info.setImgurl(str1Temp);
				System.out.println(str1Temp);

				// Skips the seven characters of `title="` and ends two before "target"; a title
				// longer than 100 characters is replaced with "not find".
				size1 = str1.indexOf("title=");
				size2 = str1.indexOf("target", size1);
				str1Temp = getValue(str1, size1 + 7, size2 - 2);
				if (str1Temp.length() > 100) {
					str1Temp = "not find";
				}
				System.out.println("title  :" + str1Temp);
				info.setBookName(str1Temp);

				size1 = str1.indexOf("href");
				size2 = str1.indexOf("title", size1);
				str1Temp = getValue(str1, size1 + 6, size2 - 2);
				info.setUrl(str1Temp);

				String str2 = temp.str2;
				// The last "Author" marker is used; its value starts 8 characters later and runs
				// to the next </a>.
				size1 = str2.lastIndexOf("Author");
				size2 = str2.indexOf("</a>", size1 + 1);
				str1Temp = getValue(str2, size1 + 8, size2);
				String str1Temp1;

				size1 = str2.indexOf("<a", size2);
				str1Temp1 = getValue(str2, size2, size1);

				if (str1Temp1.length() > 20) {
				}
				info.setAuthor(str1Temp);
				System.out.println("author  :" + str1Temp);

				// The publish time is the text between the first two slashes after that </a>;
				// anything longer than 12 characters becomes a single space.
				size1 = str2.indexOf("/", size2 + 4);
				size2 = str2.indexOf("/", size1 + 1);
				String PublishTime = getValue(str2, size1 + 1, size2);
				if (PublishTime.length() > 12) {
					PublishTime = " ";
				}
				System.out.println("publishTime  :" + PublishTime);// 出版时间

				// Publisher text longer than 20 characters is replaced with "not find".
				size1 = str2.indexOf("Pub");
				size2 = str2.indexOf("</a>", size1 + 1);
				str1Temp = getValue(str2, size1 + 5, size2);
				if (str1Temp.length() > 20) {
					str1Temp = "not find";
				}
				String Publishing = str1Temp;
				System.out.println("Publishing  :" + str1Temp);// 出版社

				String str3 = temp.str3;
				size1 = str3.indexOf("<em>");
				size2 = str3.indexOf("</em>", size1);
				str1Temp = getValue(str3, size1 + 4, size2);
				String price = str1Temp;
				System.out.println(str1Temp);
				// With publisher P, time T and price 9.80 the summary reads "P / T / 9.80".
				info.setSummary(Publishing + " / " + PublishTime + " / "
						+ price);

				list.add(info);
			} catch (Exception e) {
				// A record that throws, for example on a null str2 or an index out of range, is
				// logged and left out, so the list can be shorter than tempInfos.
				e.printStackTrace();
				continue;
			}
		}
		return list;

	}

	/**
	 * Returns " " when text is null or either index is -1, "" when begin is not before end, and
	 * the substring otherwise.
	 */
	private String getValue(String text, int begin, int end) {
		String value = "";
		if (text == null || begin == -1 || end == -1) {
			value = " ";
		} else if (begin < end) {
			value = text.substring(begin, end);
		}
		return value;
	}

	/**
	 * Holds one record's raw image, author or publisher, and price snippets; each field starts as
	 * "" so unmatched slots stay empty rather than null.
	 */
	class Temp {
		String str1 = "";
		String str2 = "";
		String str3 = "";
	}

}
