// Small stand-in for Douban's gdata client, written for this project:
// a feed of reviews of one book.
package com.google.gdata.data.douban;

public class ReviewFeed extends BaseFeed<ReviewEntry> {
}
