package com.cydetia.view.feed.service;


public interface FeedActionService {
}
