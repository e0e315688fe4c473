package com.cydetia.view.feed.model;


public class FeedContent {
}
