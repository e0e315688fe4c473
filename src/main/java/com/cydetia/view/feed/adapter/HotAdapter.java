package com.cydetia.view.feed.adapter;


public class HotAdapter {
}
