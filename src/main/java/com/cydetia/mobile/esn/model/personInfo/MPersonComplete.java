/*
 * Nests an MPersonCard, an MPersonDynam and an MPersonCommon, giving a fuller view of one person.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

public class MPersonComplete implements Serializable {

	private static final long serialVersionUID = -3604323473453765920L;

	private MPersonCard card;

	/**
	 * MPersonCommon carries its own count as well; the two are separate fields and nothing here
	 * keeps them in sync.
	 */
	private MPersonDynam count;

	private MPersonCommon person;

	public MPersonCard getCard() {
		return card;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}

	public MPersonCommon getPerson() {
		return person;
	}

}
