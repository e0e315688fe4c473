/*
 * Collects the image paths of one directory in a mutable list that callers fill. The first path is
 * the cover, or null when the list is empty.
 */
package com.cydetia.view.other.component.multimage.model;

import java.util.ArrayList;

/**
 * 一个目录下的图片
 */
public class ImageGroup {

	/** 目录名 */
	private String dirName;

	/** 图片路径 */
	private ArrayList<String> images = new ArrayList<String>();

	public ImageGroup(String dirName) {
		this.dirName = dirName;
	}

	public String getDirName() {
		return dirName;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	/**
	 * 封面：第一张图片
	 */
	public String getFirstImgPath() {
		return images.isEmpty() ? null : images.get(0);
	}
}
