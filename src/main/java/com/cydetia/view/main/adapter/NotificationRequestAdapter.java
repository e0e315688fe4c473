package com.cydetia.view.main.adapter;


public class NotificationRequestAdapter {
}
