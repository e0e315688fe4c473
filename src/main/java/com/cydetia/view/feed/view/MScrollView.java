package com.cydetia.view.feed.view;


public class MScrollView {
}
