// Small stand-in for Douban's gdata client, written for this project:
// a feed of book subjects (search results).
package com.google.gdata.data.douban;

public class SubjectFeed extends BaseFeed<SubjectEntry> {
}
