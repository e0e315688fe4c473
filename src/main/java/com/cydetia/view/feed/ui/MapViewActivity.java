package com.cydetia.view.feed.ui;


public class MapViewActivity {
}
