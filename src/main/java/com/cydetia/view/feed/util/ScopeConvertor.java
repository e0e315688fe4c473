package com.cydetia.view.feed.util;


public class ScopeConvertor {
}
