/*
 * Public-field holder for a feed's title, summary and content, plus LinkMap arrays for links,
 * mentions, topics and others. Any array may be null.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.other.model.LinkMap;

/**
 * 动态正文（JSON）的结构：文字及其中的链接、@、话题
 */
public class FeedContent {

	public String title;

	public String summary;

	public String content;

	public LinkMap[] link;

	public LinkMap[] at;

	public LinkMap[] topic;

	public LinkMap[] others;
}
