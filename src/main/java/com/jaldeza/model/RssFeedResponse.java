/*
 * Holds one RSS item's title, link, description and publication date as strings; the fields start
 * null and the setters store values unchecked.
 */
package com.jaldeza.model;

/**
 * One item of an RSS feed.
 */
public class RssFeedResponse {

	private String Title;
	private String Link;
	private String Description;
	private String PubDate;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
}
