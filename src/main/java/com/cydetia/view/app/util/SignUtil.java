package com.cydetia.view.app.util;


public class SignUtil {
}
