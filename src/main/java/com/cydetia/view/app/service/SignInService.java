package com.cydetia.view.app.service;


public interface SignInService {
}
