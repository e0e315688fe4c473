/*
 * Lists each share target with a numeric type code, an icon resource name, a colour resource, a
 * localized title and a support flag. Titles are read through GlobalApplication's context when the
 * enum class first loads, so that context must already exist before any constant is touched.
 * ShareManager filters these constants by type code and flag to build the list it offers.
 * PlatformWithType maps a code back to its constant.
 */
package com.cydetia.view.share;

import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.yqbang.R;

/** 
 * ClassName:PlatForm  
 * Function: 平台
*/
public enum PlatForm {
	
	/**
	 * Type codes do not follow declaration order and 5 is not used, so lookups must go by code and
	 * not by ordinal.
	 */
	platform_weixin(1, "icon_share_weixin", R.color.color_share_weixin, 
			GlobalApplication.getContext().getResources().getString(R.string.plat_wechat), true), 
	
	platform_weixin_friend(2, "icon_share_wxfriends", R.color.color_share_wxfriends,
			GlobalApplication.getContext().getResources().getString(R.string.plat_wechat_friend), true), 

	platform_sina(6, "icon_share_sinaweibo", R.color.color_share_sinaweibo,
			GlobalApplication.getContext().getResources().getString(R.string.plat_sina_weibo), true), 
	
	platform_qq(3, "icon_share_qq", R.color.color_share_qq,
			GlobalApplication.getContext().getResources().getString(R.string.plat_qq), true), 
	
	platform_qq_zone(4, "icon_share_qzone", R.color.color_share_qzone,
			GlobalApplication.getContext().getResources().getString(R.string.plat_qq_space), true),
	
	platform_message(7, "icon_sms", R.color.color_share_message, 
			GlobalApplication.getContext().getResources().getString(R.string.plat_msm),true), 
	
	platform_email(8, "icon_mail", R.color.color_share_email,
			GlobalApplication.getContext().getResources().getString(R.string.plat_email), true),
	
	/**
	 * Has no icon, colour 0 and support flag false, so ShareManager never puts it in the platform
	 * list.
	 */
	platform_cydetia(9, null, 0,
			GlobalApplication.getContext().getResources().getString(R.string.plat_cydetia), false);
	
	  private int type;//类型

	  private int normalColor;// 默认颜色

	  private String icon;

	  private String title;
	  
	  /**
	   * Boxed Boolean that callers unbox in conditions, so every constant must pass a non-null
	   * value.
	   */
	  private Boolean isSuppert;
	  
	  public int getType() {
		return type;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
	
	public Boolean getIsSuppert() {
		return isSuppert;
	}

	private PlatForm(int type, String icon, int normalColor, String title, Boolean isSuppert) {
	        this.type = type;
	        this.icon = icon;
	        this.normalColor = normalColor;
	        this.title = title;
	        this.isSuppert = isSuppert;
	    }
	  
	  /**
	   * 通过平台类型获取
	   * @param type
	   * @return 平台类型
	   */
	  public static PlatForm PlatformWithType(int type) {
	        PlatForm platForm = null;
	        for (PlatForm value : PlatForm.values()) {
	            if (type == value.getType()) {
	                platForm = value;
	                break;
	            }
	        }
	        return platForm;
	    }

}
