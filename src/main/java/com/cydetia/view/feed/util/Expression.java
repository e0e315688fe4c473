/*
 * Maps bracketed face tokens such as "[开心]" to drawable resource ids by position: the i-th token
 * in each name array pairs with the i-th id in the matching icon array, so both arrays must keep
 * the same order and length. The two lookup methods scan their name array linearly and fall back
 * to a fixed icon when no token matches.
 */
package com.cydetia.view.feed.util;

import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情工具类
 */
public class Expression {
	/**
	 * Stays null until the first getFaceList call, then holds the list built from faceStrs.
	 */
	private static List<String> faceList = null;
	
	/**
	 * 表情
	 */
	public static String[] faceStrs = {
			"[开心]","[思考]","[疑问]","[抓狂]","[愤怒]","[大哭]","[惊讶]","[呲牙]","[卖萌]",
			"[偷笑]","[催]","[加油]","[庆祝]","[帮助]","[加班]","[奖励]","[蛋糕]","[顶]","[花心]",
			"[做鬼脸]","[赞]","[鼓掌]","[OK]","[握手]","[抱拳]","[弱]","[亲亲]","[抱抱]","[囧]",
			"[狂笑]"};
	/**
	 * 大表情
	 */
	public static String [] bigFaceStrs = {"[呲牙]","[加班]","[加油]","[抓狂]","[抱抱]","[囧]",};
	
	/**
	 * Parallel to bigFaceStrs, six entries each, so face_big1 pairs with "[呲牙]".
	 */
	public static int[] bigFaceIcons = {
		R.drawable.face_big1,R.drawable.face_big2,R.drawable.face_big3,R.drawable.face_big4,R.drawable.face_big5,R.drawable.face_big6,		
	};
	
	/**
	 * Parallel to faceStrs, thirty entries each, so faceIcons[7] (face08) pairs with "[呲牙]".
	 */
	public static int[] faceIcons = {
			R.drawable.face01,R.drawable.face02,R.drawable.face03,R.drawable.face04,R.drawable.face05,
			R.drawable.face06,R.drawable.face07,R.drawable.face08,R.drawable.face09,R.drawable.face10,
			R.drawable.face11,R.drawable.face12,R.drawable.face13,R.drawable.face14,R.drawable.face15,
			R.drawable.face16,R.drawable.face17,R.drawable.face18,R.drawable.face19,R.drawable.face20,
			R.drawable.face21,R.drawable.face22,R.drawable.face23,R.drawable.face24,R.drawable.face25,
			R.drawable.face26,R.drawable.face27,R.drawable.face28,R.drawable.face29,R.drawable.face30,
		};
	
	/**
	 * 获取表情list
	 */
	public static List<String> getFaceList() {
		// The list is built once, and every later call returns the same instance, so changes a
		// caller makes to it persist.
		if (faceList == null) {
			faceList = new ArrayList<String>();
			for (int i = 0; i < faceStrs.length; i++) {
				faceList.add(faceStrs[i]);
			}
		}
		return faceList;
	}
	
	/**
	 * 通过名称获取表情图标
	 */
	public static int getExpressionByFaceStr(String faceStr) {
		// Used when no token matches, including a null faceStr, because equals on null returns
		// false; it is the same icon as "[呲牙]".
		int expression = R.drawable.face08;
		for (int i = 0; i < faceStrs.length; i++) {
			if (faceStrs[i].equals(faceStr)) {
				expression = faceIcons[i];
				break;
			}
		}
		return expression;
	}
	/**
	 * 通过名称获取大表情
	 */
	public static int getBigExpressionByFaceStr(String faceStr) {
		// Used when no token matches; it is the same icon as the big "[呲牙]".
		int expression = R.drawable.face_big1;
		for (int i = 0; i < bigFaceStrs.length; i++) {
			if (bigFaceStrs[i].equals(faceStr)) {
				expression = bigFaceIcons[i];
				break;
			}
		}
		return expression;
	}

}
