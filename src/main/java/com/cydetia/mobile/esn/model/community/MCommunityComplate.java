/*
 * Groups one community with its parameters, sign data, portal theme and a list of preset menu
 * entries into a single serializable object. It holds only references, which the setters store
 * without copying.
 */
package com.cydetia.mobile.esn.model.community;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.seeyon.esn.entity.mainpage.PortalTheme;

import java.io.Serializable;
import java.util.List;

public class MCommunityComplate implements Serializable {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -8054003381239953182L;
	
	private MCommunity community;
	
	private MCommunityParam config;
	
	private MCommunitySign sign;

	private PortalTheme portalTheme;
	
	/**
	 * The field name "buttom" is spelled the same in both accessors, so mapped data must use that
	 * exact property name.
	 */
	private List<MPresetMenuMini> buttom;

	public MCommunity getCommunity() {
		return community;
	}

	public void setCommunity(MCommunity community) {
		this.community = community;
	}

	public PortalTheme getPortalTheme() {
		return portalTheme;
	}

	public void setPortalTheme(PortalTheme portalTheme) {
		this.portalTheme = portalTheme;
	}

	public List<MPresetMenuMini> getButtom() {
		return buttom;
	}

	public void setButtom(List<MPresetMenuMini> buttom) {
		this.buttom = buttom;
	}

	public MCommunityParam getConfig() {
		return config;
	}

	public void setConfig(MCommunityParam config) {
		this.config = config;
	}

	public MCommunitySign getSign() {
		return sign;
	}

	public void setSign(MCommunitySign sign) {
		this.sign = sign;
	}

}
