/*
 * Shows two kinds of AlertDialog: a confirm box with optional negative and positive buttons, and a
 * list of choices. Both list entry points lead into showItems. showItems reports to
 * OnDialogItemClickListener either the position of the tapped row or, for ListItem input, that
 * row's id. Every method calls show and returns the dialog already on screen.
 */
package com.cydetia.mobile.android.framework.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 确认框与选项列表框
 */
public class DialogUtil {

	/**
	 * 列表选项
	 */
	public static class ListItem {

		/**
		 * Value reported to the listener when this item is picked, in place of its position.
		 */
		private int id;

		private String name;

		public ListItem(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * 选项点击
	 */
	public interface OnDialogItemClickListener {

		/**
		 * Receives a row position or a ListItem id, depending on which list method built the
		 * dialog.
		 */
		void onDialogItemClick(int item);
	}

	/**
	 * 无标题的确认框
	 * 
	 * @param cancelable 返回键能否关闭
	 */
	public static Dialog showAlert(Context context, String message, String negativeText,
			DialogInterface.OnClickListener negativeListener, String positiveText,
			DialogInterface.OnClickListener positiveListener, boolean cancelable) {
		// Passes a null title, so no title is set on the box.
		return showAlert(context, null, message, negativeText, negativeListener, positiveText, positiveListener,
				cancelable);
	}

	/**
	 * 确认框，按钮文字为空时不显示该按钮
	 * 
	 * @param cancelable 返回键能否关闭
	 */
	public static Dialog showAlert(Context context, String title, String message, String negativeText,
			DialogInterface.OnClickListener negativeListener, String positiveText,
			DialogInterface.OnClickListener positiveListener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable);
		// A null or empty label leaves that button out; passing only positive text gives a
		// one-button box.
		if (negativeText != null && negativeText.length() > 0) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (positiveText != null && positiveText.length() > 0) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		return builder.show();
	}

	/**
	 * 选项列表，回调选项的序号
	 */
	public static Dialog showAlert(Context context, String title, List<String> items, String cancelText,
			final OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		// Passes null ids, so the listener gets the tapped position.
		return showItems(context, title, items.toArray(new String[items.size()]), null, cancelText, listener,
				cancelListener);
	}

	/**
	 * 选项列表，回调选项的ID
	 */
	public static Dialog showListAlert(Context context, String title, List<ListItem> items, String cancelText,
			final OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		String[] names = new String[items.size()];
		int[] ids = new int[items.size()];
		// names and ids share the same indexes, so the position the dialog reports maps straight
		// to items.get(i).id.
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).name;
			ids[i] = items.get(i).id;
		}
		return showItems(context, title, names, ids, cancelText, listener, cancelListener);
	}

	private static Dialog showItems(Context context, String title, String[] names, final int[] ids,
			String cancelText, final OnDialogItemClickListener listener,
			final DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed before the callback, so the list closes even when listener is
						// null.
						dialog.dismiss();
						if (listener != null) {
							// With ids {7, 9}, tapping the second row reports 9; with ids null it
							// reports 1.
							listener.onDialogItemClick(ids == null ? which : ids[which]);
						}
					}
				}).setOnCancelListener(cancelListener);
		// With a null cancelText no button is added, though the back key can still cancel and
		// reach cancelListener.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel, not dismiss, so cancelListener also runs when this button is
					// pressed.
					dialog.cancel();
				}
			});
		}
		return builder.show();
	}
}
