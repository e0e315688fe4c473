package com.cydetia.view.app.adapter;


public class TopicAdapter {
}
