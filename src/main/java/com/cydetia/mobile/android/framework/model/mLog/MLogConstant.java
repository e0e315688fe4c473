/*
 * Maps stored log codes to enum constants and their Chinese display labels. LOG_TYPE,
 * OPERATION_TYPE, DEVICE_TYPE, ERROR_TYPE and NETWORK_TYPE resolve an int by comparing it with
 * each constant's ordinal. CLICK_NAME and VIEW_NAME resolve a String by exact, case-sensitive
 * constant name. Every get and desc pair scans values() linearly and falls back to a catch-all
 * constant instead of throwing.
 */
package com.cydetia.mobile.android.framework.model.mLog;

public class MLogConstant {

	/**
	 * Codes are declaration positions, so reordering or inserting constants changes what stored
	 * numbers mean. For example, get(2) is errorInfo, and get(-1) or get(99) give unknown.
	 */
	public enum LOG_TYPE {
		clientLog("启动日志"), clientLogEnd("结束日志"), errorInfo("错误日志"), operationInfo(
				"操作日志"), requestInfo("请求日志"), unknown("其他日志");

		private String desc;

		private LOG_TYPE(String desc) {
			this.desc = desc;
		}

		public static LOG_TYPE get(int type) {
			for (LOG_TYPE opt : LOG_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(int type) {
			for (LOG_TYPE opt : LOG_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}

	}

	/**
	 * view is 0 and click is 1; any other int resolves to unknown.
	 */
	public enum OPERATION_TYPE {
		view("页面访问"), click("事件触发"), unknown("其他类型");

		private String desc;

		private OPERATION_TYPE(String desc) {
			this.desc = desc;
		}

		public static OPERATION_TYPE get(int type) {
			for (OPERATION_TYPE opt : OPERATION_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(int type) {
			for (OPERATION_TYPE opt : OPERATION_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}

	}

	/**
	 * A null or differently cased name never matches, because opt.name().equals(name) is false, so
	 * it yields unknown. For example, "Praise" gives unknown while "praise" gives praise.
	 */
	public enum CLICK_NAME {
		todo("待办"), praise("赞"), collect("收藏"), comment("评论"), forword("转发"), groupRecom(
				"推荐群组"), community("社区切换"), range("范围切换"), rangePass("范围穿透"), sound(
				"录音"), voice("语音"), sharePortal("手机官网分享"), shareFeed("信息流分享"), shareQR(
				"二维码分享"), newFeed("信息流新增"), back("后台"), quit("退出"), unknown("其他");

		private String desc;

		private CLICK_NAME(String desc) {
			this.desc = desc;
		}

		public static CLICK_NAME get(String name) {
			for (CLICK_NAME opt : CLICK_NAME.values()) {
				if (opt.name().equals(name)) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(String name) {
			for (CLICK_NAME opt : CLICK_NAME.values()) {
				if (opt.name().equals(name)) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}
	}

	/**
	 * Matching works like CLICK_NAME, so "newFeed" resolves here and in CLICK_NAME to separate
	 * constants.
	 */
	public enum VIEW_NAME {
		menu("主导航"), home("个人中心"), portal("手机官网"), scan("扫一扫"), newFeed(
				"信息流新增"), feedDetail("信息流详情"), person("个人空间"), personCard(
				"个人名片"), preset("主题"), topic("话题"), group("群组"), contact(
				"联系人"), invite("邀请"), setting("设置"), about("关于"), web("网页"), unknown(
				"其他");

		private String desc;

		private VIEW_NAME(String desc) {
			this.desc = desc;
		}

		public static VIEW_NAME get(String name) {
			for (VIEW_NAME opt : VIEW_NAME.values()) {
				if (opt.name().equals(name)) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(String name) {
			for (VIEW_NAME opt : VIEW_NAME.values()) {
				if (opt.name().equals(name)) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}
	}

	/**
	 * ios is 0 and android is 1, so get(1) is android and get(2) is unknown.
	 */
	public enum DEVICE_TYPE {
		ios("苹果"), android("安卓"), unknown("其他");

		private String desc;

		private DEVICE_TYPE(String desc) {
			this.desc = desc;
		}

		public static DEVICE_TYPE get(int type) {
			for (DEVICE_TYPE opt : DEVICE_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(int type) {
			for (DEVICE_TYPE opt : DEVICE_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}

	}

	/**
	 * server is 0, local is 1 and unknown is 2, so get(2) and get(7) both yield unknown.
	 */
	public enum ERROR_TYPE {
		server("服务端错误"), local("本地已知错误"), unknown("其他错误");

		private String desc;

		private ERROR_TYPE(String desc) {
			this.desc = desc;
		}

		public static ERROR_TYPE get(int type) {
			for (ERROR_TYPE opt : ERROR_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt;
				}
			}
			return unknown;
		}

		public static String desc(int type) {
			for (ERROR_TYPE opt : ERROR_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt.desc;
				}
			}
			return unknown.desc;
		}

	}
	
	/**
	 * The fallback NET_UNKNOWN is not last: NET_NO has ordinal 5. So get(4) is NET_UNKNOWN, get(5)
	 * is NET_NO, and get(6) falls back to NET_UNKNOWN.
	 */
	public enum NETWORK_TYPE {
		NET_WIFI("WIFI"),
		NET_2G("2G"),
		NET_3G("3G"),
		NET_4G("4G"),
		NET_UNKNOWN("其他"),
		NET_NO("无");
		
		private String desc;

		private NETWORK_TYPE(String desc) {
			this.desc = desc;
		}

		public static NETWORK_TYPE get(int type) {
			for (NETWORK_TYPE opt : NETWORK_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt;
				}
			}
			return NET_UNKNOWN;
		}

		public static String desc(int type) {
			for (NETWORK_TYPE opt : NETWORK_TYPE.values()) {
				if (opt.ordinal() == type) {
					return opt.desc;
				}
			}
			return NET_UNKNOWN.desc;
		}
	}

}
