package com.cydetia.view.share.provider;

/**
 * 门户相关数据接口
 */
public interface PortalProvider {

	/**
	 * 记录转发(分享)次数
	 * 
	 * @param pageID
	 *            被分享的页面ID
	 * @param pageType
	 *            页面类型
	 * @param targetType
	 *            分享到的平台
	 * @param isPreview
	 *            是否预览
	 */
	void forward(String pageID, String pageType, String targetType, boolean isPreview);
}
