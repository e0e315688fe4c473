/*
 * Declares no fields, so a serialized instance carries only its class identity.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 表单
 */
public class MFeedForm implements Serializable {

	private static final long serialVersionUID = 2048405409829268747L;

}
