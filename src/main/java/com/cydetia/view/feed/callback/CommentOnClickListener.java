package com.cydetia.view.feed.callback;


public class CommentOnClickListener {
}
