package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;

/**
 * 门户主题
 */
public class PortalTheme implements Serializable {

	private static final long serialVersionUID = -236526461046821689L;

}
