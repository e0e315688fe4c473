/*
 * Combines an MPersonBasic profile, an MPersonDynam set of counters and a hasPhoneAccount flag
 * into one serializable object.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

public class MPersonCommon implements Serializable {

	/**
	 * Nested objects are serialized too, so their UIDs must also stay stable.
	 */
	private static final long serialVersionUID = 2155265113597359524L;

	private MPersonBasic basic;

	private MPersonDynam count;

	/**
	 * A primitive boolean with no setter here, so it reads false unless filled through
	 * deserialization or reflection.
	 */
	private boolean hasPhoneAccount;

	public MPersonBasic getBasic() {
		return basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}

	public boolean isHasPhoneAccount() {
		return hasPhoneAccount;
	}

	// 同 getBasic()
	public MPersonBasic getPersonBasic() {
		return basic;
	}

}
