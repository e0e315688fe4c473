package com.cydetia.view.main.provider;


public interface NotificationHttpProvider {
}
