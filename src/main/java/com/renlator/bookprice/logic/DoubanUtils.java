/*
 * Fetches book details, search results and reviews from the Douban book API and converts them into
 * the app's info objects. The SDK-based methods each build a new DoubanService with the same
 * credentials and call one endpoint. Book entries are mapped by buildBookDetailsInfo, which first
 * fills the shared fields through buildBookBaseInfo. The outcome is flagged with a result type: 0
 * for data, 1 for error, 2 for none. Separately, getBookContent fetches a raw response body over
 * HTTP, and getBookInfo pull-parses that XML into a BookSearchInfo. No state is shared between
 * calls except the constants.
 */
package com.renlator.bookprice.logic;

import android.util.Log;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookDetail;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.info.BookSearchInfo;
import com.renlator.bookprice.info.ReviewInfo;
import com.google.gdata.client.douban.DoubanService;
import com.google.gdata.data.douban.Attribute;
import com.google.gdata.data.douban.ReviewEntry;
import com.google.gdata.data.douban.ReviewFeed;
import com.google.gdata.data.douban.SubjectEntry;
import com.google.gdata.data.douban.SubjectFeed;
import com.google.gdata.util.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoubanUtils {

	
	/**
	 * Used both to turn the string into bytes and to tell the parser the input encoding in
	 * getBookInfo, so the two always agree.
	 */
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String API_KEY="YOUR_DOUBAN_API_KEY";
	public static final String SECRET="YOUR_DOUBAN_API_SECRET";
	/**
	 * getBookReview appends the subject id and "/reviews" to this prefix.
	 */
	public static final String BOOK_API = "http://api.douban.com/book/subject/";
private static final String TAG="DoubanUtils";

							

	/**
	 * Treats null and "" alike; getBookInfo uses it to skip unnamed attributes and to decide
	 * whether to start or extend the author text.
	 */
	public static final  boolean isEmpty(String param){
		return param==null||param.equals("");
	}
	/**
	 * SDK取接口信息并显示的解析
	 * 结果类型: 0 有数据, 1 异常, 2 无数据
	 */
	public static BookDetail getBookDetails(String subject) {
		Log.d(TAG, "subject="+subject);
		BookDetail bookDetail=new BookDetail();
		// A fresh service is created on every call; no client is shared between methods.
		DoubanService myService = new DoubanService("subApplication", API_KEY, SECRET, false); 
try {
			SubjectEntry sub = myService.getBook(subject);
			BookDetailsInfo info = buildBookDetailsInfo(sub);
			if(info==null){
				bookDetail.setReadReslutType(2);
				
			}else{
				bookDetail.setReadReslutType(0);
				bookDetail.setBookDetailInfo(info);

			}
			 
		} catch (IOException e) {
			
			// IOException and any other exception, such as a runtime error while mapping the
			// entry, map to 1, while ServiceException maps to 2, so this method never throws.
			bookDetail.setReadReslutType(1);
		} catch (ServiceException e) {
			bookDetail.setReadReslutType(2);
		}catch (Exception e) {
					bookDetail.setReadReslutType(1);
			
		}
		return bookDetail;
	}
	
	/**
	 * SDK去接口信息并显示的解析
	 */
	public static BookDetail getBookDetails1(String subject) {
		// Same flow as getBookDetails, except only IOException and ServiceException are caught;
		// runtime exceptions from building the info reach the caller.
		Log.d(TAG, "subject="+subject);
		BookDetail bookDetail=new BookDetail();
		DoubanService myService = new DoubanService("subApplication", API_KEY, SECRET, false); 
try {
			SubjectEntry sub = myService.getBook(subject);
			BookDetailsInfo info = buildBookDetailsInfo(sub);
			if(info==null){
				bookDetail.setReadReslutType(2);
				
			}else{
				bookDetail.setReadReslutType(0);
				bookDetail.setBookDetailInfo(info);

			}
			 
		} catch (IOException e) {
			
			bookDetail.setReadReslutType(1);
		} catch (ServiceException e) {
			bookDetail.setReadReslutType(2);
		}
		return bookDetail;
	}
	/**
	 * SDK查找图书的解析
	 */
	public static BookSearchInfo findBook(String queryUrl, int startIndex,int total) {
		Log.d(TAG, "queryUrl="+queryUrl);
	
		BookSearchInfo bookSearchInfo=new BookSearchInfo();
	  DoubanService myService = new DoubanService("subApplication", API_KEY, SECRET, false); 
	  List<BookBaseInfo> infoList=new ArrayList<BookBaseInfo>();
		try {
			// queryUrl goes in the second argument with null in the first; startIndex and total
			// pass straight through as the start position and maximum count.
			SubjectFeed sf = myService.findBook(null, queryUrl, startIndex, total);
			List<SubjectEntry> subList = sf.getEntries();
			Log.d("sf.getTotalResults()", "sf.getTotalResults()"+sf.getTotalResults());

			// The total is set before the entries are checked, so a page past the end still
			// reports the overall count, with type 2.
			bookSearchInfo.setTotal(sf.getTotalResults());
			if(subList==null||subList.isEmpty()){
				bookSearchInfo.setReadReslutType(2);
			}else{
			for(SubjectEntry sub:subList){
				BookDetailsInfo bookInfo=buildBookDetailsInfo(sub);
				BookBaseInfo bookBaseInfo=new BookBaseInfo();
				// Joins four fields with " / ", e.g. author "A", publisher "P", pubdate "D", price
				// "20.00" gives "A / P / D / 20.00".
				bookBaseInfo.setSummary(bookInfo.getAuthor()+" / "+bookInfo.getPublisher()+" / "+bookInfo.getPubdate()+" / "+bookInfo.getPrice());
				bookBaseInfo.setBookName(bookInfo.getBookName());
				bookBaseInfo.setImgurl(bookInfo.getImgurl());
				bookBaseInfo.setUrl(bookInfo.getUrl());
				bookBaseInfo.setIsbn13(bookInfo.getIsbn13());
				bookBaseInfo.setBookId(bookInfo.getBookId());
				infoList.add(bookBaseInfo);
			}
			bookSearchInfo.setReadReslutType(0);
			bookSearchInfo.setBooks(infoList);
			}			
		} catch (Exception e) {
			e.printStackTrace();
			bookSearchInfo.setReadReslutType(1);
		} 
	return bookSearchInfo;
}
	/**
	 * 封装信息
	 */
	private static BookBaseInfo buildBookBaseInfo(BookBaseInfo info, SubjectEntry sub) {
		// Only the first author is kept; with no authors the field is "".
		if(sub.getAuthors().size() > 0)
			info.setAuthor(sub.getAuthors().get(0).getName());
		else
			info.setAuthor("");
		
		info.setBookId(sub.getId());
		// Depends on link order: the link at index 2 is taken as the image and index 0 as the page
		// URL, so an entry with fewer than three links throws IndexOutOfBoundsException, which the
		// public callers above catch.
		info.setImgurl(sub.getLinks().get(2).getHref());
		info.setUrl(sub.getLinks().get(0).getHref());
		info.setBookName(sub.getTitle().getPlainText());
		
		return info;
	}
	/**
	 * 封装图书详细信息
	 */
	private static BookDetailsInfo buildBookDetailsInfo(SubjectEntry sub) {
		BookDetailsInfo info = new BookDetailsInfo();
		// The details object is passed as its base type, so the base fields land in the same
		// instance before the attributes are added.
		buildBookBaseInfo(info, sub);
		List<Attribute> attrList=sub.getAttributes();
		// Names are compared exactly; unknown names are ignored, and a repeated name overwrites
		// the earlier value.
		for(int i = 0; i < attrList.size(); i++){
            Attribute attribute = attrList.get(i);
            String name = attribute.getName();
            if(name.equals("author-intro")){
            	info.setAuthorIntro(attribute.getContent());
            }else if(name.equals("binding")){
            	info.setBingding(attribute.getContent());
            }else if(name.equals("isbn13")){
            	info.setIsbn13(attribute.getContent());
            }else if(name.equals("pages")){
            	info.setPages(attribute.getContent());
            }else if(name.equals("pubdate")){
            	info.setPubdate(attribute.getContent());
            }else if(name.equals("price")){
            	info.setPrice(attribute.getContent());
            }else if(name.equals("publisher")){
            	info.setPublisher(attribute.getContent());
            }else if(name.equals("translator")){
            	info.setTranslator(attribute.getContent());
            }
            
		}
		
		// The summary becomes "" when the entry has none.
		info.setSummary((sub.getSummary()==null)?"":sub.getSummary().getPlainText());
		info.setAverage(sub.getRating().getAverage());
		info.setNumRaters(sub.getRating().getNumRaters());
		
		return info;
	}
	
	/**
	 * 获取书评,sdk解析
	 * @param subject 书的ID
	 */
	 
		public static ReviewInfo getBookReview(String subject) {
			DoubanService myService = new DoubanService("subApplication", API_KEY, SECRET, false);
			ReviewInfo info = new ReviewInfo();
			try {
				// The URL is BOOK_API + subject + "/reviews?appversion=" + Cache.VERSION; for
				// subject "123" that is ".../book/subject/123/reviews?appversion=" followed by the
				// version.
				ReviewEntry entry = myService.getReview(BOOK_API + subject+"/reviews?appversion="+Cache.VERSION);
				
				info.setLink(entry.getLinks().get(0).getHref());
				info.setId(entry.getId());
				
				info.setSummary(entry.getSummary().getPlainText());
				info.setTitle(entry.getTitle().getPlainText());
				info.setUpdated(entry.getUpdated().toString());
			} catch (IOException e) {
				// On failure the error is printed and the blank ReviewInfo is still returned, so
				// callers see empty fields rather than an exception.
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return info;
		}

		/**
		 *  根据书的ID号码获取书评,sdk解析
		 */
		public static List<ReviewInfo> getBookReview(String subject, int start, int max, String type) {
			DoubanService myService = new DoubanService("subApplication", API_KEY, SECRET, false);
			List<ReviewInfo> list = new ArrayList<ReviewInfo>();
			try {
				// start, max and type are passed to the service unchanged.
				ReviewFeed rf = myService.getBookReviews(subject, start, max, type);
				List<ReviewEntry> entries = rf.getEntries();
				for(int i = 0; i < entries.size(); i++){
					ReviewEntry entry = entries.get(i);
					ReviewInfo info = new ReviewInfo();
					info.setLink(entry.getLinks().get(0).getHref());
					info.setId(entry.getId());
					
					info.setSummary(entry.getSummary().getPlainText());
					info.setTitle(entry.getTitle().getPlainText());
					info.setUpdated(entry.getUpdated().toString());
					list.add(info);
				}
				
			} catch (IOException e) {
				// Only the feed call throws these checked exceptions, so on failure the returned
				// list is empty.
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return list;
		}
		
		/**
		 * 网页数据的获取
		 */
		public static String getBookContent(String str) throws URISyntaxException {
			HttpURLConnection conn = null;
			String result = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
			       // Appends "&appversion=", so str must already carry a query string, e.g.
			       // "...search?q=java" becomes "...search?q=java&appversion=" plus the version. A
			       // URISyntaxException from a bad str propagates to the caller.
			       HttpGet httpget = new HttpGet(new URI(str+"&appversion="+Cache.VERSION));
			       HttpResponse response = httpclient.execute(httpget);
			       System.out.println("responCode="+response.getStatusLine().getStatusCode());
			       // The body is read only for status 200 with an entity; any other status returns
			       // null.
			       if(response.getStatusLine().getStatusCode()==HttpURLConnection.HTTP_OK&&response.getEntity()!=null){
			    	   result = EntityUtils.toString(response.getEntity());
			         }
				return result;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
				
			} finally {
				if (conn != null)
					conn.disconnect();
				// Runs on return and on failure, so each call's own client is always released.
				httpclient.getConnectionManager().shutdown();
			}

			
			
			// Reached only after a caught exception, so it returns null.
			return result;
		}

		/**
		 * 将从豆瓣接口得到的网页数据进行解析
		 */
		public static BookSearchInfo getBookInfo(String str) {
			 // Holds the opensearch:totalResults text, which precedes the entries in the feed.
			 String booknum="";
			 BookBaseInfo mbookinfo=null;
			 BookSearchInfo   searchInfo=new BookSearchInfo();
			 ArrayList<BookBaseInfo> bookList=new ArrayList<BookBaseInfo>();
				try {
					
					ByteArrayInputStream input;
					input = new ByteArrayInputStream(str.getBytes(ENCODING_UTF8));
					KXmlParser parser = new KXmlParser();
					parser.setInput(input, ENCODING_UTF8);
					int type = -1;
					int oldType = -1;
					// The parser is advanced only when type still equals the last handled event.
					// An event already reached by a handler's own parser.next() is examined on the
					// next pass instead of being skipped, unless it has the same type as the event
					// just handled.
					for (;;) {
						if (type != XmlPullParser.END_DOCUMENT) {
							if (type == oldType)
								type = parser.next();
							oldType = type;
							if (type == XmlPullParser.START_TAG) {
								// Lowercasing makes matching case-insensitive, but the
								// "opensearch:" and "db:" prefixes must match literally.
								String tagName = parser.getName().toLowerCase();
								if ("opensearch:totalresults".equals(tagName)) {
									  parser.next();
								      if(parser.getText()!=null){
								    	  booknum=parser.getText();
									}
									
								
									 
								}
								else if("entry".equals(tagName)){
									// Each entry is added at once, so later id, title, attribute
									// and link tags fill the most recent entry. Feed-level id and
									// title tags before the first entry are ignored because
									// mbookinfo is still null.
									mbookinfo=new BookBaseInfo();
									bookList.add(mbookinfo);
									if(booknum.equals("")){
										searchInfo.setTotal(0);
									}else{
									// The total is set again at every entry. "" gives 0, and
									// non-numeric text throws NumberFormatException, which none of
									// the catches below handle.
									searchInfo.setTotal(Integer.parseInt(booknum));
									}
									
								}
								else if("id".equals(tagName)){
									 parser.next();
								      if(parser.getText()!=null&&(mbookinfo!=null)){
								    	  mbookinfo.setBookId(parser.getText());
											}
								}
								else if("title".equals(tagName)){
									 parser.next();
								      if(parser.getText()!=null&&(mbookinfo!=null)){
								    	  mbookinfo.setBookName(parser.getText());
											}
								}
								
								else if("db:attribute".equals(tagName)){
									 // The name attribute is read from the start tag before
									 // parser.next() moves to its content.
									 String name = parser.getAttributeValue(null, "name");
									 
									 if(isEmpty(name)){
										 
									 }else{
										 parser.next();
										if("isbn10".equals(name)){
											if(parser.getText()!=null){
											}
										}else if("isbn13".equals(name)){
											if(parser.getText()!=null&&(mbookinfo!=null)){
												 mbookinfo.setIsbn13(parser.getText());
											}
											
										}else if("author".equals(name)){
											// Repeated author attributes are joined with commas:
											// "A" then "B" gives "A,B".
											if(parser.getText()!=null&&(mbookinfo!=null)){
												if(isEmpty((mbookinfo.getAuthor()))){
													mbookinfo.setAuthor(parser.getText());
												}else{
													mbookinfo.setAuthor(mbookinfo.getAuthor()+","+parser.getText());
												}
											}
										}
										 
										 
									 }
									
									 
								}
								else if("link".equals(tagName)){
									// Link values come from the rel and href attributes without
									// calling parser.next(). "image" sets the image URL, "self"
									// sets the page URL, and other rel values are ignored.
									if(!isEmpty(parser.getAttributeValue(null, "rel"))&&(mbookinfo!=null)){
										
										 String rel = parser.getAttributeValue(null, "rel");
										 
										 if(rel.equals("image")){
											 mbookinfo.setImgurl( parser.getAttributeValue(null, "href"));
										 }else if(rel.equals("self")){
											 mbookinfo.setUrl( parser.getAttributeValue(null, "href"));
										 }
										 
									}
								} 
							}
							type = parser.getEventType();							
						} else {
							// At END_DOCUMENT the type is 2 for no entries and 0 otherwise.
							searchInfo.setReadReslutType(2);
							if(!bookList.isEmpty())
								searchInfo.setReadReslutType(0);
							searchInfo.setBooks(bookList);
							return searchInfo;
						}
					}
				} catch (IOException e) {
					searchInfo.setReadReslutType(1);
					// On an I/O or parse error, the books read up to that point are still returned
					// with result type 1.
					searchInfo.setBooks(bookList);
					return searchInfo;
				} catch (XmlPullParserException  e) {
					searchInfo.setReadReslutType(1);
					searchInfo.setBooks(bookList);
					return searchInfo;
				}			
			
						
		}
}
