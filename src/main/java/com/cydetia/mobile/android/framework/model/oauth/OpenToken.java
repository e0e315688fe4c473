/*
 * Serializable holder for a single third-party openID string; it declares no accessors.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * 第三方应用的 openID
 */
public class OpenToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openID;
}
