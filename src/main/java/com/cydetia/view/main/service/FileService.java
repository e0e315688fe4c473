package com.cydetia.view.main.service;


public interface FileService {
}
