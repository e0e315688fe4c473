package com.cydetia.view.other.component.qrcode.utils;

import com.google.zxing.LuminanceSource;

public class RGBLuminanceSource extends LuminanceSource {
}
