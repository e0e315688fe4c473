/*
 * Maps a menu code string to the fragment class that shows it and creates instances of that class.
 * The comparison ignores case, and a code that matches nothing maps to NotSupportFragment.
 * getFragment delegates the choice of class to getFragmentClass and then instantiates it by
 * reflection through the no-argument constructor.
 */
package com.cydetia.view.main.util;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.app.ui.GroupSignInListFragment;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.contact.ui.AllContactFragment;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.feed.ui.FeedDetailFrament;
import com.cydetia.view.feed.ui.FeedFragment;
import com.cydetia.view.feed.ui.PlazaFragment;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.LoadingFragment;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.main.ui.NotificationFragment;
import com.cydetia.view.me.ui.MyPushFeedFragment;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.ui.WebParentFragment;

public class FragmentIndex {

    // 传入菜单code，获取要显示的fragment
    public static BaseFragment getFragment(String navigateBind) {
        // Stays as the result only if getFragmentClass or newInstance throws, because the
        // assignment below is then skipped.
        BaseFragment fragment = new NotSupportFragment();
        try {
            Class<? extends BaseFragment> fragmentClass = getFragmentClass(navigateBind);
            // A null class, returned for "phone" and "sm.menu.signon", makes the method return
            // null, so callers must handle a missing fragment.
            fragment = fragmentClass == null ? null : fragmentClass.newInstance();
        } catch (Exception e) {
            // Reflection fails, for example, when the class has no accessible no-argument
            // constructor; the error is logged and the NotSupportFragment created above is
            // returned.
            Logger.E(FragmentIndex.class.getSimpleName(), e);
        }
        return fragment;
    }

    /**
     * Branches are tested top to bottom and the first match wins, so a code listed in two branches
     * always resolves to the earlier one. Calling equalsIgnoreCase on the literal means a null
     * navigateBind simply fails each comparison until it reaches the explicit null test.
     */
    public static Class<? extends BaseFragment> getFragmentClass(String navigateBind) {
        Class<? extends BaseFragment> mClass = null;
        if ("header.bottomMenu.topicPreset".equalsIgnoreCase(navigateBind)) {
            mClass = AppFragment.class;
        } else if ("header.bottomMenu.presonCenter".equalsIgnoreCase(navigateBind)) {
            mClass = DynamicFragment.class;
        } else if ("header.bottomMenu.workQ".equalsIgnoreCase(navigateBind)) {
            mClass = MessageFragment.class;
        } else if ("header.bottomMenu.atMe".equalsIgnoreCase(navigateBind)) {
            mClass = PersonFragment.class;
        } else if ("notification".equalsIgnoreCase(navigateBind)) {
            // 通知中心
            mClass = NotificationFragment.class;
        } else if ("contact".equalsIgnoreCase(navigateBind)) {
            mClass = ContactFragment.class;
        } else if ("feedDetail".equalsIgnoreCase(navigateBind)) {
            mClass = FeedDetailFrament.class;
        } else if ("pushDetail".equalsIgnoreCase(navigateBind)) {
            mClass = PushDetailFragment.class;
        } else if ("header.bottomMenu.allFeed".equalsIgnoreCase(navigateBind)) {
            mClass = FeedFragment.class;
        } else if ("header.bottomMenu.hotFeed".equalsIgnoreCase(navigateBind)) {
            mClass = PlazaFragment.class;
        } else if ("sm.menu.group".equalsIgnoreCase(navigateBind)) {
            // 群组
            mClass = MyGroupFragment.class;
        } else if ("phone".equalsIgnoreCase(navigateBind) || "sm.menu.signon".equalsIgnoreCase(navigateBind)) {
            // Both codes deliberately resolve to no fragment class.
            mClass = null;
        } else if ("sm.menu.signon.checkout".equalsIgnoreCase(navigateBind)) {
            mClass = GroupSignInListFragment.class;
        } else if ("shareInfo".equalsIgnoreCase(navigateBind)
                || navigateBind == null || "sm.menu.blog".equalsIgnoreCase(navigateBind)
                || "sm.menu.richtext".equalsIgnoreCase(navigateBind) || "sm.menu.mobile.record".equalsIgnoreCase(navigateBind)
                || "sm.menu.mobile.photograph".equalsIgnoreCase(navigateBind) || "sm.menu.mobile.location".equalsIgnoreCase(navigateBind)
                || "common_iconLeft26_form".equalsIgnoreCase(navigateBind)
                || "common_iconleft26_form.formApp".equalsIgnoreCase(navigateBind)) {
            // Covers the sharing and content-entry codes, and a null code as well.
            mClass = ThemeFragment.class;
        } else if ("web".equalsIgnoreCase(navigateBind) || "serviceForm".equalsIgnoreCase(navigateBind)
                || "sm.menu.inquiryApp".equalsIgnoreCase(navigateBind)
                || "store.menu.shopping".equalsIgnoreCase(navigateBind) || "store.menu.orderdeal".equalsIgnoreCase(navigateBind)) {
            // Codes served by a web page share one host fragment.
            mClass = WebParentFragment.class;
        } else if ("sm.menu.contacts".equalsIgnoreCase(navigateBind)) {
            mClass = AllContactFragment.class;
        } else if("sm.menu.richtext".equalsIgnoreCase(navigateBind)) {
            mClass = MyPushFeedFragment.class;
        } else if ("header.bottomMenu.loading".equalsIgnoreCase(navigateBind)) {
            mClass = LoadingFragment.class;
        } else {
            // Any other code, including an empty string, gets the unsupported placeholder rather
            // than null.
            mClass = NotSupportFragment.class;
        }
        return mClass;
    }

}
