/*
 * Pairs a title and URL with a template id.
 */
package com.jaldeza.model;

public class TwitterView{

	public String title;
	public String url;
	public String templateId;
}
