/*
 * Declares no fields, so a serialized instance carries only its class identity.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

public class MPresetMenuConfig implements Serializable {

	private static final long serialVersionUID = -3872870265752235388L;

}
