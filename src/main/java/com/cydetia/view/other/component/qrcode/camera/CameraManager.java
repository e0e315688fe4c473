package com.cydetia.view.other.component.qrcode.camera;

public class CameraManager {
}
