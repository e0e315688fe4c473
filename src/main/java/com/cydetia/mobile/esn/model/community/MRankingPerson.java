/*
 * Holds one ranking entry as four strings (pID, pName, pos, level), each with a plain getter and
 * setter that store and return the value as given, with no checks or conversion.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 排行榜人员
 */
public class MRankingPerson implements Serializable {

	/**
	 * Instances serialized under a different value of this constant fail to deserialize, so keep
	 * it fixed while stored copies may exist.
	 */
	private static final long serialVersionUID = 4084349421502238108L;

	private String pID;

	private String pName;

	private String pos;

	private String level;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
