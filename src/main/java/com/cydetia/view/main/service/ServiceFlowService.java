package com.cydetia.view.main.service;


public interface ServiceFlowService {
}
