/*
 * Stand-in for the AMap location SDK's error holder: the error code of a fix (0 = success).
 */
package com.amap.api.location;

public class AMapException {

	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
