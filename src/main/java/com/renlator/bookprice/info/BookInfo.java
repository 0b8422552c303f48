package com.renlator.bookprice.info;

/**
 * A ranking book record that adds a subject id, English and plain titles, a tag and rating text to
 * the base fields. Only subjectid can be read back; the other added fields have setters only.
 */
public class BookInfo extends BookBaseInfo {
	private String subjectid;
	private String entitle;
	private String title;
	private String tag;
	private String rateingnum;
	private String ratingpeople;

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setEntitle(String entitle) {
		this.entitle = entitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRateingnum(String rateingnum) {
		this.rateingnum = rateingnum;
	}

	public void setRatingpeople(String ratingpeople) {
		this.ratingpeople = ratingpeople;
	}
}
