package com.cydetia.view.other.component.qrcode.decoding;

import android.os.Handler;

public class CaptureActivityHandler extends Handler {
}
