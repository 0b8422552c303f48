/*
 * Carries the favourites list that DatabaseHelper.queryStoreup fills, plus the inherited status
 * code that method sets.
 */
package com.renlator.bookprice.info;

import java.util.List;

public class CollectBook extends ReadDataBaseInfo {
	private List<CollectBookInfo> collectBookInfos;

	public List<CollectBookInfo> getCollectBookInfos() {
		return collectBookInfos;
	}

	public void setCollectBookInfos(List<CollectBookInfo> collectBookInfos) {
		this.collectBookInfos = collectBookInfos;
	}
	
	
}
