package com.cydetia.view.other.component.qrcode.utils;

public class DecodeFormatManager {
}
