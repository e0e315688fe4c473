package com.cydetia.view.share;

/** 
 * ClassName:IShareListener  
 * Function: 分享结果回调
*/
public interface IShareListener {

	/** 分享成功 */
	void onSuccess();

	/**
	 * 分享成功
	 * 
	 * @param showMsg
	 *            是否提示分享成功
	 */
	void onSuccess(boolean showMsg);

	/** 分享失败 */
	void onFail(String message);

	/** 取消分享 */
	void onCancle();
}
