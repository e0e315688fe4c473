/*
 * Binds the rows of a notification list. Each public setup method passes a possibly recycled row
 * through buildView, which inflates one shared layout on first use and caches its child views in a
 * NotificationViewHolder kept as the view's tag. It then calls switchType so only one of seven
 * sections shows, fills that section from a model object and attaches click handling. The private
 * listener classes carry out the clicks: opening a feed detail, web page or person screen, or
 * sending an accept, refuse or stop decision for a received request. Only the context is shared;
 * the optional NotificationClickListener is reported to from the click paths, and the overloads
 * without it pass null.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.adapter.NotificationViewHolder;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the context, so one instance can bind any number of rows in any order; each
 * setup call rewrites the fields it owns on the recycled holder.
 */
public class NotificationSetupUtils {

	/**
	 * The same context inflates rows, reads string and color resources, and starts every screen
	 * that a click opens.
	 */
	private Context mContext;

	public NotificationSetupUtils(Context context) {
		mContext = context;
	}

	/**
	 * Passes a null listener, so clicks only navigate, and the placeholder row for a null comment
	 * does nothing visible when tapped.
	 */
	public View setupNotificationComment(View convertView, MComment comment) {
		return setupNotificationComment(convertView, comment, null);
	}

	/**
	 * 设置评论通知
	 * 
	 * @param convertView
	 * @param comment
	 * @return
	 */
	public View setupNotificationComment(View convertView, MComment comment,
			final NotificationClickListener onNotificationClick) {

		// buildView returns either the recycled view or a fresh inflation; in both cases the tag
		// holds the holder cast below, and the root view has had its click listener cleared.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		// After this only the comment section is visible; fields of the hidden sections keep
		// whatever earlier bindings wrote into them.
		switchType(R.id.comment_rl, holder);
		// The default head is set first so that a comment without an author ID does not keep the
		// image from the view's previous use.
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		if (comment != null) {
			if (!StringUtil.isEmpty(comment.getAuthorID())) {
				ImageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"),
						holder.comment_user_head);
			}
			// filterNull is applied to the author name before it reaches setText.
			holder.comment_user_name.setText(StringUtil.filterNull(comment
					.getAuthorName()));

			// The time is formatted relative to the current date; an empty time clears the field
			// rather than leaving a value from a recycled row.
			if (!StringUtil.isEmpty(comment.getCommentTime())) {
				holder.comment_user_time.setText(DateUtil.getDateFot(
						new Date(), comment.getCommentTime()));
			} else {
				holder.comment_user_time.setText("");
			}

			// The object type picks the wording: "praise" shows the praise label with the quoted
			// text from getCtoMessage, while "feed" shows the reply label with the comment's own
			// message.
			if ("praise".equals(comment.getObjType())) {
				holder.comment_status.setText(mContext.getResources().getString(
						R.string.notif_util_praise_you));
				// The summary is hidden when there is no quoted text, so the row collapses to
				// name, time and status.
				if (!StringUtil.isEmpty(comment.getCtoMessage())) {
					holder.comment_summary.setVisibility(View.VISIBLE);
					holder.comment_summary.setText(comment
							.getCtoMessage());
				} else {
					holder.comment_summary.setVisibility(View.GONE);
				}
			} else if ("feed".equals(comment.getObjType())) {
				holder.comment_status.setText(mContext.getResources().getString(
						R.string.notif_util_aply_you));
				if (!StringUtil.isEmpty(comment.getMessage())) {
					// SpannableUtil turns the message into styled text with no feed or feed ID; if
					// it returns null the raw message is shown instead, so the summary is not
					// blank whenever a message exists.
					SpannableStringBuilder spannableString = SpannableUtil
							.getSpannableString(mContext, null,
									comment.getMessage(), null, true);

					holder.comment_summary.setVisibility(View.VISIBLE);
					if (spannableString != null) {
						holder.comment_summary
								.setText(spannableString);
					} else {
						holder.comment_summary.setText(comment
								.getMessage());
					}
				} else {
					holder.comment_summary.setVisibility(View.GONE);
				}
			}
			// A click opens the commented object through FOnClickListener, which picks the target
			// screen from the source info type; without an object ID no listener is set, and the
			// one cleared in buildView stays cleared.
			if (!StringUtil.isEmpty(comment.getObjID())) {
				view.setOnClickListener(new FOnClickListener(mContext, comment
						.getObjID(), comment.getSourceInfoType(), onNotificationClick));
			}
		} else {
			// With no comment the row becomes a generic placeholder whose click only reports to
			// the caller's listener.
			holder.comment_status.setText(mContext.getResources().getString(
					R.string.notif_util_new_aply));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Overload without a click listener; the row's click then does nothing.
	 */
	public View setupSystem(View convertView,
			Integer subNotificationType, String notificationTime,
			String notificationContent) {
		return setupSystem(convertView, subNotificationType, notificationTime,
				notificationContent, null);
	}

	/**
	 * 设置系统通知
	 * 
	 * @param convertView
	 * @param subNotificationType
	 * @param notificationTime
	 * @param notificationContent
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystem(View convertView, Integer subNotificationType,
			String notificationTime, String notificationContent,
			final NotificationClickListener onNotificationClick) {
		// The system section set up here is shared with setupSystemPushOpen, setupSystemDefault,
		// setupSystemReceipts and setupSystemReceiptsLouder, each of which resets a different
		// subset of its fields.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.system_rl, holder);
		holder.system_notice.setText(mContext.getResources().getString(
				R.string.notif_util_system));
		// An empty time clears the field so a recycled row never shows another notification's
		// time.
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.system_time.setText(DateUtil.getDateFot(new Date(),
					notificationTime));
		} else {
			holder.system_time.setText(null);
		}
		// The icon is fixed to the loudspeaker glyph and the link label is hidden, because this
		// variant never shows a link.
		holder.system_head.setText(R.string.icon_message_louder);
		holder.system_url.setVisibility(View.GONE);
		// A null subtype and subtype 30 both render the content as HTML; any other non-null
		// subtype apart from 26 clears the message.
		if (subNotificationType != null) {
			// The content is JSON read as a flat string map, and its subType and formTitle keys
			// choose and fill the message; for example
			// {"subType":"formEndTime","formTitle":"Survey"} yields notif_util_your_form +
			// "Survey" + notif_util_stop.
			if (subNotificationType == 26) {// 表单提醒
				// The anonymous TypeToken subclass captures the generic Map<String, String> type,
				// which a plain class literal cannot express, so the parser builds a map whose
				// values are strings.
				Type typeToken = (new TypeToken<Map<String, String>>() {
				}).getType();
				Map<String, String> map = JSONUtil
						.parseJSON(notificationContent, typeToken);
				// A missing key gives null from the map, and Java string concatenation then writes
				// it as the word null in the message.
				String subType = map.get("subType");
				String formName = map.get("formTitle");
				// Only the "limitCollectionNum" case also embeds a count, taken from the key of
				// the same name; "formEndTime" omits it, and any other subType, null included,
				// falls through to the feedback wording.
				if ("limitCollectionNum".equals(subType)) {
					String num = map.get("limitCollectionNum");
					holder.system_msg.setText(mContext.getResources()
							.getString(R.string.notif_util_your_form)
							+ formName
							+ mContext.getResources().getString(
									R.string.notif_util_already_in)
							+ num
							+ mContext.getResources().getString(
									R.string.notif_util_enough));
				} else if ("formEndTime".equals(subType)) {
					holder.system_msg.setText(mContext.getResources()
							.getString(R.string.notif_util_your_form)
							+ formName
							+ mContext.getResources().getString(
									R.string.notif_util_stop));
				} else {
					holder.system_msg.setText(mContext.getResources()
							.getString(R.string.notif_util_your_form)
							+ formName
							+ mContext.getResources().getString(
									R.string.notif_util_feedback));
				}
			} else if (subNotificationType == 30) {
				// Html.fromHtml turns the markup into styled text, so tags in the content are not
				// shown literally.
				holder.system_msg.setText(Html
						.fromHtml(notificationContent));
			} else {
				// A subtype this method does not handle clears the message rather than showing raw
				// content.
				holder.system_msg.setText("");
			}
		} else {
			holder.system_msg.setText(Html
					.fromHtml(notificationContent));
		}
		// The row click only reports to the caller; this variant opens nothing itself.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});

		return view;
	}

	/**
	 * 设置通知栏推送 服务通知
	 * 
	 * @param convertView
	 * @param subNotificationType
	 * @param notificationTime
	 * @param receipt
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystemPushOpen(View convertView,
			Integer subNotificationType, String notificationTime,
			ServiceReceipt receipt,
			final NotificationClickListener onNotificationClick) {
		// receipt is dereferenced below without a null check, so callers must pass one.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.system_rl, holder);
		// A blank title from the receipt falls back to the generic system label.
		if (StringUtil.isBlank(receipt.getTitle())) {
			holder.system_notice.setText(mContext.getResources().getString(
					R.string.notif_util_system));
		} else {
			holder.system_notice.setText(receipt.getTitle());
		}

		// The time is formatted relative to the current date, or cleared when it is empty.
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.system_time.setText(DateUtil.getDateFot(new Date(),
					notificationTime));
		} else {
			holder.system_time.setText(null);
		}
		// ResourceUtils maps the receipt's icon name to an icon code, with the loudspeaker glyph
		// as the fallback resource.
		holder.system_head.setText(ResourceUtils.getIconCode(mContext,
				receipt.getIco(), R.string.icon_message_louder));
		// The background is only changed when the receipt carries a color; the color_00ace6
		// resource value is passed to toAndroidColor as its fallback.
		if (receipt.getIcoBGColor() != null) {
			holder.system_head
					.setBackgroundColor(ResourceUtils.toAndroidColor(
							receipt.getIcoBGColor(),
							mContext.getResources().getColor(
									R.color.color_00ace6)));
		}
		// The receipt content is shown as plain text, not HTML.
		holder.system_msg.setText(receipt.getContent());
		// The link label and the row click are tied to the listener: without one the link stays
		// hidden and the root keeps the null listener set by buildView.
		if (onNotificationClick != null) {
			holder.system_url.setVisibility(View.VISIBLE);
			holder.system_url.setText(mContext.getResources().getString(
					R.string.notif_util_website));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNotificationClick.onNotificationClick();
				}
			});
		} else {
			holder.system_url.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Overload without a click listener, for callers that only need the row drawn.
	 */
	public View setupSystem1(View convertView, Integer notificationType,
			Integer subNotificationType, String notificationTime,
			String notificationContent) {
		return setupSystem1(convertView, notificationType, subNotificationType,
				notificationTime, notificationContent, null);
	}

	/**
	 * 设置系统通知
	 * 
	 * @param convertView
	 * @param notificationType
	 * @param subNotificationType
	 * @param notificationTime
	 * @param notificationContent
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystem1(View convertView, Integer notificationType,
			Integer subNotificationType, String notificationTime,
			String notificationContent,
			final NotificationClickListener onNotificationClick) {
		// notificationType is unboxed in the comparisons below, so it must not be null;
		// subNotificationType may be null.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		// The new system section has its own title line (new_system_main) and link label in
		// addition to the message.
		switchType(R.id.new_system_rl, holder);
		holder.new_system_notice.setText(mContext.getResources().getString(
				R.string.notif_util_system));
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.new_system_time.setText(DateUtil.getDateFot(new Date(),
					notificationTime));
		} else {
			holder.new_system_time.setText(null);
		}
		// The link is hidden first, and only the JSON branch with a non-empty linkUrl shows it
		// again, so a link listener from an earlier binding stays out of sight.
		holder.new_system_url.setVisibility(View.GONE);
		holder.new_system_head.setText(R.string.icon_message_louder);
		// Type 12 renders the content as HTML without the title line.
		if (notificationType == 12) {
			holder.new_system_main.setVisibility(View.GONE);
			holder.new_system_msg.setText(Html
					.fromHtml(notificationContent));
		} else if (13 == notificationType && subNotificationType != null
				&& 199 == subNotificationType) {// 内容为JSON：title、content、linkUrl
			// The raw content is written first; both the parsed path and the catch path below
			// overwrite it.
			holder.new_system_msg.setText(notificationContent);
			// Parsing is guarded here: any exception hides the title, clears the message and drops
			// the link's listener, so a malformed payload leaves an empty row instead of ending
			// the bind.
			try {
				// The anonymous TypeToken subclass carries the Map<String, String> type to the
				// parser.
				Type typeToken = (new TypeToken<Map<String, String>>() {
				}).getType();
				Map<String, String> map = JSONUtil
						.parseJSON(notificationContent, typeToken);
				holder.new_system_main.setVisibility(View.VISIBLE);
				holder.new_system_main.setText(map.get("title"));
				holder.new_system_msg.setText(map.get("content"));
				// linkUrl must be present and non-empty; its value is copied into a final local so
				// the inner click listener can capture it.
				if (map.get("linkUrl") != null && !StringUtil.isEmpty(map.get("linkUrl").toString())) {
					final String linkUrl = map.get("linkUrl");
					holder.new_system_url.setText(mContext.getResources().getString(
							R.string.notif_util_website));
					holder.new_system_url.setVisibility(View.VISIBLE);
					holder.new_system_url
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the web screen with the link under the "web_url"
									// extra, the same key the other web paths put in a Bundle.
									Intent intent = new Intent(mContext,
											WebActivity.class);
									intent.putExtra("web_url", linkUrl);
									mContext.startActivity(intent);
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.new_system_main.setVisibility(View.GONE);
				holder.new_system_msg.setText("");
				holder.new_system_url.setOnClickListener(null);
			}
		} else {
			// Any other combination shows the content as plain text with no title line, and a null
			// subtype with type 13 also lands here.
			holder.new_system_main.setVisibility(View.GONE);
			holder.new_system_msg.setText(notificationContent);
		}
		// The row click only reports to the caller; only the link label, when shown, opens a page.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});

		return view;
	}

	/**
	 * 设置暂不支持的系统通知
	 * 
	 * @param convertView
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystemDefault(View convertView,
			final NotificationClickListener onNotificationClick) {
		// Used for notifications this screen cannot render; it writes every system field it uses
		// so nothing from a recycled row remains.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();
		switchType(R.id.system_rl, holder);
		holder.system_notice.setText(mContext.getResources().getString(
				R.string.notif_util_system));
		// The fixed prompt_no_support_notice text replaces the message, and the time is cleared
		// because there is nothing to show.
		holder.system_msg.setText(mContext.getResources().getString(
				R.string.prompt_no_support_notice));
		holder.system_time.setText(null);
		holder.system_url.setVisibility(View.GONE);
		holder.system_head.setText(R.string.icon_message_louder);
		// The click only reports to the caller's listener.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * Overload without a click listener; with a person ID the click still opens the person's page.
	 */
	public View setupFollow(View convertView, String notificationTime,
			String personID) {
		return setupFollow(convertView, notificationTime, personID, null);
	}

	/**
	 * 设置关注通知
	 * 
	 * @param convertView
	 * @param notificationTime
	 * @param onNotificationClick
	 * @return
	 */
	public View setupFollow(View convertView, String notificationTime,
			String personID, final NotificationClickListener onNotificationClick) {

		// The follow section shows a fixed new-fan message plus a time, with no avatar or name.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.follow_rl, holder);
		holder.follow_msg.setText(mContext.getResources().getString(
				R.string.notif_util_one_fans));
		// The time is formatted relative to the current date, or cleared when it is empty.
		if (!StringUtil.isEmpty(notificationTime)) {
			holder.follow_time.setText(DateUtil.getDateFot(new Date(),
					notificationTime));
		} else {
			holder.follow_time.setText(null);
		}
		// With a person ID the click reports to the caller and then opens that person's page
		// through POnClickListener; otherwise it only reports.
		if (StringUtil.isNotEmpty(personID)) {
			view.setOnClickListener(new POnClickListener(mContext,
					personID, onNotificationClick));
		} else {
			
		view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}
		return view;
	}
	

	/**
	 * 设置通知栏推送 服务通知
	 * 
	 * @param convertView
	 * @param feed
	 * @param onNotificationClick
	 * @return
	 */
	public View setupServicePush(View convertView, MFeed feed,
			final NotificationClickListener onNotificationClick) {
		// The service section is filled from a feed: time, summary, title, icon and click target.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.service_rl, holder);
		// A null feed leaves the service section's texts as they were and only attaches the
		// reporting click.
		if (feed != null) {
			MFeedRichText richText = feed.getText();
			MFeedTag tag = feed.getTag();

			// The time is only written when a publish time exists.
			if (!StringUtil.isEmpty(feed.getPublishTime())) {
				holder.service_time.setText(DateUtil.getDateFot(new Date(),
						feed.getPublishTime()));
			}

			// The summary prefers the rich text title; otherwise SpannableUtil.getText extracts
			// text from the content, and an empty result clears the field.
			if (richText != null && !StringUtil.isEmpty(richText.getTitle())) {
				holder.service_summary.setText(richText.getTitle());
			} else {
				String summary = SpannableUtil.getText(feed.getContent(), true);
				if (!StringUtil.isEmpty(summary)) {
					holder.service_summary.setText(summary);
				} else {
					holder.service_summary.setText("");
				}
			}

			// The title prefers the tag name, then the author's display name, and is cleared when
			// neither exists.
			if (tag != null && !StringUtil.isEmpty(tag.getName())) {
				holder.service_title.setText(tag.getName());
			} else if (feed.getAuthor() != null
					&& !StringUtil.isEmpty(feed.getAuthor().getAuthName())) {
				holder.service_title.setText(feed.getAuthor().getAuthName());
			} else {
				holder.service_title.setText("");
			}

			// The icon comes from the tag's logo as an icon code, or the default topic glyph when
			// the tag or its logo is missing.
			if (tag != null && !StringUtil.isEmpty(tag.getLogo())) {
				holder.service_icon.setText(ResourceUtils.getIconCode(
						mContext, tag.getLogo()));
			} else {
				holder.service_icon.setText(mContext.getResources().getString(
						R.string.icon_topic_default));
			}

			// With a feed ID the click reports to the caller and then opens DetailActivity for
			// that feed through PushOnClickListener.
			if (!StringUtil.isEmpty(feed.getFeedID())) {
				view.setOnClickListener(new PushOnClickListener(mContext, feed
						.getFeedID(), onNotificationClick));
			} else {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onNotificationClick != null) {
							onNotificationClick.onNotificationClick();
						}
					}
				});
			}
		} else {
			// Without a feed the click only reports to the caller.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		return view;
	}

	public View setupAt(View convertView, MFeed feed) {
		return setupAt(convertView, feed, null);
	}

	/**
	 * 设置@通知
	 * 
	 * @param convertView
	 * @param feed
	 * @param onNotificationClick
	 * @return
	 */
	public View setupAt(View convertView, MFeed feed,
			final NotificationClickListener onNotificationClick) {

		// Reuses the comment section, with the feed author in place of a comment author.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.comment_rl, holder);
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		// The default head was set above, so a feed without an author ID keeps it instead of a
		// recycled image.
		if (feed != null) {
			MFeedAuth author = feed.getAuthor();
			if (author != null) {
				if (!StringUtil.isEmpty(author.getAuthID())) {
					ImageLoader.displayImage(
							UrlUtil.getPersonAvatarUrl(author.getAuthID(), "1"),
							holder.comment_user_head);
				}
				holder.comment_user_name.setText(StringUtil
						.filterNull(author.getAuthName()));
			} else {
				holder.comment_user_name.setText(null);
			}

			// The time is only written when a publish time exists.
			if (!StringUtil.isEmpty(feed.getPublishTime())) {
				holder.comment_user_time.setText(DateUtil.getDateFot(
						new Date(), feed.getPublishTime()));
			}

			holder.comment_status.setText(mContext.getResources().getString(
					R.string.notif_util_at_you_msg));

			if (!StringUtil.isEmpty(feed.getContent())) {
				// toGroupID stays null unless the range matches the condition below.
				String toGroupID = null;
				MFeedRange range = feed.getRange();
				// The first person in a type 2 range supplies toGroupID; a missing or empty person
				// list leaves it null.
				if (range != null && 2 == range.getType()) {// 群组范围
					List<MActionPerson> persons = range.getPersons();
					if (persons != null && persons.size() != 0) {
						MActionPerson group = persons.get(0);
						toGroupID = group.getPersonID();
					}
				}
				// Unlike the comment variants, the feed, its ID and the group ID are passed in, so
				// the styled text is built with that feed's context; a null result falls back to
				// the raw content.
				SpannableStringBuilder spannableString = SpannableUtil
						.getSpannableString(mContext, feed,
								feed.getContent(), feed.getFeedID(), toGroupID,
								true);

				holder.comment_summary.setVisibility(View.VISIBLE);
				if (spannableString != null) {
					holder.comment_summary.setText(spannableString);
				} else {
					holder.comment_summary.setText(feed.getContent());
				}
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}

			// A click target needs both a feed ID and an author ID; otherwise the listener is set
			// to null explicitly, and the feed's info type decides in FOnClickListener which
			// screen opens.
			if (!StringUtil.isEmpty(feed.getFeedID()) && author != null
					&& !StringUtil.isEmpty(author.getAuthID())) {
				view.setOnClickListener(new FOnClickListener(mContext, feed
						.getFeedID(), feed.getInfoType(), onNotificationClick));
			} else {
				view.setOnClickListener(null);
			}
		} else {
			// For a null feed the placeholder text goes into the summary, not the status line, and
			// the click only reports to the caller.
			holder.comment_summary.setText(mContext.getResources().getString(
					R.string.notif_util_sb_at_you_msg));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		return view;
	}

	/**
	 * Overload without a click listener.
	 */
	public View setupCommentAt(View convertView, MComment comment) {
		return setupCommentAt(convertView, comment, null);
	}

	/**
	 * 设置回复@通知
	 * 
	 * @param convertView
	 * @param comment
	 * @param onNotificationClick
	 * @return
	 */
	public View setupCommentAt(View convertView, MComment comment,
			final NotificationClickListener onNotificationClick) {

		// Reuses the comment section for a reply in which the user was mentioned.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.comment_rl, holder);
		// Inside this branch the default head comes first so a comment without an author ID does
		// not keep a recycled image.
		if (comment != null) {
			holder.comment_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(comment.getAuthorID())) {
				ImageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"),
						holder.comment_user_head);
			}
			holder.comment_user_name.setText(StringUtil.filterNull(comment
					.getAuthorName()));

			// The time is only written when the comment carries one.
			if (!StringUtil.isEmpty(comment.getCommentTime())) {
				holder.comment_user_time.setText(DateUtil.getDateFot(
						new Date(), comment.getCommentTime()));
			}

			holder.comment_status.setText(mContext.getResources().getString(
					R.string.notif_util_at_you_reply));
			if (!StringUtil.isEmpty(comment.getMessage())) {
				// The message is styled without feed context; a null result falls back to the raw
				// message.
				SpannableStringBuilder spannableString = SpannableUtil
						.getSpannableString(mContext, null,
								comment.getMessage(), null, true);

				holder.comment_summary.setVisibility(View.VISIBLE);
				if (spannableString != null) {
					holder.comment_summary
							.setText(spannableString);
				} else {
					holder.comment_summary.setText(comment
							.getMessage());
				}
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}

			// The click opens the commented object, routed by the source info type in
			// FOnClickListener.
			if (!StringUtil.isEmpty(comment.getObjID())) {
				view.setOnClickListener(new FOnClickListener(mContext, comment
						.getObjID(), comment.getSourceInfoType(), onNotificationClick));
			}
		} else {
			// With no comment the placeholder text goes into the summary, and the click only
			// reports to the caller.
			holder.comment_summary.setText(mContext.getResources().getString(
					R.string.notif_util_sb_at_you_reply));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		return view;
	}

	/**
	 * 设置小喇叭-系统通知
	 * 
	 * @param convertView
	 * @param text
	 * @param notification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystemReceipts(View convertView, String text,
			final MNotification notification,
			final NotificationClickListener onNotificationClick) {
		// notification is dereferenced without a check, so callers must pass one; text may be
		// blank.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.system_rl, holder);
		// The title depends on the subtype: 68 gets the payment-remind label, and any other
		// subtype gets the payment label.
		if (notification.getSubNotificationType() == 68) {// 社群财务收款提醒
			holder.system_notice.setText(mContext.getResources().getString(
					R.string.notif_util_payment_remind));
		} else {
			holder.system_notice.setText(mContext.getResources().getString(
					R.string.notif_util_payment));
			// For subtypes other than 68 with a non-empty href, a click reports to the caller and
			// then opens the web screen at an order-timeout page built from href.
			if (!StringUtil.isEmpty(notification.getHref())) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onNotificationClick != null) {
							onNotificationClick.onNotificationClick();
						}
						Intent intent = new Intent(mContext, WebActivity.class);
						Bundle bundle = new Bundle();
						// Configuration builds the page address from href; the same address is
						// rebuilt only for the debug log below.
						bundle.putString("web_url", Configuration
								.getOrderTimeoutUrl(mContext,
										notification.getHref()));
						Logger.D("djsq",
								"订单超时通知 == "
										+ Configuration.getOrderTimeoutUrl(
												mContext,
												notification.getHref()));
						// The category constant and the title extra travel with the address so the
						// web screen knows what kind of page it shows.
						bundle.putInt("category", Constants.WEB_SERVICEFORM);
						intent.putExtra("title", mContext.getResources()
								.getString(R.string.notif_util_order_detail));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			}
		}

		// Runs after the branch above and covers the cases it left without a listener, so in the
		// end only non-68 rows with an href open a page.
		if (notification.getSubNotificationType() == 68
				|| StringUtil.isEmpty(notification.getHref())) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		holder.system_head.setText(R.string.icon_message_louder);

		// The message is only written when the text is not blank.
		if (StringUtil.isNotBlank(text)) {
			holder.system_msg.setText(text);
		}

		// The time is only written when the notification carries one.
		if (!StringUtil.isEmpty(notification.getNotificationTime())) {
			holder.system_time.setText(DateUtil.getDateFot(new Date(),
					notification.getNotificationTime()));
		}
		return view;
	}

	/**
	 * 设置小喇叭-系统通知
	 * 
	 * @param convertView
	 * @param receipt
	 * @param notification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupSystemReceiptsLouder(View convertView,
			ServiceReceipt receipt, final MNotification notification,
			final NotificationClickListener onNotificationClick) {
		// Reuses the system section; the notification is read only inside the receipt check, so it
		// may be null when the receipt is null.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.system_rl, holder);

		holder.system_head.setText(R.string.icon_message_louder);
		// A null receipt leaves everything but the icon as it was and attaches no click.
		if (receipt != null) {
			if (StringUtil.isNotBlank(receipt.getContent())) {
				holder.system_msg.setText(receipt.getContent());
			}
			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.system_time.setText(DateUtil.getDateFot(new Date(),
						notification.getNotificationTime()));
			}
			// Only subtype 33 sets the title and a click target; for other subtypes the title
			// keeps its earlier value.
			if (notification.getSubNotificationType() == 33) {// 财务问题
				String type = "33";

				holder.system_notice.setText(mContext.getResources().getString(
						R.string.notif_util_payment));
				// The click needs a form ID; OnPayMentClickListener with type "33" then opens the
				// order detail page for that form.
				if (!StringUtil.isEmpty(receipt.getFormID())) {
					view.setOnClickListener(new OnPayMentClickListener(
							mContext, receipt, type, onNotificationClick));
				}
			}
		}
		return view;
	}

	/**
	 * Overload without a click listener.
	 */
	public View setupServiceReceipts(View convertView,
			ServiceReceipt receipt, MNotification notification) {
		return setupServiceReceipts(convertView, receipt, notification, null);
	}

	/**
	 * 设置服务通知栏
	 * 
	 * @param convertView
	 * @param receipt
	 * @param notification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupServiceReceipts(View convertView,
			ServiceReceipt receipt, MNotification notification,
			final NotificationClickListener onNotificationClick) {
		// The booking section shows a person, time and summary for a service receipt.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			// The summary is the receipt's content when not blank; otherwise it is composed as
			// operation + notif_util_le + "【" + form title + "】", for example "Approve", the le
			// string and "【Leave】".
			StringBuffer summary = new StringBuffer();
			if (StringUtil.isNotBlank(receipt.getContent())) {
				summary.append(receipt.getContent());
			} else {
				summary.append(receipt.getOperation())
						.append(mContext.getResources().getString(
								R.string.notif_util_le)
								+ "【").append(receipt.getFormTitle())
						.append("】");
			}
			// The type string decides the click route in FOnClickListener: "27" opens the receipt
			// page directly, while "27_1", used for subtype 28, first checks the distribution on
			// the server.
			String type = "27";
			// The subtype is read from notification, so notification must be non-null whenever a
			// receipt is given.
			if (notification.getSubNotificationType() == 28) {
				type = "27_1";
			} else if (notification.getSubNotificationType() == 29
					|| notification.getSubNotificationType() == 31) {// 后台提醒
																		// 后台状态变更
				receipt.setPersonID(null);
				// The caller's receipt object is changed here: the person ID is cleared and the
				// name set to the system label, so the row shows the default head and that label.
				receipt.setPersonName(mContext.getResources().getString(
						R.string.notif_util_system));
			}

			// The default head comes first so a receipt without a person ID does not keep a
			// recycled image.
			holder.booking_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(receipt.getPersonID())) {
				ImageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"),
						holder.booking_user_head);
			}
			holder.booking_user_name.setText(StringUtil.filterNull(receipt
					.getPersonName()));
			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.booking_user_time.setText(DateUtil.getDateFot(
						new Date(), notification.getNotificationTime()));
			}
			// The summary is trimmed of surrounding whitespace before display.
			if (summary.length() > 0) {
				holder.booking_summary.setVisibility(View.VISIBLE);
				holder.booking_summary.setText(summary.toString().trim());
			} else {
				holder.booking_summary.setVisibility(View.GONE);
			}

			// The flow process ID is passed as FOnClickListener's feed ID, where it fills the
			// service receipt page address; without it no click is attached.
			if (!StringUtil.isEmpty(receipt.getUserServiceFlowProcessID())) {
				view.setOnClickListener(new FOnClickListener(mContext, receipt
						.getUserServiceFlowProcessID(), type, onNotificationClick));
			}
		} else {
			// With no receipt the placeholder text goes into the summary, and the click only
			// reports to the caller.
			holder.booking_summary.setText(mContext.getResources().getString(
					R.string.notif_util_order_msg));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		return view;
	}

	/**
	 * 设置服务通知栏(社群财务通知、群接龙配送跟踪和社群采购跟踪)
	 * 
	 * @param convertView
	 * @param receipt
	 * @param notification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupServiceReceiptsHead(View convertView,
			ServiceReceipt receipt, MNotification notification,
			final NotificationClickListener onNotificationClick) {
		// The booking section is used here with the name fixed to the system label and a head
		// picture chosen by subtype.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			if (StringUtil.isNotBlank(receipt.getContent())) {
				holder.booking_summary.setText(receipt.getContent());
			}
			// The name is set from a resource ID, whatever person the receipt names.
			holder.booking_user_name.setText(R.string.notif_util_system);
			// Subtype 34 shows the person's avatar, 65, 66 and 69 show a picture from the
			// receipt's picture file, and 67 treats the notification's href as the picture file
			// ID.
			if (notification.getSubNotificationType() == 34) {// 社群财务
				holder.booking_user_head
						.setImageResource(R.drawable.user_head_def);
				if (!StringUtil.isEmpty(receipt.getPersonID())) {
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(
							receipt.getPersonID(), "1"),
							holder.booking_user_head);
				}
			} else if (notification.getSubNotificationType() == 65 // 社群采购跟踪
					|| notification.getSubNotificationType() == 66
					|| notification.getSubNotificationType() == 69) {
				// The goods placeholder goes in first so a missing picture does not leave a
				// recycled image.
				holder.booking_user_head
						.setImageResource(R.drawable.goods_head_def);
				if (!StringUtil.isEmpty(receipt.getPicFileId())) {
					// The picture download address is built from the community ID read from
					// DJCacheUtil plus the file ID.
					ImageLoader
							.displayImage(UrlUtil.getPictureDownloadUrl(
									DJCacheUtil.readCommunityID(),
									receipt.getPicFileId(), "1"),
									holder.booking_user_head);
				}
			} else if (notification.getSubNotificationType() == 67) {// 群接龙配送跟踪
				// As for the other goods subtypes, the placeholder comes first.
				holder.booking_user_head
						.setImageResource(R.drawable.goods_head_def);
				if (!StringUtil.isEmpty(notification.getHref())) {
					ImageLoader
							.displayImage(UrlUtil.getPictureDownloadUrl(
									DJCacheUtil.readCommunityID(),
									notification.getHref(), "1"),
									holder.booking_user_head);
				}
			}

			if (!StringUtil.isEmpty(notification.getNotificationTime())) {
				holder.booking_user_time.setText(DateUtil.getDateFot(
						new Date(), notification.getNotificationTime()));
			}
		} else {
			holder.booking_summary.setText(mContext.getResources().getString(
					R.string.notif_util_order_msg));
		}
		// The click only reports to the caller for every subtype.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	/**
	 * 设置服务通知栏(社群采购跟踪和群接龙配送跟踪)
	 * 
	 * @param convertView
	 * @param receipt
	 * @param notification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupServiceReceiptsPayment(View convertView,
			final ServiceReceipt receipt, final MNotification notification,
			final NotificationClickListener onNotificationClick) {
		// receipt and notification are final because the click listener below captures both.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.booking_rl, holder);
		if (receipt != null) {
			holder.booking_user_name.setText(receipt.getPersonName());
			// The time is formatted without an emptiness check, unlike most other setup methods
			// here.
			holder.booking_user_time.setText(DateUtil.getDateFot(new Date(),
					notification.getNotificationTime()));
			holder.booking_user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(receipt.getPersonID())) {
				ImageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"),
						holder.booking_user_head);
			}
			// getContent is trimmed directly, so a receipt reaching this line must carry non-null
			// content.
			holder.booking_summary.setText(receipt.getContent().trim());
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a receipt the click only reports to the caller and stops there.
				if (receipt == null) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
					return;
				}
				// Subtype 64 shows a progress indicator, asks the service flow service about the
				// distribution for the receipt's form ID in the cached community, and opens the
				// order form page only when the reply is successful.
				if (notification.getSubNotificationType() == 64) {// 群接龙配送跟踪
					ProgressLoading.progressShow(mContext, "loading ...");
					ServiceFactory
							.getServiceFlowService(mContext)
							.getDistribution(
									receipt.getFormID(),
									DJCacheUtil.readCommunityID(),
									new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
										@Override
										public void onSuccess(
												MReturnObject result) {
											// A null or unsuccessful reply shows the
											// notif_util_order_list_awayed toast instead of
											// opening the page.
											if (result != null
													&& result.isSuccess()) {
												Intent intent = new Intent(
														mContext,
														WebActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString(
														"web_url",
														Configuration
																.getOrderFormShowUrl(
																		mContext,
																		receipt.getOrderFormID()));
												bundle.putInt(
														"category",
														Constants.WEB_SHOP);
												intent.putExtras(bundle);
												mContext.startActivity(intent);
											} else {
												ToastUtil.showMessage(
														mContext,
														mContext.getResources()
																.getString(
																		R.string.notif_util_order_list_awayed));
											}
											// The base handler's onSuccess runs after this
											// handler's own work.
											super.onSuccess(result);
										}

										@Override
										public void onError(AppException e) {
											// A failed request shows the text ErrorCode maps from
											// the exception's code.
											ToastUtil.showMessage(mContext,
													ErrorCode.desc(e
															.getErrorCode()));
										}

										@Override
										public void onHandleFinal() {
											// The progress indicator shown before the request is
											// hidden here.
											ProgressLoading.progressHide();
											super.onHandleFinal();
										}
									});
				} else if (notification.getSubNotificationType() == 60 // 社群采购跟踪
						|| notification.getSubNotificationType() == 61
						|| notification.getSubNotificationType() == 62) {
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					// For subtypes 60, 61 and 62 an isManager value of 1 selects
					// getOrderFormShowUrl; any other value selects getMasterOrderFormShowUrl.
					if (receipt.getIsManager() == 1) {
						bundle.putString("web_url", Configuration
								.getOrderFormShowUrl(mContext,
										receipt.getOrderFormID()));
					} else {
						bundle.putString("web_url", Configuration
								.getMasterOrderFormShowUrl(mContext,
										receipt.getOrderFormID()));
					}
					bundle.putInt("category", Constants.WEB_SHOP);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					// Any other subtype opens the order form page directly with no server check.
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("web_url",
							Configuration.getOrderFormShowUrl(mContext,
									receipt.getOrderFormID()));
					bundle.putInt("category", Constants.WEB_SHOP);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				// The caller's listener runs after navigation has been started; for subtype 64 the
				// request is still pending at this point.
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
			}
		});
		return view;
	}

	public View setupRequest(View convertView,
			MInviteNotification inviteNotification) {
		// Overload without a click listener; the request buttons still send decisions.
		return setupRequest(convertView, inviteNotification, null);
	}

	/**
	 * 设置请求通知
	 * 
	 * @param convertView
	 * @param inviteNotification
	 * @param onNotificationClick
	 * @return
	 */
	public View setupRequest(View convertView,
			MInviteNotification inviteNotification,
			final NotificationClickListener onNotificationClick) {
		// inviteNotification is dereferenced without a check, so callers must pass one.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.request_rl, holder);
		holder.request_user_head.setImageResource(R.drawable.user_head_def);
		// The default head comes first so an invitation without an inviter ID does not keep a
		// recycled image.
		if (!StringUtil.isEmpty(inviteNotification.getInvitePersonID())) {
			ImageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(
							inviteNotification.getInvitePersonID(), "1"),
					holder.request_user_head);
		}
		holder.request_user_name.setText(inviteNotification
				.getInvitePersonName());
		// The time is formatted without an emptiness check.
		holder.request_user_time.setText(DateUtil.getDateFot(new Date(),
				inviteNotification.getNotificationTime()));

		// preContent prefixes the summary text; it stays empty for invite types without a branch
		// below, such as 200.
		String preContent = "";
		// getGroupName must be non-null here; the name is normalized so it ends in a group suffix,
		// for example a name ending in neither notif_util_group nor notif_util_groups gets
		// notif_util_groups appended, while one already ending in either is kept.
		if (inviteNotification.getInviteType() == 1) {
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(
					R.string.notif_util_group))
					&& !name.endsWith(mContext.getResources().getString(
							R.string.notif_util_groups))) {
				name += mContext.getResources().getString(
						R.string.notif_util_groups);
			}
			holder.request_status.setText(mContext.getResources().getString(
					R.string.notif_util_nvite_you)
					+ name);
			preContent = mContext.getResources().getString(
					R.string.notif_util_postscript);
		} else if (inviteNotification.getInviteType() == 3) {
			// Same normalization as above, with the join-apply label before the name and the
			// apply-reason prefix for the summary.
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(
					R.string.notif_util_group))
					&& !name.endsWith(mContext.getResources().getString(
							R.string.notif_util_groups))) {
				name += mContext.getResources().getString(
						R.string.notif_util_groups);
			}
			holder.request_status.setText(mContext.getResources().getString(
					R.string.btn_join_apply)
					+ name);
			preContent = mContext.getResources().getString(
					R.string.notif_util_aply_reason);
		} else if (inviteNotification.getInviteType() == 4) {
			// Same normalization, with the quit-apply label before the name.
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(
					R.string.notif_util_group))
					&& !name.endsWith(mContext.getResources().getString(
							R.string.notif_util_groups))) {
				name += mContext.getResources().getString(
						R.string.notif_util_groups);
			}
			holder.request_status.setText(mContext.getString(R.string.btn_quit_apply) + name);
			preContent = mContext.getResources().getString(
					R.string.notif_util_aply_reason);
		}else if (inviteNotification.getInviteType() == 14) {// 社群
			// For type 14 only the community suffix is checked and appended, for example a name
			// lacking it becomes name + notif_util_community.
			String name = inviteNotification.getGroupName();
			if (!name.endsWith(mContext.getResources().getString(
					R.string.notif_util_community))) {
				name += mContext.getResources().getString(
						R.string.notif_util_community);
			}
			holder.request_status.setText(mContext.getResources().getString(
					R.string.notif_util_nvite_you)
					+ name);
			preContent = mContext.getResources().getString(
					R.string.notif_util_postscript);
		}

		// The summary shows prefix plus content and is hidden when the content is empty.
		String content = inviteNotification.getInviteContent();
		if (!StringUtil.isEmpty(content)) {
			holder.request_summary.setVisibility(View.VISIBLE);
			holder.request_summary.setText(preContent + content);
		} else {
			holder.request_summary.setVisibility(View.GONE);
		}

		// isDeal 1 shows the dealt panel with a result; any other value shows the action buttons.
		if (inviteNotification.getIsDeal() == 1) {
			holder.dealed.setVisibility(View.VISIBLE);
			holder.no_dealed.setVisibility(View.GONE);
			// Friend requests map "1" to agreed, "0" to ignored and any other result to the
			// blacklisted text; other types map "3002" and "3003" to refused or ignored and show
			// anything else as agreed.
			if (inviteNotification.getInviteType() == 200) {// 添加朋友
				if ("1".equals(inviteNotification.getDealResult())) {
					holder.icon_agree.setImageResource(R.drawable.icon_agree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.btn_agreed));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_agree));
				} else if ("0".equals(inviteNotification.getDealResult())) {
					holder.icon_agree
							.setImageResource(R.drawable.icon_disagree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.notif_util_ignored));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_refuse));
				} else {// 其余处理状态显示为已加入黑名单
					holder.icon_agree
					.setImageResource(R.drawable.icon_disagree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.settings_black_already));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_refuse));
				}
			} else {
				if ("3002".equals(inviteNotification.getDealResult())) {// 被拒绝
					holder.icon_agree
							.setImageResource(R.drawable.icon_disagree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.btn_refused));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_refuse));
				} else if ("3003".equals(inviteNotification.getDealResult())) {// 被忽略
					holder.icon_agree
							.setImageResource(R.drawable.icon_disagree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.notif_util_ignored));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_refuse));
				} else {
					holder.icon_agree.setImageResource(R.drawable.icon_agree);
					holder.deal_msg.setText(mContext.getResources().getString(
							R.string.btn_agreed));
					holder.deal_msg.setTextColor(mContext.getResources()
							.getColor(R.color.text_agree));
				}
			}
		} else {
			// The stop button is hidden and the refuse label reset on every bind, because a
			// recycled row may have been a friend request before.
			holder.dealed.setVisibility(View.GONE);
			holder.no_dealed.setVisibility(View.VISIBLE);
			holder.button_stop.setVisibility(View.GONE);
			holder.button_refuse.setText(mContext.getResources().getString(
					R.string.btn_refuse));// "拒绝"
			// Each button gets its own DOnClickListener with a decision code (1 here, 0 for
			// refuse, -1 for stop) and the panels and result views it flips on click.
			holder.button_agree.setOnClickListener(new DOnClickListener(
					mContext, inviteNotification, holder.dealed,
					holder.no_dealed, 1, holder.icon_agree, holder.deal_msg, onNotificationClick));
			holder.button_refuse.setOnClickListener(new DOnClickListener(
					mContext, inviteNotification, holder.dealed,
					holder.no_dealed, 0, holder.icon_agree, holder.deal_msg, onNotificationClick));
			// Friend requests add the stop button and relabel refuse as ignore.
			if (inviteNotification.getInviteType() == 200) {
				holder.button_stop.setVisibility(View.VISIBLE);
				holder.button_refuse.setText(mContext.getResources().getString(
						R.string.notif_util_button_ignored));// "忽略"
				holder.button_stop.setOnClickListener(new DOnClickListener(
						mContext, inviteNotification, holder.dealed,
						holder.no_dealed, -1, holder.icon_agree, holder.deal_msg, onNotificationClick));
			}
		}

		return view;
	}

	/**
	 * 设置赞
	 * 
	 * @param convertView
	 * @param comment
	 * @param onNotificationClick
	 * @return
	 */
	public View setupPraise(View convertView, MComment comment,
			final NotificationClickListener onNotificationClick) {
		// Reuses the comment section for a praise, always with the praise wording, unlike
		// setupNotificationComment, which picks it by object type.
		View view = buildView(convertView);
		final NotificationViewHolder holder = (NotificationViewHolder) view
				.getTag();

		switchType(R.id.comment_rl, holder);
		holder.comment_user_head.setImageResource(R.drawable.user_head_def);
		if (comment != null) {
			if (!StringUtil.isEmpty(comment.getAuthorID())) {
				ImageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"),
						holder.comment_user_head);
			}
			holder.comment_user_name.setText(StringUtil.filterNull(comment
					.getAuthorName()));

			// An empty time clears the field rather than leaving a recycled value.
			if (!StringUtil.isEmpty(comment.getCommentTime())) {
				holder.comment_user_time.setText(DateUtil.getDateFot(
						new Date(), comment.getCommentTime()));
			} else {
				holder.comment_user_time.setText("");
			}

			holder.comment_status.setText(mContext.getResources().getString(
					R.string.notif_util_praise_you));
			// The quoted text is shown when present, and the summary is hidden otherwise.
			if (!StringUtil.isEmpty(comment.getCtoMessage())) {
				holder.comment_summary.setVisibility(View.VISIBLE);
				holder.comment_summary.setText(comment
						.getCtoMessage());
			} else {
				holder.comment_summary.setVisibility(View.GONE);
			}
			// The click reports to the caller and opens the praised object, routed by its source
			// info type.
			if (!StringUtil.isEmpty(comment.getObjID())) {
				view.setOnClickListener(new FOnClickListener(mContext, comment
						.getObjID(), comment.getSourceInfoType(), onNotificationClick));
			}
			if (!StringUtil.isEmpty(comment.getObjID())) {
				view.setOnClickListener(new FOnClickListener(mContext, comment
						.getObjID(), comment.getSourceInfoType(), onNotificationClick));
			}
		} else {
			// With no comment the status shows a generic praise placeholder and the click only
			// reports to the caller.
			holder.comment_status.setText(mContext.getResources().getString(
					R.string.notif_util_sb_praise_you));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNotificationClick != null) {
						onNotificationClick.onNotificationClick();
					}
				}
			});
		}

		return view;
	}

	/**
	 * Shows the section whose ID equals viewID and hides the other six; an ID matching none of
	 * them hides all seven.
	 */
	private void switchType(int viewID, NotificationViewHolder holder) {
		holder.comment_rl.setVisibility(viewID == R.id.comment_rl ? View.VISIBLE
				: View.GONE);
		holder.request_rl.setVisibility(viewID == R.id.request_rl ? View.VISIBLE
				: View.GONE);
		holder.follow_rl.setVisibility(viewID == R.id.follow_rl ? View.VISIBLE
				: View.GONE);
		holder.system_rl.setVisibility(viewID == R.id.system_rl ? View.VISIBLE
				: View.GONE);
		holder.service_rl.setVisibility(viewID == R.id.service_rl ? View.VISIBLE
				: View.GONE);
		holder.booking_rl.setVisibility(viewID == R.id.booking_rl ? View.VISIBLE
				: View.GONE);
		holder.new_system_rl.setVisibility(viewID == R.id.new_system_rl ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * A non-null convertView must have come from this method earlier, since every caller casts its
	 * tag to NotificationViewHolder.
	 */
	public View buildView(View convertView) {
		 if (convertView == null) {
		NotificationViewHolder holder = new NotificationViewHolder();
		// Inflated with no parent, and the child lookups below run once per view rather than on
		// every bind.
		convertView = View.inflate(mContext, R.layout.adapter_notification,
				null);

		// comment
		holder.comment_rl = (RelativeLayout) convertView
				.findViewById(R.id.comment_rl);
		holder.comment_user_head = (ImageView) convertView
				.findViewById(R.id.comment_user_head);
		holder.comment_user_name = (TextView) convertView
				.findViewById(R.id.comment_user_name);
		holder.comment_user_time = (TextView) convertView
				.findViewById(R.id.comment_user_time);
		holder.comment_status = (TextView) convertView
				.findViewById(R.id.comment_status);
		holder.comment_summary = (TextView) convertView
				.findViewById(R.id.comment_summary);

		// booking
		holder.booking_rl = (RelativeLayout) convertView
				.findViewById(R.id.booking_rl);
		holder.booking_user_head = (ImageView) convertView
				.findViewById(R.id.booking_user_head);
		holder.booking_user_name = (TextView) convertView
				.findViewById(R.id.booking_user_name);
		holder.booking_user_time = (TextView) convertView
				.findViewById(R.id.booking_user_time);
		holder.booking_summary = (TextView) convertView
				.findViewById(R.id.booking_summary);

		// request
		holder.request_rl = (RelativeLayout) convertView
				.findViewById(R.id.request_rl);
		holder.request_user_head = (ImageView) convertView
				.findViewById(R.id.request_user_head);
		holder.request_user_name = (TextView) convertView
				.findViewById(R.id.request_user_name);
		holder.request_user_time = (TextView) convertView
				.findViewById(R.id.request_user_time);
		holder.request_status = (TextView) convertView
				.findViewById(R.id.request_status);
		holder.request_summary = (TextView) convertView
				.findViewById(R.id.request_summary);
		holder.button_refuse = (TextView) convertView
				.findViewById(R.id.button_refuse);
		holder.button_stop = (TextView) convertView
				.findViewById(R.id.button_stop);
		holder.button_agree = (TextView) convertView
				.findViewById(R.id.button_agree);
		holder.dealed = (RelativeLayout) convertView
				.findViewById(R.id.dealed);
		holder.icon_agree = (ImageView) convertView
				.findViewById(R.id.icon_agree);
		holder.deal_msg = (TextView) convertView
				.findViewById(R.id.deal_msg);
		holder.no_dealed = (RelativeLayout) convertView
				.findViewById(R.id.no_dealed);

		// follow
		holder.follow_rl = (RelativeLayout) convertView
				.findViewById(R.id.follow_rl);
		holder.follow_msg = (TextView) convertView
				.findViewById(R.id.follow_msg);
		holder.follow_time = (TextView) convertView
				.findViewById(R.id.follow_time);

		// system
		holder.system_rl = (RelativeLayout) convertView
				.findViewById(R.id.system_rl);
		holder.system_head = (IconView) convertView
				.findViewById(R.id.system_head);
		holder.system_notice = (TextView) convertView
				.findViewById(R.id.system_notice);
		holder.system_time = (TextView) convertView
				.findViewById(R.id.system_time);
		holder.system_msg = (TextView) convertView
				.findViewById(R.id.system_msg);
		holder.system_url = (TextView) convertView
				.findViewById(R.id.system_url);

		// service
		holder.service_rl = (RelativeLayout) convertView
				.findViewById(R.id.service_rl);
		holder.service_icon = (IconView) convertView
				.findViewById(R.id.service_icon);
		holder.service_title = (TextView) convertView
				.findViewById(R.id.service_title);
		holder.service_time = (TextView) convertView
				.findViewById(R.id.service_time);
		holder.service_summary = (MTextView) convertView
				.findViewById(R.id.service_summary);

		// 新版系统通知：带标题和链接
		holder.new_system_rl = (RelativeLayout) convertView
				.findViewById(R.id.new_system_rl);
		holder.new_system_head = (IconView) convertView
				.findViewById(R.id.new_system_head);
		holder.new_system_notice = (TextView) convertView
				.findViewById(R.id.new_system_notice);
		holder.new_system_time = (TextView) convertView
				.findViewById(R.id.new_system_time);
		holder.new_system_main = (TextView) convertView
				.findViewById(R.id.new_system_main);
		holder.new_system_msg = (TextView) convertView
				.findViewById(R.id.new_system_msg);
		holder.new_system_url = (TextView) convertView
				.findViewById(R.id.new_system_url);
		// The holder is stored as the tag so later binds of this view reach the children without
		// searching again.
		convertView.setTag(holder);
		}
		// Cleared on every call, new or recycled, so each setup method starts without a root
		// listener from the view's earlier use; child listeners such as the request buttons are
		// not cleared here.
		convertView.setOnClickListener(null);
		return convertView;
	}

	/**
	 * 自己收到的请求
	 */
	private class DOnClickListener implements OnClickListener {
		/**
		 * Acts on a received request when one of its buttons is clicked. For accept and refuse the
		 * panels, icon and message change and the model is marked dealt before the server call,
		 * and a failed call only shows a toast; for stop, these change only after the server
		 * reports success.
		 */
		private Context mContext;
		MInviteNotification inviteNotification;
		RelativeLayout dealed;
		RelativeLayout no_dealed;
		/**
		 * Decision code fixed at construction: 1 accepts, 0 refuses, and any other value, -1 from
		 * setupRequest, stops.
		 */
		int isAgree;
		ImageView icon_agree;
		TextView deal_msg;
		private NotificationHttpService notificationService;
		private GroupService groupService;
		private NotificationClickListener onNotificationClick;

		public DOnClickListener(Context context,
				MInviteNotification inviteNotification,
				RelativeLayout dealed, RelativeLayout no_dealed, int isAgree,
				ImageView icon_agree, TextView deal_msg, NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.inviteNotification = inviteNotification;
			this.dealed = dealed;
			this.no_dealed = no_dealed;
			this.isAgree = isAgree;
			this.icon_agree = icon_agree;
			this.deal_msg = deal_msg;
			// Both services are obtained once per listener, that is once per bind of a button.
			notificationService = ServiceFactory
					.getNotificationHttpService(mContext);
			groupService = ServiceFactory.getGroupService(mContext);
			this.onNotificationClick = onNotificationClick;
		}

		@Override
		public void onClick(View v) {
			// Accept reports to the caller first, then updates the row before any server reply.
			if (isAgree == 1) {// 同意
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
				dealed.setVisibility(View.VISIBLE);
				no_dealed.setVisibility(View.GONE);
				// Marking the shared model dealt means a rebind of this row shows the dealt panel
				// instead of the buttons.
				inviteNotification.setIsDeal(1);
				icon_agree.setImageResource(R.drawable.icon_agree);
				deal_msg.setText(mContext.getResources().getString(
						R.string.btn_agreed));// "已同意"
				deal_msg.setTextColor(mContext.getResources().getColor(
						R.color.text_agree));
				// Group join and quit applications go through the group service with "1" as the
				// decision, plus the cached community ID, group, applicant and notification ID.
				if (inviteNotification.getInviteType() == 3) {// 加入群申请
					groupService.joinApproveGroup(DJCacheUtil
							.readCommunityID(), inviteNotification.getGroupID(),
							inviteNotification.getInvitePersonID(), "1",
							inviteNotification.getInviteNotificationID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									// After the base handler runs, a failed call shows the
									// "processed" message; the row stays marked as agreed.
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});// "已处理"
				} else if (inviteNotification.getInviteType() == 4) {// 退出群申请
					groupService.quitApproveGroup(DJCacheUtil
							.readCommunityID(), inviteNotification.getGroupID(),
							inviteNotification.getInvitePersonID(), "1",
							inviteNotification.getInviteNotificationID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});// "已处理"
				} else if (inviteNotification.getInviteType() == 200) {// 添加朋友

						// The friend request is accepted with "1"; on a reply that is not
						// successful, fail types 1001, 1002, 1 and 2 each show their own string
						// and any other fail type shows nothing.
						ServiceFactory.getPersonService(mContext).
								dealApplyFriend(inviteNotification.getInviteNotificationID(),
										DJCacheUtil.readCommunityID(),
										"1",
										new DataCallbackHandler<Void, Void, MReturnData<String>>(){
											@Override
									public void onSuccess(MReturnData<String> stringMReturnData) {
										super.onSuccess(stringMReturnData);
										// A null reply shows no message at all.
										if (stringMReturnData != null) {
											if (!stringMReturnData.isSuccess()){
												if(stringMReturnData.getFailType() == 1001){
													ToastUtil.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.cannot_add_more));
												} else if (stringMReturnData.getFailType() == 1002) {
													ToastUtil.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.oppo_cannot_add_more));
												} else if(stringMReturnData.getFailType() == 1){
													ToastUtil.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.no_request_exist));
												} else if (stringMReturnData.getFailType() == 2){
													ToastUtil.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.notif_util_processed));
												}
											} else{
												// A successful reply shows the friend-added toast;
												// the row was already switched before the request.
												ToastUtil.showMessage(
														mContext,
														mContext.getResources()
																.getString(
																		R.string.friend_add_success));
											}
										}
									}

									@Override
									public void onError(AppException appException) {
										super.onError(appException);
										DJToastUtil.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.notif_util_processed));
									}
						});


				} else {// 加入社群申请，待处理  邀请加入社群
					// Every other type goes to the notification service, with inviteank 1 for
					// invite type 1 and 2 otherwise, so type 14 sends 2.
					int inviteank = 2;
					if (inviteNotification.getInviteType() == 1) {
						inviteank = 1;
					}

					notificationService.handleInviteNotification(
							inviteNotification.getInviteNotificationID(), "1",inviteank,inviteNotification.getCommunityID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});
				}

			} else if (isAgree == 0) {// 拒绝
				// Refuse mirrors accept: report, flip the row to refused, then send "0" for the
				// same request types.
				if (onNotificationClick != null) {
					onNotificationClick.onNotificationClick();
				}
				dealed.setVisibility(View.VISIBLE);
				no_dealed.setVisibility(View.GONE);
				inviteNotification.setIsDeal(1);
				icon_agree.setImageResource(R.drawable.icon_disagree);
				deal_msg.setText(mContext.getResources().getString(
						R.string.btn_refused));// "已拒绝"
				deal_msg.setTextColor(mContext.getResources().getColor(
						R.color.text_refuse));
				if (inviteNotification.getInviteType() == 3) {// 加入群申请
					groupService.joinApproveGroup(DJCacheUtil
							.readCommunityID(), inviteNotification.getGroupID(),
							inviteNotification.getInvitePersonID(), "0",
							inviteNotification.getInviteNotificationID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});// "已处理"
				} else if (inviteNotification.getInviteType() == 4) {// 退出群申请
					groupService.quitApproveGroup(DJCacheUtil
							.readCommunityID(), inviteNotification.getGroupID(),
							inviteNotification.getInvitePersonID(), "0",
							inviteNotification.getInviteNotificationID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});// "已处理"
				} else if (inviteNotification.getInviteType() == 200) {// 请求添加朋友
					// Refusing a friend request sends no request; it only shows the ignored toast.
					ToastUtil.showMessage(mContext ,
							mContext.getResources().getString(
									R.string.notif_util_ignored));
				} else {// 加入社群申请，待处理  邀请加入社群
					// inviteank is computed as in the accept branch: 1 for type 1, 2 otherwise.
					int inviteank = 2;
					if (inviteNotification.getInviteType() == 1) {
						inviteank = 1;
					}
					notificationService.handleInviteNotification(
							inviteNotification.getInviteNotificationID(), "0",inviteank,inviteNotification.getCommunityID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void t) {
									super.onSuccess(t);
								}

								@Override
								public void onError(AppException appException) {
									super.onError(appException);
									DJToastUtil.showMessage(
											mContext,
											mContext.getResources()
													.getString(
															R.string.notif_util_processed));
								}
							});
				}

			} else {// 停止
				// The stop decision only acts on friend requests; for any other type this click
				// does nothing.
				if (inviteNotification.getInviteType() == 200) {// 添加朋友
					// A confirmation dialog comes first: the btn_cancel button only dismisses it,
					// and the person_stop button sends the "-1" decision.
					DialogUtil.showAlert(mContext, mContext.getResources()
							.getString(R.string.friend_stop_prompt) ,mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}, mContext.getResources().getString(
							R.string.person_stop), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							ServiceFactory.getPersonService(mContext).
									dealApplyFriend(inviteNotification.getInviteNotificationID(),
											DJCacheUtil.readCommunityID(),
											"-1",
											new DataCallbackHandler<Void, Void,MReturnData<String>>(){
												@Override
												public void onSuccess(MReturnData<String> stringMReturnData) {
													super.onSuccess(stringMReturnData);
													// The caller is notified on any reply, before its
													// outcome is checked.
													if (onNotificationClick != null) {
														onNotificationClick.onNotificationClick();
													}
													if (!stringMReturnData.isSuccess()){
														// Fail types 1 and 2 show their own messages, and
														// the row keeps its buttons.
														if (stringMReturnData.getFailType() == 1) {
															ToastUtil.showMessage(
																	mContext,
																	mContext.getResources()
																			.getString(
																					R.string.no_request_exist));
														} else if (stringMReturnData.getFailType() == 2){
															ToastUtil.showMessage(
																	mContext,
																	mContext.getResources()
																			.getString(
																					R.string.notif_util_processed));
														}
													} else {
														// Only a successful stop flips the row, marks the
														// model dealt and shows the blacklist text in the
														// agree color.
														ToastUtil.showMessage(mContext ,mContext.getResources()
																.getString(R.string.friend_stop_success));
														dealed.setVisibility(View.VISIBLE);
														no_dealed.setVisibility(View.GONE);
														inviteNotification.setIsDeal(1);
														icon_agree.setImageResource(R.drawable.icon_agree);
														deal_msg.setText(mContext.getResources().getString(
																R.string.settings_black_already));// "已加入黑名单"
														deal_msg.setTextColor(mContext.getResources().getColor(
																R.color.text_agree));
													}
												}

									@Override
									public void onError(AppException appException) {
										super.onError(appException);
										DJToastUtil.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.notif_util_processed));
									}
								});
							// The dialog is dismissed as soon as the request is sent, not when the
							// reply arrives.
							dialogInterface.dismiss();
						}
					}, false);
				}
			}
		}
	}

	/**
	 * 推送动态跳转详情
	 */
	private class PushOnClickListener implements OnClickListener {
		/**
		 * Feed-detail click: reports to the caller, then opens DetailActivity with the feed ID.
		 */
		private Context mContext;
		private String mFeedID;
		private NotificationClickListener onNotificationClick;

		public PushOnClickListener(Context context, String feedID, NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.mFeedID = feedID;
			this.onNotificationClick = onNotificationClick;
		}

		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}
			// The feed ID travels as the "feedID" extra, the same key FOnClickListener uses for
			// its fallback route.
			Intent intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("feedID", mFeedID);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转支付相关内容
	 */
	private class OnPayMentClickListener implements OnClickListener {
		/**
		 * Payment click; only infoType "33" opens a page, any other type just reports to the
		 * caller.
		 */
		private Context mContext;
		private ServiceReceipt receipt;
		private String infoType;
		private NotificationClickListener onNotificationClick;

		public OnPayMentClickListener(Context context, ServiceReceipt receipt,String infoType, NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.receipt = receipt;
			this.infoType = infoType;
			this.onNotificationClick = onNotificationClick;
		}

		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}

			if ("33".equals(infoType)) {// 财务问题
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				// The order detail address is built from the receipt's form ID, and the web
				// screen's title is the receipt's company menu name.
				bundle.putString("web_url", Configuration.getOrderdetailUrl(
						mContext, receipt.getFormID()));
				bundle.putInt("category", Constants.WEB_SERVICEFORM);
				intent.putExtra("title", receipt.getCompanyMenuName());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 动态评论通知跳转
	 */
	private class FOnClickListener implements OnClickListener {
		/**
		 * mFeedID holds whichever ID the caller passed: a feed or object ID, or a service flow
		 * process ID from setupServiceReceipts.
		 */
		private Context mContext;
		private String mFeedID;
		private String infoType;
		private NotificationClickListener onNotificationClick;

		public FOnClickListener(Context context, String feedID, String infoType, NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.mFeedID = feedID;
			this.infoType = infoType;
			this.onNotificationClick = onNotificationClick;
		}

		/**
		 * Reports to the caller first, then routes by infoType: "27_1" checks the distribution
		 * before opening the receipt page, "27" opens it directly, and anything else, null
		 * included, opens DetailActivity.
		 */
		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}

			if ("27_1".equals(infoType)) {
				// The progress indicator shown here is hidden in onHandleFinal once the request
				// ends.
				ProgressLoading.progressShow(mContext, "loading ...");
				ServiceFactory
						.getServiceFlowService(mContext)
						.getDistribution(
								mFeedID,
								DJCacheUtil.readCommunityID(),
								new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
									@Override
									public void onSuccess(MReturnObject result) {
										// Only a non-null successful reply opens the service
										// receipt page for the ID; otherwise the
										// notif_util_list_awayed toast is shown.
										if (result != null
												&& result.isSuccess()) {
											Intent intent = new Intent(
													mContext, WebActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString(
													"web_url",
													Configuration
															.getServiceReceiptsShowUrl(
																	mContext,
																	mFeedID));
											bundle.putInt(
													"category",
													Constants.WEB_SERVICEFORM);
											intent.putExtra(
													"title",
													mContext.getResources()
															.getString(
																	R.string.notif_util_detail));
											intent.putExtras(bundle);
											mContext.startActivity(intent);
										} else {
											ToastUtil
													.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.notif_util_list_awayed));
										}
										super.onSuccess(result);
									}

									@Override
									public void onError(AppException e) {
										// A failed request shows the text ErrorCode maps from the
										// exception's code.
										ToastUtil.showMessage(mContext,
												ErrorCode.desc(e.getErrorCode()));
									}

									@Override
									public void onHandleFinal() {
										ProgressLoading.progressHide();
										super.onHandleFinal();
									}
								});
			} else if ("27".equals(infoType)) {
				// The receipt page opens with the service-form category and the detail title, with
				// no server check first.
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_url",
						Configuration.getServiceReceiptsShowUrl(mContext,
								mFeedID));
				bundle.putInt("category", Constants.WEB_SERVICEFORM);
				intent.putExtra("title",
						mContext.getResources().getString(R.string.notif_util_detail));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				// Fallback route for feed-based notifications, using the same "feedID" extra as
				// PushOnClickListener.
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("feedID", mFeedID);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 打开个人主页
	 */
	private class POnClickListener implements OnClickListener {
		/**
		 * Person-page click: reports to the caller, then opens PersonActivity for the stored ID.
		 */
		private Context mContext;
		private String personID;
		private NotificationClickListener onNotificationClick;

		public POnClickListener(Context context, String personID, NotificationClickListener onNotificationClick) {
			this.mContext = context;
			this.personID = personID;
			this.onNotificationClick = onNotificationClick;
		}

		@Override
		public void onClick(View v) {
			if (onNotificationClick != null) {
				onNotificationClick.onNotificationClick();
			}

			Intent personIntent = new Intent(mContext, PersonActivity.class);
			personIntent.putExtra("personID", personID);
			// The "from" extra tells PersonActivity that it was opened from a notification.
			personIntent.putExtra("from", Constants.PERSON_FROM_NOTIFICATION);
			mContext.startActivity(personIntent);
		}
	}

}
