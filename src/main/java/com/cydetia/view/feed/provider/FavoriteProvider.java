package com.cydetia.view.feed.provider;


public interface FavoriteProvider {
}
