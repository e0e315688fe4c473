package com.cydetia.view.feed.model;


public enum ViewType {
}
