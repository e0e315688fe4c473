package com.cydetia.view.main.service;


public interface NotificationHttpService {
}
