/*
 * Hosts one fragment that FragmentIndex selects from the "code" intent extra. It forwards the
 * presetMenu, from and notifytype extras to that fragment as arguments and gives the fragment
 * first refusal on key events. loadLayout must run before processLogic, because processLogic reads
 * the code that loadLayout stores.
 */
package com.cydetia.view.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.yqbang.R;

public class CommonActivity extends BaseTopActivity implements AttachDelegate {

	private BaseFragment currentFragment;
	private String fragmentCode = null;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_common);
		// Stays null when the extra is absent, which sends processLogic straight to the fallback
		// prompt title and back button.
		fragmentCode = this.getIntent().getStringExtra("code");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View obj) {
		switch (obj.getId()) {
			case R.id.topbar_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void processLogic() {
		if (fragmentCode != null) {
			currentFragment = FragmentIndex.getFragment(fragmentCode);
			if (null != currentFragment) {
				Intent intent = this.getIntent();
				// May be null; it is still put into the fragment's arguments, and the title is
				// only set when it has a name.
				PresetMenu presetMenu = (PresetMenu)intent.getSerializableExtra("presetMenu");
				if(presetMenu != null && presetMenu.getmName() != null){
					setTitle(presetMenu.getmName());
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("presetMenu", presetMenu);
				bundle.putString("from", intent.getStringExtra("from"));
				bundle.putString("notifytype", intent.getStringExtra("notifytype"));
				currentFragment.setArguments(bundle);
				// Registers this activity as the fragment's AttachDelegate; the two delegate
				// setters at the bottom ignore their calls.
				currentFragment.setAttachDelegate(this);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.contentFL, currentFragment);
				ft.commit();
				// Returning here skips the fallback setup below, which runs only when the code is
				// missing or maps to no fragment.
				return;
			} else {
				// After the toast, control falls through to the fallback prompt title and back
				// button.
				ToastUtil.showMessage(mContext, this.getResources().getString(R.string.tips_type_error));
			}
		}
		setLeftImage(R.drawable.button_back);
		setTitle(mContext.getResources().getString(R.string.alert_title_propmpt));
		setLeftClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from the fragment consumes the event; otherwise the default handling, such
		// as back closing the activity, runs.
		if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	public void setAttachRightEnable(boolean isEnable) {

	}

	@Override
	public void setAttachRightVisiable(int visiablity) {

	}
}
