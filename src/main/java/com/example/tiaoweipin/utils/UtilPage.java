/*
 * Tracks the current page and a pending target page. The getFirst, getPrew and getNext methods
 * only compute the target; skipSuccess commits it. Example: with page 3, getNextPage returns 4,
 * and page stays 3 until skipSuccess.
 */
package com.example.tiaoweipin.utils;

public class UtilPage {

	private int defaultPage = 0;
	private int page = 0;

	public int getFirstPage() {
		defaultPage = 1;
		return defaultPage;
	}

	public int getPrewPage() {
		defaultPage = page - 1;
		return defaultPage;
	}

	public int getNextPage() {
		defaultPage = page + 1;
		return defaultPage;
	}

	public void skipSuccess() {
		page = defaultPage;
	}

	public int getCurrentPage() {
		return page;
	}

	public void setCurrentPage(int currentPage) {
		page = defaultPage = currentPage;
	}
}
