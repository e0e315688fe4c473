/*
 * Static helpers that build and launch Android intents: confirming and dialing a phone number,
 * composing SMS and email, opening screens for new posts, groups, person lists, web pages and
 * local files, and routing to fragment screens by a code string. Several launchers catch any
 * exception and show a toast through DJToastUtil; openFileByOtherApp returns false instead, and
 * the post, group, list and template launchers let failures propagate. The openIntent overloads
 * funnel into three workers that share one sequence: create an Intent if none is given, set its
 * target class, put the fragment code under "code", then start it plainly, for a result on the
 * activity, or for a result through a delegate.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.feed.ui.NewPushActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.ui.PraisePersonListActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class IntentUtil {

	/**
	 * With an empty number it shows a one-button notice that only dismisses; otherwise it shows
	 * the number with a cancel button and a call button, and only the call button reaches
	 * openDialIntent.
	 */
	public static void telToSomeOne(final Context context, final String number) {
		if (StringUtil.isEmpty(number)) {
			// The second button is given empty text and a null listener, so only the submit button
			// carries an action.
			DialogUtil.showAlert(context,
					context.getResources().getString(R.string.intent_no_contact), context.getResources()
							.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "", null, true);
		} else {
			DialogUtil.showAlert(context, number, context.getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, context.getResources().getString(R.string.intent_tel_phone),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dialing is started before the dialog is dismissed; the dialog closes
							// whether or not the dialer opened, since openDialIntent handles its
							// own failure.
							openDialIntent(context, number);
							dialog.dismiss();
						}
					}, true);

		}
	}

	/**
	 * ACTION_DIAL opens the dialer prefilled with the number rather than placing the call, so the
	 * user still confirms there. Any exception, such as no app handling the intent, becomes a
	 * toast.
	 */
	public static void openDialIntent(Context context, String number) {
		try {
			// The number is appended as is, so "123" becomes the URI "tel:123".
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			// NEW_TASK lets the dialer start even when the context is not an activity, such as an
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_unfind_app));
		}
	}

	public static void smsToSomeOne(final Context context, final String mobileNumber, final String smsBody) {
		try {
			// The smsto scheme with ACTION_SENDTO addresses messaging apps directly; an empty
			// number yields "smsto:" and leaves the recipient to be filled in.
			Uri uri = Uri.parse("smsto:" + mobileNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			// Null and empty bodies both become "", so the sms_body extra is always present as a
			// string.
			if (StringUtil.isEmpty(smsBody)) {
				it.putExtra("sms_body", "");
			} else {
				it.putExtra("sms_body", smsBody);
			}
			context.startActivity(it);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_sms_error));
		}
	}

	/**
	 * 发送邮件给某人
	 * 
	 * @param context
	 * @param toMail
	 *            收件人邮箱
	 */
	public static void mailToSomeOne(Context context, String title, String toMail, String subject, String content) {

		// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in a one-element
		// array. Empty subject or body become "", and an empty title falls back to a fixed chooser
		// label.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { toMail });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, StringUtil.isEmpty(subject) ? "" : subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, StringUtil.isEmpty(content) ? "" : content);
			// The wildcard type lets the chooser list any app that accepts ACTION_SEND, not only
			// mail clients.
			emailIntent.setType("*/*");
			context.startActivity(Intent
					.createChooser(emailIntent, StringUtil.isEmpty(title) ? "邮件选择" : title));
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
		}
	}

	/**
	 * 发送邮件
	 * 
	 * 
	 */
	public static void mailToSomeOne(Context context, String title, String[] mailto, String cc, String bcc,
			String subject, String content) {
		// Unlike the single-recipient overload, only null is checked here: empty strings pass
		// through unchanged, mailto is passed as given, and a null title falls back to a string
		// resource.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
			// cc and bcc each hold one address wrapped in a one-element array; null becomes an
			// empty array so the extra still has the expected type.
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc == null ? new String[0] : new String[] { cc });
			emailIntent.putExtra(android.content.Intent.EXTRA_BCC, bcc == null ? new String[0] : new String[] { bcc });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content == null ? "" : content);
			emailIntent.setType("*/*");

			context.startActivity(Intent.createChooser(emailIntent, title == null ? context.getResources()
					.getString(R.string.intent_send_email) : title));
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
		}
	}

	/**@人
	 * @param context
	 * @param person
	 */
	public static void atSomeOne(Context context, MPersonBasic person) {
		// NewActivity receives the person as an MContactPerson, so seven fields are copied from
		// the MPersonBasic. A null person throws here, and nothing in this method catches it.
		MContactPerson mcp = new MContactPerson();
		mcp.setpID(person.getpID());
		mcp.setpName(person.getpName());
		mcp.setLogo(person.getLogo());
		mcp.setPos(person.getPos());
		mcp.setDep(person.getDep());
		mcp.setJm(person.getJm());
		mcp.setPy(person.getPy());

		Intent i = new Intent(context, NewActivity.class);
		i.putExtra("person", mcp);

		// The "from" value tells NewActivity how it was reached: 2 here, 3 for a group, 4 for a
		// topic, 5 for a topic preset.
		i.putExtra("from", 2);

		context.startActivity(i);
		// The analytics event is logged after the launch call, under category "Create" with a
		// label per entry point.
		MLogger.onEvent(context, "Create", "Person");
	}

	/**
	 * 打开签入打卡
	 * 
	 * @param context
	 * @param presetMenu
	 */
	public static void openSignIN(Context context, PresetMenu presetMenu) {
		// The preset menu is passed whole to the sign-in screen as a "presetMenu" extra.
		Intent i = new Intent(context, SigninActivity.class);
		i.putExtra("presetMenu", presetMenu);
		context.startActivity(i);
	}

	public static void atGroup(Context context, MGroup mg) {
		// Same launch as atSomeOne, but the group object goes in as is under "group" with "from"
		// 3.
		Intent i = new Intent(context, NewActivity.class);
		i.putExtra("group", mg);
		i.putExtra("from", 3);
		context.startActivity(i);
		MLogger.onEvent(context, "Create", "Group");
	}

	/**
	 * 新建动态，插入话题
	 * 
	 * @param context
	 * @param topic
	 */
	public static void insertTopic(Context context, String topic) {
		Intent i = new Intent(context, NewActivity.class);
		// The topic string is passed raw; NewActivity receives it under "topic" with "from" 4.
		i.putExtra("topic", topic);
		i.putExtra("from", 4);
		context.startActivity(i);
		MLogger.onEvent(context, "Create", "Topic");
	}

	/**
	 * 打开feedlist
	 * 
	 * @param context
	 * @param groupID
	 */
	public static void openFeedGroup(Context context, String groupID) {
		Intent i = new Intent(context, GroupActivity.class);
		// Here "from" 1 is read by GroupActivity, a separate scheme from the NewActivity values.
		i.putExtra("from", 1);
		i.putExtra("groupID", groupID);
		context.startActivity(i);
	}

	/**
	 * The caller supplies the edit flag directly. The list must be a Serializable implementation
	 * such as ArrayList, or the cast throws ClassCastException, which is not caught; null passes
	 * the cast.
	 */
	public static void openPersonList(Context context, String feedId, boolean canEdit,
			List<KeyValue<String, String>> personList) {
		Intent feedPersonIntent = new Intent(context, PersonListActivity.class);
		feedPersonIntent.putExtra("feedID", feedId);
		feedPersonIntent.putExtra("canEditRange", canEdit);
		feedPersonIntent.putExtra("personList", (Serializable) personList);
		context.startActivity(feedPersonIntent);
	}

	/**
	 * Takes the id and edit flag from the feed itself and also sends the whole feed under "mfeed";
	 * a feed with a null range throws on getCanEdit.
	 */
	public static void openPersonList(Context context, MFeed mfeed,
			List<KeyValue<String, String>> personList) {
		Intent feedPersonIntent = new Intent(context, PersonListActivity.class);
		feedPersonIntent.putExtra("feedID", mfeed.getFeedID());
		feedPersonIntent.putExtra("canEditRange", mfeed.getRange().getCanEdit());
		feedPersonIntent.putExtra("personList", (Serializable) personList);
		feedPersonIntent.putExtra("mfeed", mfeed);
		context.startActivity(feedPersonIntent);
	}

	public static void openPraisePersonList(Context context, String feedID, int praiseCount,
			List<MActionPerson> personList) {
		Intent praisePersonListActivity = new Intent(context, PraisePersonListActivity.class);		
		praisePersonListActivity.putExtra("feedID", feedID);
		// The count is sent separately from the list, so it can differ from the number of persons
		// supplied.
		praisePersonListActivity.putExtra("praiseCount", praiseCount);
		praisePersonListActivity.putExtra("personList", (Serializable) personList);
		context.startActivity(praisePersonListActivity);
	}
	
	@SuppressWarnings("deprecation")
	public static boolean openFileByOtherApp(Context context, String fileName) {
		// succeed starts true and is cleared only when the file is missing or an exception is
		// thrown; true means startActivity returned normally, not that another app opened the
		// file.
		boolean succeed = true;
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			File file = new File(fileName);
			// A missing path returns false without launching anything.
			if (file.exists()) {
				// The MIME type is derived by FileUtil from the file, so the system can offer apps
				// that handle that type.
				String type = FileUtil.getMIMEType(file);
				intent.setDataAndType(Uri.fromFile(file), type);
				context.startActivity(intent);
			} else {
				succeed = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			succeed = false;
		}
		return succeed;
	}

	/**
	 * 在内置网页中打开Url
	 * 
	 * @param context
	 * @param url
	 */
	public static void openWebView(Context context, String url) {
		try {
			// Opens the in-app WebActivity, which reads the address from "web_url"; a launch
			// failure shows the file_open_fail message.
			Intent webIntent = new Intent(context, WebActivity.class);
			webIntent.putExtra("web_url", url);
			context.startActivity(webIntent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getString(R.string.file_open_fail));
			e.printStackTrace();
		}
	}

	/**
	 * Opens the address in an external app through the generic VIEW action; failures, including a
	 * null url, become a toast.
	 */
	public static void openWeb(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			// 没有协议的地址 getScheme() 为空，补上 http://
			content_url = Uri.parse(StringUtil.isEmpty(content_url.getScheme()) ? "http://" + url
					: url);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context,
					context.getResources().getString(R.string.intent_show_pc));
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 * @param category
	 *            模板分类
	 */
	public static void openTemplateList(Context context, int category) {
		// The template list page comes from Configuration, and the category rides along as an int
		// extra; no exception here is caught.
		Intent webIntent = new Intent(context, WebActivity.class);
		webIntent.putExtra("category", category);
		webIntent.putExtra("web_url", Configuration.getProductTemplateList(context));
		context.startActivity(webIntent);
	}

	public static void openIntent(Context context, Class<? extends Activity> clazz) {
		// Delegates with a null intent so the worker creates a fresh one.
		openIntent(context, null, clazz);
	}

	public static void openIntent(Context context, Intent deliver, Class<? extends Activity> clazz) {
		try {
			if (deliver == null) {
				deliver = new Intent();
			}
			// setClass replaces any component already on a caller's intent, while its extras and
			// flags are kept.
			deliver.setClass(context, clazz);
			context.startActivity(deliver);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到新的Fragment
	 * 
	 * @param context
	 * @param fragmentCode
	 */
	public static void openIntent(Context context, String fragmentCode) {
		// Fragment-code variants target CommonActivity, which receives the code under "code".
		openIntent(context, null, fragmentCode);
	}

	/**
	 * 跳转到新的Fragment
	 * 
	 * @param context
	 * @param deliver
	 * @param fragmentCode
	 */
	public static void openIntent(Context context, Intent deliver, String fragmentCode) {
		openIntent(context, deliver, CommonActivity.class, fragmentCode);
	}

	/**
	 * 跳转到新的Activity
	 * 
	 * @param context
	 * @param deliver
	 * @param clazz
	 * @param fragmentCode
	 */
	public static void openIntent(Context context, Intent deliver, Class<? extends Activity> clazz,
			String fragmentCode) {
		try {
			if (deliver == null) {
				deliver = new Intent();
			}
			deliver.setClass(context, clazz);
			// putExtra overwrites any "code" the caller already placed on the intent.
			deliver.putExtra("code", fragmentCode);
			context.startActivity(deliver);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * 跳转后返回
	 * 
	 * @param context
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(CydetiaBaseActivity context, String fragmentCode, int requestCode) {
		// These overloads need a CydetiaBaseActivity because starting for a result delivers
		// requestCode back to that activity's onActivityResult.
		openIntent(context, null, CommonActivity.class, fragmentCode, requestCode);
	}

	/**
	 * 跳转后返回
	 * 
	 * @param context
	 * @param deliver
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(CydetiaBaseActivity context, Intent deliver, String fragmentCode,
			int requestCode) {
		openIntent(context, deliver, CommonActivity.class, fragmentCode, requestCode);
	}

	/**
	 * 跳转后返回
	 * 
	 * @param context
	 * @param deliver
	 * @param clazz
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(CydetiaBaseActivity context, Intent deliver,
			Class<? extends Activity> clazz, String fragmentCode, int requestCode) {
		try {
			if (deliver == null) {
				deliver = new Intent();
			}
			deliver.setClass(context, clazz);
			deliver.putExtra("code", fragmentCode);
			// A failure here, as in the other workers, becomes a toast and the requestCode is
			// never delivered.
			context.startActivityForResult(deliver, requestCode);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * 跳转后返回
	 * 
	 * @param delegate
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate,
			String fragmentCode, int requestCode) {
		// Here the context is used only for setClass and the toast; the delegate performs
		// startActivityForResult, and a null delegate throws inside the try and becomes a toast.
		openIntent(context, delegate, null, CommonActivity.class, fragmentCode, requestCode);
	}

	/**
	 * 跳转后返回
	 * 
	 * @param delegate
	 * @param deliver
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate,
			Intent deliver, String fragmentCode, int requestCode) {
		openIntent(context, delegate, deliver, CommonActivity.class, fragmentCode, requestCode);
	}

	/**
	 * 跳转后返回
	 * 
	 * @param delegate
	 * @param deliver
	 * @param clazz
	 * @param fragmentCode
	 * @param requestCode
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate,
			Intent deliver, Class<? extends Activity> clazz, String fragmentCode, int requestCode) {
		try {
			if (deliver == null) {
				deliver = new Intent();
			}
			deliver.setClass(context, clazz);
			deliver.putExtra("code", fragmentCode);
			delegate.startActivityForResult(deliver, requestCode);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * With a preset, the exact code "common_iconLeft26_form" selects NewFormActivity,
	 * "sm.menu.richtext" in any letter case selects NewPushActivity, and anything else selects
	 * NewActivity, each with "from" 5. A null preset opens NewActivity without a "from" extra.
	 */
	public static void openNewIntent(Context context, TopicPreset topicPreset) {
		Intent feedIntent = new Intent();
		if (topicPreset != null) {

			if ("common_iconLeft26_form".equals(topicPreset.getCode())) {
				feedIntent.setClass(context, NewFormActivity.class);
			} else if ("sm.menu.richtext".equalsIgnoreCase(topicPreset.getCode())) {
				feedIntent.setClass(context, NewPushActivity.class);
			} else {
				feedIntent.setClass(context, NewActivity.class);
			}

			feedIntent.putExtra("from", 5);
		} else {
			feedIntent.setClass(context, NewActivity.class);
		}
		// The preset extra is put even when null, so the receiving screen sees the key either way.
		feedIntent.putExtra("topicPreset", topicPreset);
		context.startActivity(feedIntent);
	}

}
