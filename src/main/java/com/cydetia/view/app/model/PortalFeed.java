package com.cydetia.view.app.model;


public class PortalFeed {
}
