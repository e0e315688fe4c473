/*
 * Turns feed JSON and selection maps into styled Android text. The feed path parses JSON into
 * FeedContent and registers its link, at, topic and other entries in one map keyed by placeholders
 * such as {at0}. It then walks the content text, swaps each placeholder for clickable text, and
 * finally lays emoji images over bracketed face codes. getText runs the same placeholder
 * substitution to produce plain text. The other builders draw names or tags into bitmaps through
 * an off-screen TextView and attach them as image spans over bracketed keys, which makes chip-like
 * tokens. NoLineClickSpan is the shared click base: it colors text without an underline and by
 * default calls BaseFeedOnClickListener.readFeed for its feed.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtil {

	/**
	 * Matches a brace pair holding optional type words followed by optional digits, so "{link12}",
	 * "{at0}", "{topic3}" and the bare "{0}" used for the others entries all match.
	 */
	public static Pattern compile = Pattern.compile("\\{(at|link|topic)*(\\d)*\\}");// 占位符Pattern

	/**
	 * Matches the shortest bracketed run, such as "[smile]", so that adjacent face codes stay
	 * separate matches.
	 */
	public static Pattern compile2 = Pattern.compile("\\[(.*?)\\]");// 表情Pattern

	/**
	 * 获取Feed转发列表Summary
	 * 
	 * @param content
	 * @return
	 */
	public static String getSummary(String content) {
		// Empty input yields null, not "". A parse exception leaves the raw input as the result,
		// while a JSON null yields null.
		if (StringUtil.isEmpty(content)) {
			content = null;
		} else {
			Gson gson2 = new Gson();
			FeedContent parseJson2 = null;

			try {
				parseJson2 = gson2.fromJson(content, FeedContent.class);

				if (parseJson2 == null) {
					content = null;
				} else {
					content = parseJson2.title;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	/**
	 * 获取Feed可点击内容
	 * 
	 * @param json
	 * @return
	 */
	public static SpannableStringBuilder getSpannableString(Context mContext, MFeed feed, String json, String topicGroupID, boolean canNavigate) {
		return getSpannableString(mContext, feed, json, null, topicGroupID, canNavigate, "");
	}

	/**
	 * 获取Feed可点击内容
	 * 
	 * @param json
	 * @return
	 */
	public static SpannableStringBuilder getSpannableString(Context mContext, MFeed feed, String json, String feedId, String topicGroupID, boolean canNavigate) {
		return getSpannableString(mContext, feed, json, feedId, topicGroupID, canNavigate, "");
	}

	/**
	 * 遍历处理
	 * 
	 * @param replaceMap
	 * @param type
	 * @param linkMaps
	 */
	public static void getLink(HashMap<String, LinkMap> replaceMap, String type, LinkMap[] linkMaps) {
		// The key is the placeholder built from the type and the array index, e.g. type "at" and
		// index 2 give "{at2}". Entries that are null or have a null key get no placeholder, so
		// their text is later left as written.
		if (linkMaps != null) {
			for (int i = 0; i < linkMaps.length; ++i) {
				LinkMap linkMap = linkMaps[i];

				if (linkMap != null && linkMap.key != null) {
					replaceMap.put("{" + type + i + "}", linkMap);
				}
			}
		}
	}

	/**
	 * 获取Feed可点击内容
	 * 
	 * @param json
	 * @param canNavigate
	 * @param topicGroupID
	 * @return
	 */
	public static SpannableStringBuilder getSpannableString(Context mContext, MFeed feed, String json, String feedId, String topicGroupID, boolean canNavigate, String tagName) {
		// Empty JSON or empty parsed content gives an empty builder. Unparseable JSON is shown
		// verbatim without spans.
		if (StringUtil.isEmpty(json)) {
			return new SpannableStringBuilder("");
		} else {
			SpannableStringBuilder resultBuilder = null;
			Gson gson = new Gson();
			FeedContent parseJson = null;

			try {
				parseJson = gson.fromJson(json, FeedContent.class);
			} catch (Exception e) {
				e.printStackTrace();

				return new SpannableStringBuilder(json);
			}

			String content = parseJson.content;

			if (StringUtil.isEmpty(content)) {
				return new SpannableStringBuilder("");
			} else {
				// icon padding因子
				final int paddingNum = PhoneUtil.dip2px(mContext, 5f);

				/* 需要转换的全局HashMap */
				HashMap<String, LinkMap> replaceMap = new HashMap<String, LinkMap>();

				/* 超链接匹配 */
				getLink(replaceMap, "link", parseJson.link);

				/* 艾特匹配 */
				getLink(replaceMap, "at", parseJson.at);

				/* 话题匹配 */
				getLink(replaceMap, "topic", parseJson.topic);

				/* 多余 */
				getLink(replaceMap, "", parseJson.others);

				/* 最终目标 */
				Matcher matcher = compile.matcher(content);
				resultBuilder = new SpannableStringBuilder();
				boolean isMatch = matcher.find();

				if (isMatch) {
					// Each pass appends the text before the match, then the converted placeholder.
					// It cuts content just past the match and re-runs the matcher on the shorter
					// string, so offsets always start at zero. For example, "Hi {at0}!" with
					// at[0].key "@Ann" appends "Hi ", then "@Ann" with a span at 3..7, and finally
					// the leftover "!".
					while (isMatch) {
						String group = matcher.group();

						LinkMap linkMap = replaceMap.get(group);

						int start = matcher.start();

						/* 如果前面有文字 */
						if (start != 0) {
							resultBuilder.append(content.substring(0, start));
						}

						/* 处理当前 */
						if (linkMap != null) {
							/* 转换当前 */
							int type = 4;

							/* 超链接 */
							if (group.startsWith("{link")) {
								type = 1;
							} else if (group.startsWith("{at")) {
								type = 2;
							} else if (group.startsWith("{topic")) {
								type = 3;
							}

							final String key = linkMap.key;
							final String value = linkMap.value;

							switch (type) {
								case 1:
									resultBuilder.append(key);
									// The span start is taken from the builder length after
									// appending, so it stays correct however much text came
									// before.
									int a_start = resultBuilder.length() - key.length();
									resultBuilder.setSpan(new NoLineClickSpan(mContext, feed) {

										@Override
										public void processHyperLinkClick() {
											// Visitors get no response at all, not even the
											// feed-read call in super.
											if (!VisitorCommunityUtil.isVisitor(mContext)) {
												super.processHyperLinkClick();

												Intent webIntent = new Intent(mContext, WebActivity.class);
												webIntent.putExtra("web_url", value);
												webIntent.putExtra("sourceID", feedId);
												webIntent.putExtra("sourceType", "1");
												mContext.startActivity(webIntent);
											}
										}
									}, a_start, a_start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

									// The link icon is scaled to 21/34 of its intrinsic size. Its
									// ImageSpan covers the same range as the click span, so the
									// link text is drawn as the icon but still reacts to taps.
									Drawable webDrawable = mContext.getResources().getDrawable(R.drawable.web_link);
									webDrawable.setBounds(0, paddingNum, webDrawable.getIntrinsicWidth() * 21 / 34, webDrawable.getIntrinsicHeight() * 21 / 34 + paddingNum);
									ImageSpan imageSpan = new ImageSpan(webDrawable, ImageSpan.ALIGN_BASELINE);
									resultBuilder.setSpan(imageSpan, a_start, a_start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
									break;
								case 2:
									resultBuilder.append(key);
									int i_start = resultBuilder.length() - key.length();
									resultBuilder.setSpan(new NoLineClickSpan(mContext, feed) {

										@Override
										public void processHyperLinkClick() {
											if (!VisitorCommunityUtil.isVisitor(mContext)) {
												super.processHyperLinkClick();

												Intent i = new Intent(mContext, PersonActivity.class);
												i.putExtra("personID", value);

												// pName is the key without its first character, so
												// "@Ann" passes "Ann".
												if (!StringUtil.isEmpty(key) && key.length() > 0) {
													String pName = key.substring(1);
													i.putExtra("pName", pName);
												}
												mContext.startActivity(i);
											}
										}
									}, i_start, i_start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
									break;
								case 3:
									resultBuilder.append(key);
									int t_start = resultBuilder.length() - key.length();

									resultBuilder.setSpan(new NoLineClickSpan(mContext, feed) {
										@Override
										public void processHyperLinkClick() {
											// When navigation is off, a topic tap does nothing,
											// and readFeed is skipped as well.
											if (canNavigate) {
												super.processHyperLinkClick();

												Intent intent = new Intent(mContext, TopicActivity.class);
												intent.putExtra("topicID", value);
												intent.putExtra("topicTitle", key);

												// The group extra is sent only when a topic group ID
												// was given.
												if (!StringUtil.isEmpty(topicGroupID)) {
													intent.putExtra("groupID", topicGroupID);
												}
												mContext.startActivity(intent);
											}
										}

									}, t_start, t_start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
									break;
							}
						} else {
							resultBuilder.append(group);
						}

						// Drops everything up to and including the current match. This keeps the
						// next find from seeing the same placeholder again.
						content = content.substring(group.length() + start);
						matcher = compile.matcher(content);
						isMatch = matcher.find();

						if (!isMatch) {
							resultBuilder.append(content);
						}
					}
				} else {
					resultBuilder.append(content);
				}

				/* 设置表情 */
				Matcher matcher2 = compile2.matcher(resultBuilder.toString());
				List<String> faceList = Expression.getFaceList();
				String groupName;

				// After each match the search resumes right past it; bracket pairs that are not
				// known faces get no image.
				for (int start = 0; matcher2.find(start); start = matcher2.start() + groupName.length()) {
					groupName = matcher2.group();

					if (faceList.contains(groupName)) {
						start = matcher2.start();
						// The icon index is the face's position in the face list, wrapped by the
						// icon count.
						Drawable drawable = mContext.getResources().getDrawable(Expression.faceIcons[faceList.indexOf(groupName) % Expression.faceIcons.length]);
						// 对应表情显示的长宽
						drawable.setBounds(0, paddingNum, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3 + paddingNum);
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						resultBuilder.setSpan(span, start, start + groupName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}

			return resultBuilder;
		}
	}

	public static String getText(String content) {
		return getText(content, false);
	}

	/**
	 * 获取Feed纯文本内容
	 * 
	 * @param content
	 * @param filter 是否去掉开头的空白字符
	 * @return
	 */
	public static String getText(String content, boolean filter) {
		// Empty input becomes "". Unparseable JSON is returned unchanged, and empty parsed content
		// also gives "".
		if (StringUtil.isEmpty(content)) {
			content = "";
		} else {
			Gson gson = new Gson();
			FeedContent parseJson = null;

			try {
				parseJson = gson.fromJson(content, FeedContent.class);
			} catch (Exception e) {
				e.printStackTrace();

				return content;
			}

			content = parseJson.content;

			if (StringUtil.isEmpty(content)) {
				return "";
			} else {
				if (filter) {
					// Strips only leading newline, space, tab and carriage-return characters, one
					// at a time.
					while (content.startsWith("\n") || content.startsWith(" ") || content.startsWith("\t") || content.startsWith("\r")) {
						content = content.substring(1);
					}
				}

				/* 需要转换的全局HashMap */
				HashMap<String, LinkMap> replaceMap = new HashMap<String, LinkMap>();

				/* 超链接匹配 */
				getLink(replaceMap, "link", parseJson.link);

				/* 艾特匹配 */
				getLink(replaceMap, "at", parseJson.at);

				/* 话题匹配 */
				getLink(replaceMap, "topic", parseJson.topic);

				/* 多余 */
				getLink(replaceMap, "", parseJson.others);

				/* 最终目标 */
				Matcher matcher = compile.matcher(content);
				boolean isMatch = matcher.find();

				while (isMatch) {
					String group = matcher.group();

					LinkMap linkMap = replaceMap.get(group);

					int start = matcher.start();
					String replacement = null;

					/* 处理当前 */
					if (linkMap != null) {
						// Link, at and topic placeholders become their key text, while others
						// placeholders become "". For example, "a{link0}b" with link[0].key "url"
						// yields "aurlb".
						if (group.startsWith("{link") || group.startsWith("{at") || group.startsWith("{topic")) {
							replacement = linkMap.key;
						} else {
							replacement = "";
						}
						// The replace acts on the whole tail from the match onward, so every later
						// copy of the same placeholder is swapped in one step.
						content = content.substring(0, start) + content.substring(start).replace(group, replacement);
					}

					matcher = compile.matcher(content);

					if (replacement != null) {
						// Resumes the search after the inserted text so it is not rescanned. An
						// unknown placeholder is skipped over by its own length.
						isMatch = matcher.find(start + replacement.length());
					} else {
						isMatch = matcher.find(start + group.length());
					}
				}
			}
		}

		return content;
	}

	/**
	 * 获取表情文字字符串
	 * 
	 * @param context
	 * @return
	 */
	public static SpannableString getSpannableString(Context context, String content) {
		// Returns null for empty input, unlike the feed builders, which return an empty builder.
		if (StringUtil.isEmpty(content)) {
			return null;
		} else {
			SpannableString sb = new SpannableString(content);

			// Each face string is searched separately over the whole content. temp is the
			// unsearched remainder, and tempStart is its offset in the original text, so every
			// occurrence gets a 20dp square icon.
			for (int index = 0; index < Expression.faceStrs.length; index++) {
				String temp = content;
				String data = Expression.faceStrs[index];

				if (temp.contains(data)) {
					int tempStart = 0;
					int start;

					while (true) {
						start = temp.indexOf(data);

						if (start == -1) {
							break;
						} else {
							Drawable drawable = context.getResources().getDrawable(Expression.faceIcons[index % Expression.faceIcons.length]);
							int dd = PhoneUtil.dip2px(context, 20);
							drawable.setBounds(0, 0, dd, dd);
							ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
							sb.setSpan(span, tempStart + start, tempStart + start + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							temp = temp.substring(start + data.length());
							tempStart += start + data.length();
						}
					}
				}
			}

			return sb;
		}
	}

	/**
	 * 获取指定@列表字符串
	 * 
	 * @param context
	 * @param text
	 * @param selectPersonList
	 * @return
	 */
	public static SpannableString getSpannableString(Context context, String text, Map<String, ScopeModel> selectPersonList) {
		SpannableString sb = new SpannableString(text);
		Set<Entry<String, ScopeModel>> entrySet = selectPersonList.entrySet();

		for (Entry<String, ScopeModel> entry : entrySet) {
			String data = entry.getKey();
			ScopeModel data2 = entry.getValue();

			// Only the first occurrence of each key is styled. The span reaches one character past
			// each end, so it expects keys wrapped like "[key]" and draws the name chip over the
			// brackets as well.
			if (text.contains(data)) {
				int start = text.indexOf(data);

				if (start != -1) {
					TextView tv = new TextView(context);
					tv.setText(data2.getName());
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.select_person_normal);
					tv.setTextSize(14);

					// The TextView is never attached to a layout; it is only drawn into a bitmap
					// to make the chip image.
					Bitmap bp = ViewUtil.convertViewToBitmap(tv);
					ImageSpan img = new ImageSpan(context, bp, ImageSpan.ALIGN_BASELINE);
					sb.setSpan(img, start - 1, start + data.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return sb;
	}

	/**
	 * 获取可发布SS [xxxx]
	 * 
	 * @param context
	 * @param mSelectPersonMap
	 * @return
	 */
	public static SpannableStringBuilder getSpannableString(Context context, Map<String, ScopeModel> mSelectPersonMap) {
		StringBuilder sb = new StringBuilder();
		Set<Entry<String, ScopeModel>> entrySet = mSelectPersonMap.entrySet();

		for (Entry<String, ScopeModel> entry : entrySet) {
			// The two loops walk the same unchanged map, so each key's bracketed text is already
			// in selectedText when its chip is set.
			sb.append("[" + entry.getKey() + "]");
		}

		String selectedText = sb.toString();
		SpannableStringBuilder sb2 = new SpannableStringBuilder(selectedText);

		Set<Entry<String, ScopeModel>> entrySet2 = mSelectPersonMap.entrySet();

		for (Entry<String, ScopeModel> entry : entrySet2) {
			String data = entry.getKey();
			ScopeModel data2 = entry.getValue();

			if (selectedText.contains(data)) {
				int start = selectedText.indexOf(data);

				if (start != -1) {
					TextView tv = new TextView(context);
					tv.setText(data2.getName());
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.select_person_normal);
					tv.setTextSize(14);

					Bitmap bp = ViewUtil.convertViewToBitmap(tv);
					ImageSpan img = new ImageSpan(context, bp, ImageSpan.ALIGN_BASELINE);
					sb2.setSpan(img, start - 1, start + data.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return sb2;
	}

	/**
	 * CARD ==> SPANNABLESTRING
	 * 
	 * @param context
	 * @param personID
	 * @param pName
	 * @return
	 */
	public static SpannableString getSpannableString(Context context, String personID, String pName) {
		// The chip image covers the whole "[personID]" text. The drawable's left bound of 5 pixels
		// offsets the image from the preceding text.
		String text = "[" + personID + "]";
		SpannableString sb = new SpannableString(text);
		TextView tv = new TextView(context);
		tv.setText(pName);
		tv.setTextColor(context.getResources().getColorStateList(R.color.color_333333));
		tv.setBackgroundResource(R.drawable.select_person_normal);
		tv.setTextSize(14);

		Bitmap bp = ViewUtil.convertViewToBitmap(tv);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bp);
		bitmapDrawable.setBounds(5, 0, bp.getWidth(), bp.getHeight());
		ImageSpan img = new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
		sb.setSpan(img, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return sb;
	}

	/**
	 * 
	 * ETXT ==> SPANNABLESTRING
	 * 
	 * @param context
	 * @param selectPersonMap
	 * @return
	 */
	public static SpannableString getETSpannableString(Context context, HashMap<String, MContactPerson> selectPersonMap) {
		// Builds "[k1][k2]…" in map iteration order, then covers each bracketed key with a chip
		// showing the person's name.
		StringBuilder sb = new StringBuilder();
		Set<Entry<String, MContactPerson>> entrySet1 = selectPersonMap.entrySet();

		for (Entry<String, MContactPerson> entry : entrySet1) {
			sb.append("[" + entry.getKey() + "]");
		}

		final String selectedText = sb.toString();
		SpannableString sb2 = new SpannableString(selectedText);

		Set<Entry<String, MContactPerson>> entrySet2 = selectPersonMap.entrySet();

		for (Entry<String, MContactPerson> entry : entrySet2) {
			String data = entry.getKey();
			MContactPerson data2 = entry.getValue();

			if (selectedText.contains(data)) {
				int start = selectedText.indexOf(data);

				if (start != -1) {
					TextView tv = new TextView(context);
					tv.setText(data2.getpName());
					tv.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv.setBackgroundResource(R.drawable.person_bg);
					tv.setTextSize(14);

					Bitmap bp = ViewUtil.convertViewToBitmap(tv);
					ImageSpan img = new ImageSpan(context, bp, ImageSpan.ALIGN_BASELINE);
					sb2.setSpan(img, start - 1, start + data.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return sb2;
	}

	/**
	 * 
	 * EGXT ==> SPANNABLESTRING
	 * 
	 * @param context
	 * @param selectGroupMap
	 * @return
	 */
	public static SpannableString getEGSpannableString(Context context, HashMap<String, MGroup> selectGroupMap) {

		// Same layout as the person version, but each chip shows the group name on the group
		// background.
		StringBuilder sb = new StringBuilder();
		Set<Entry<String, MGroup>> entrySet1 = selectGroupMap.entrySet();
		for (Entry<String, MGroup> entry : entrySet1) {
			sb.append("[" + entry.getKey() + "]");
		}
		final String selectedText = sb.toString();
		SpannableString sb2 = new SpannableString(selectedText);
		Set<Entry<String, MGroup>> entrySet2 = selectGroupMap.entrySet();
		for (Entry<String, MGroup> entry : entrySet2) {
			String data = entry.getKey();
			MGroup data2 = entry.getValue();
			if (selectedText.contains(data)) {
				int start = selectedText.indexOf(data);

				if (start != -1) {
					TextView tv = new TextView(context);
					tv.setText(data2.getgName());
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.group_bg);
					tv.setTextSize(14);

					Bitmap bp = ViewUtil.convertViewToBitmap(tv);
					ImageSpan img = new ImageSpan(context, bp, ImageSpan.ALIGN_BASELINE);
					sb2.setSpan(img, start - 1, start + data.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return sb2;
	}

	/**
	 * 
	 * TEXT ==> SPANNABLESTRING(部分名字高亮显示但不可点击)
	 * 
	 * @param context
	 * @param contend
	 * @param selectPersonMap
	 * @return
	 */
	public static SpannableString getAtSpannableString(Context context, String contend, HashMap<String, MContactPerson> selectPersonMap) {
		SpannableString sb;

		if (StringUtil.isEmpty(contend)) {
			sb = new SpannableString("");
		} else {
			sb = new SpannableString(contend);
			Set<Entry<String, MContactPerson>> entrySet2 = selectPersonMap.entrySet();

			for (Entry<String, MContactPerson> entry : entrySet2) {
				MContactPerson data2 = entry.getValue();
				final String atPname = "@" + data2.getpName();

				// Looks for "@" plus the person's name, not the map key. Only the first occurrence
				// is styled.
				if (contend.contains(atPname)) {
					int start = contend.indexOf(atPname);

					if (start != -1) {
						// The empty override leaves no click action, not even readFeed; the span
						// only supplies the link color.
						NoLineClickSpan noLineClickSpan = new NoLineClickSpan(context) {
							@Override
							public void processHyperLinkClick() {
							}
						};
						// The end reaches one character past the name, capped at the text length.
						// For "hi @Ann x", start 3 plus 4 plus 1 gives 8, covering "@Ann ".
						sb.setSpan(noLineClickSpan, start, Math.min(start + atPname.length() + 1, contend.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		return sb;
	}

	/**
	 * 设置图片列表
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static ImageSpan getImageSpan(Context context, String content) {
		// Renders the text as a blue 16sp bitmap and returns it as an image span, so it displays
		// but cannot be edited as text.
		TextView tv = new TextView(context);
		tv.setText(content);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLUE);

		Bitmap bp = ViewUtil.convertViewToBitmap(tv);

		return new ImageSpan(context, bp);
	}

	/**
	 * 设置tag
	 * 
	 * @param feed
	 * @param sb
	 * @param context
	 */
	public static void setTagSpannable(final SpannableString sb, final Context mContext, MFeed feed, final String tagName) {
		// Expects sb to begin with tagName, because both spans cover positions 0 to
		// tagName.length(). Blank tags leave sb untouched.
		if (StringUtil.isNotBlank(tagName)) {
			TextView tv = new TextView(mContext);
			tv.setText(tagName);
			tv.setTextSize(13.5f);
			tv.setTextColor(mContext.getResources().getColor(R.color.color_1270b3));
			tv.setBackgroundResource(R.drawable.topic_bg);
			tv.setIncludeFontPadding(false);

			final Bitmap bp = ViewUtil.convertViewToBitmap(tv);
			// getDrawable builds a new BitmapDrawable from the same prepared bitmap on each call,
			// sized to that bitmap.
			DynamicDrawableSpan img = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
				@Override
				public Drawable getDrawable() {
					Drawable drawable = new BitmapDrawable(mContext.getResources(), bp);
					drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());

					return drawable;
				}
			};

			NoLineClickSpan subscribeSpan = new NoLineClickSpan(mContext, feed) {
				@Override
				public void processHyperLinkClick() {
					super.processHyperLinkClick();

					Intent data = new Intent();
					data.putExtra("tagName", tagName);
					// Marks the feed through super first, then opens the "shareInfo" target with
					// the tag name as an extra.
					IntentUtil.openIntent(mContext, data, "shareInfo");
				}
			};

			sb.setSpan(subscribeSpan, 0, tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(img, 0, tagName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	// 抽象类 不需要下划线的点击事件类
	public static abstract class NoLineClickSpan extends ClickableSpan {

		/**
		 * Not read or written anywhere in this class.
		 */
		protected long lastClick;

		protected Context context;

		protected MFeed feed;

		protected FeedActionService feedActionService;

		public NoLineClickSpan(Context context) {
			this(context, null);
		}

		/**
		 * The feed may be null when the one-argument constructor is used.
		 */
		public NoLineClickSpan(Context context, MFeed feed) {
			this.context = context;
			this.feed = feed;
			feedActionService = ServiceFactory.getFeedActionService(context);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.color_1270b3));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Every tap goes through processHyperLinkClick, so subclasses override that method and
			// call super to keep the feed-read step.
			processHyperLinkClick();
		}

		public void processHyperLinkClick() {
			// 单击FEED
			BaseFeedOnClickListener.readFeed(feed, context);
		}
	}
}
