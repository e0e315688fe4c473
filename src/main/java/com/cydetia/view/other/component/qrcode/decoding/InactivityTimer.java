package com.cydetia.view.other.component.qrcode.decoding;

public class InactivityTimer {
}
