/*
 * Shows the user's sign-in history as a month calendar that pages sideways, one month per page. A
 * ViewPager over 1000 positions starts at 500, which is labelled with the current month. Selecting
 * a page relabels the month, asks SignInService for that month's records and hands them to the
 * page's CalendarFragment. Page fragments and fetched month lists are kept in maps of soft
 * references, so the garbage collector may drop them; they are then rebuilt or fetched again.
 * History is requested only when a tagName extra was passed in.
 */
package com.cydetia.view.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.yqbang.R;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到历史
 */
public class SignInHistoryActivity extends BaseTopActivity {

    public static final String TAG = SignInHistoryActivity.class.getSimpleName();

    private ViewPager viewPager;

    private TextView tvMonth;
    private TextView signInfo;

    private ScreenSlidePagerAdapter screenSlidePagerAdapter;

    private String mCommunityID;
    private String tagName;
    private String showMonth;
    
    /**
     * Page position to fragment; written by both getItem and instantiateItem so the page listener
     * and loadSignDate can reach the fragment for a position.
     */
    private Map<Integer, SoftReference<CalendarFragment>> fragments;
    
    /**
     * Fetched records keyed by month in yyyy-MM form; a key whose reference was cleared is treated
     * as a miss and fetched again.
     */
    private Map<String, SoftReference<List<MPersonMood>>> signMonthCache;
    
    private SignInService signInService;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_signin_history);
        signInService = ServiceFactory.getSignInService(mContext);
        // getItem reads this map, so it has to exist before the adapter is asked for pages.
        fragments = new HashMap<Integer, SoftReference<CalendarFragment>>();
        signMonthCache = new HashMap<String, SoftReference<List<MPersonMood>>>();
        mCommunityID = DJCacheUtil.readCommunityID();
        tagName = getIntent().getStringExtra("tagName");
    }

    @Override
    protected void findView() {
        topbarView.setTitle(R.string.title_signin_history);
        topbarView.setLeftImage(R.drawable.button_close);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        signInfo = (TextView) findViewById(R.id.sign_info);
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // Starts mid-range: of positions 0 to 999, starting at 500 leaves 500 earlier pages and
        // 499 later ones to swipe through.
        viewPager.setCurrentItem(500);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        // The header starts on today's month, the month processLogic loads for page 500.
        showMonth = DateUtil.getCurrentDate("yyyy-MM");
        tvMonth.setText(showMonth);
        MCommunityComplate cacheComunity = ConfigManager.readConfig(mContext);
        // The scoring text is filled in only when the cached config has both a sign part and a
        // community part; otherwise the view keeps its layout text.
        if(cacheComunity != null && cacheComunity.getSign() != null && cacheComunity.getCommunity() != null){
            int[] scores = getScore(cacheComunity.getSign().getSignBasicScore(), cacheComunity.getSign().getSignIncreaseScore(), cacheComunity.getSign().getSignContinueDay());
            // The eight numbers from getScore fill the string's eight placeholders in array order.
            String signInfoStr = String.format(getResources().getString(R.string.signin_history_show), scores[0],scores[1],scores[2],scores[3],scores[4],scores[5],scores[6],scores[7]);
            signInfo.setText(signInfoStr);
        }
        
    }

    /**
     * 获得签到积分说明所需的8个数字
     */
    private static int[] getScore(int first, int other, int days) {
        // Day n earns first + (n - 1) * other; e.g. first=5, other=2, days=7 gives 5, 7, 9, 7, 17,
        // 8, 9, 17.
        int[] scores = new int[8];
        try {
            scores[0] = first;
            scores[1] = first + other;
            scores[2] = first + 2 * other;
            scores[3] = days;
            scores[4] = first + (days - 1) * other;
            scores[5] = days + 1;
            scores[6] = days + 2;
            scores[7] = first + (days - 1) * other;
        } catch (Exception e) {
            Log.e(TAG, "转换积分数组失败" + e.getMessage());
        }
        return scores;
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
			
			@Override
			public void onPageSelected(int position) {
				// Reuses the fragment still held for this position, or creates one if the soft
				// reference was cleared.
				final CalendarFragment scf = (CalendarFragment) screenSlidePagerAdapter.getItem(position);
				Calendar ca = Utils.getSelectCalendar(position);
                // Calendar months are zero-based, so 1 is added before padding, e.g. index 2
                // becomes "03".
                showMonth = ca.get(Calendar.YEAR) + "-" + Utils.LeftPad_Tow_Zero(ca.get(Calendar.MONTH) + 1);
                tvMonth.setText(showMonth);
                final String clickMonth = DateUtil.getDateFormat(ca.getTime(), "yyyy-MM");
                scf.setMonth(clickMonth);
                if (!StringUtil.isEmpty(tagName)) {
                	// A live cache entry for the month is shown directly with no network call.
                	if(signMonthCache.get(clickMonth) != null && signMonthCache.get(clickMonth).get() != null) {
                		scf.setSignInMood(signMonthCache.get(clickMonth).get());
                	} else {
                		// scf and clickMonth are captured here, so a late reply fills the page
                		// that was selected when the request was sent, even after further swipes.
                		signInService.getSignInHistory(tagName, mCommunityID, clickMonth, new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {
                			@Override
                			public void onSuccess(MPageObject<MPersonMood> result) {
                				if(result != null && result.getContent() != null) {
                					signMonthCache.put(clickMonth, new SoftReference<List<MPersonMood>>(result.getContent()));
                					scf.setSignInMood(result.getContent());
                				}
                				// Passes the result on to the default handler after the page has
                				// been filled.
                				super.onSuccess(result);
                			}
                		});
                	}
                }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.topbar_left://关闭
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 按月份分页的日历适配器
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment item;
        	if(fragments.get(position) != null && fragments.get(position).get() != null) {
        		item = fragments.get(position).get();
        	} else {        		
        		item = CalendarFragment.create(position);
        		fragments.put(position, new SoftReference<CalendarFragment>((CalendarFragment) item));
        	}
            return item;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The pager may hand back a restored fragment instead of the one getItem built, so the
            // map is overwritten with the fragment actually attached.
            fragments.put(position, new SoftReference<CalendarFragment>((CalendarFragment) item));
            return item;
        }

        @Override
        public int getCount() {
            // Fixed page count; positions outside 0 to 999 are never requested.
            return 1000;
        }
    }

    @Override
    protected void processLogic() {
    	 // Without a tagName no history is requested for the start page.
    	 if (!StringUtil.isEmpty(tagName)) {
    	     loadSignDate(500);
         }
    }
    
    @Override
    protected void onDestroy() {
    	if(fragments != null) {
    		fragments.clear();
    	}
    	super.onDestroy();
    }

    /**
     * 加载初始页对应月份的签到历史
     */
    private void loadSignDate(int position) {
        // Always targets page 500, the page set as current in findView.
        final CalendarFragment scf = (CalendarFragment) screenSlidePagerAdapter.getItem(500);
        Calendar ca = Utils.getSelectCalendar(500);
        final String clickMonth = DateUtil.getDateFormat(ca.getTime(), "yyyy-MM");
        scf.setMonth(clickMonth);
        signInService.getSignInHistory(tagName, mCommunityID, clickMonth, new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {
            @Override
            public void onSuccess(MPageObject<MPersonMood> result) {
            	if(result != null && result.getContent() != null) {
            		signMonthCache.put(clickMonth, new SoftReference<List<MPersonMood>>(result.getContent()));
            		// The fragment is looked up again when the reply arrives, because
            		// instantiateItem may have replaced the map entry since the request was sent.
            		CalendarFragment shown = (CalendarFragment) screenSlidePagerAdapter.getItem(500);
            		shown.setMonth(clickMonth);
            		shown.setSignInMood(result.getContent());
            	}
                super.onSuccess(result);
            }
        });
    }

    @Override
    public String getPageID() {
        // Page identifier returned to the base activity.
        return "SignHis";
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
