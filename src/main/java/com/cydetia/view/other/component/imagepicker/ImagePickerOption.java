/*
 * Crop settings, with the aspect ratio given as aspectX to aspectY and the output size as outputX
 * by outputY, all set once in the constructor and only read afterwards.
 */
package com.cydetia.view.other.component.imagepicker;

/**
 * 裁剪参数：宽高比例与输出尺寸
 */
public class ImagePickerOption {

	private int aspectX;

	private int aspectY;

	private int outputX;

	private int outputY;

	public ImagePickerOption(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public int getAspectX() {
		return aspectX;
	}

	public int getAspectY() {
		return aspectY;
	}

	public int getOutputX() {
		return outputX;
	}

	public int getOutputY() {
		return outputY;
	}
}
