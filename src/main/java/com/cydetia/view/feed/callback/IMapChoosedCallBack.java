package com.cydetia.view.feed.callback;


public interface IMapChoosedCallBack {
}
