/*
 * One recommended app: MoreProductAdapter shows name and desc, loads logo as an image URL, and
 * opens url with ACTION_VIEW when its row is tapped.
 */
package com.renlator.bookprice.info;

public class RecommondInfo {
	private String name;
	private String desc;
	private String url;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
