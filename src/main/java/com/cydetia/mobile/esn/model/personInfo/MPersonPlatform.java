/*
 * Declares no fields, so a serialized instance carries only its class identity.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

public class MPersonPlatform implements Serializable {

	private static final long serialVersionUID = 3196723476699761470L;

}
