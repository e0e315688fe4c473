package com.cydetia.view.app.provider;


public interface PortalProductProvider {
}
