package com.cydetia.view.feed.view.write;


public class NewSelectWindow {
}
