/*
 * Lets the user pick a community to join, in one of three modes chosen by the cached
 * "mobile.community.location" value and the company_switch customization: a paged list of outer
 * communities, a paged category list, or a city tag grid built from the company's location grades.
 * findView sets up the views and adapter for the active mode, processLogic starts the first
 * loadCommunity call, and each callback appends data and switches the HintView. The HintView is
 * set to 3 before a load, 1 when nothing came back and 2 on error. Tag, current-city and search
 * clicks open follow-up screens, passing on "from" and, when it is 2, the share bundle of the
 * starting intent. Returned results and onAddSuccess route the user to MainActivity.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.adapter.CommunityCategoryAdapter;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.view.Tag;
import com.cydetia.view.contact.view.TagListView;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.LocationUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.other.widget.TagButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityCategoryActivity extends BaseTopActivity {
 // 标签view
 private TagListView tagview;

 // 其他城市
 private TextView tv_other_title;
 private RelativeLayout discover_rl;
 // 其他城市分割线
 private View discover_divider;
 private LinearLayout ll_other_city;

 private RelativeLayout searchRL;// searchBar的按钮
 private RelativeLayout scan_rl;// 二维码扫描按钮
 /**
  * Page number for the paged modes; it starts at 1, load-more increments it, and reload requests
  * the same page again.
  */
 private int curPage = 1;
 private CommunityService service;
 /**
  * Read from the "category" extra, with -1 when it is absent; the value 1 turns back navigation
  * into the exit prompt and sends later results to MainActivity.
  */
 private int category;
 private CommunityCategoryAdapter adapter;
 /**
  * Read from the "from" extra, with -1 when it is absent; when it equals 2, each outgoing intent
  * copies the share bundle of this activity's intent.
  */
 private int mFrom;
 // 其他城市的小区
 private CommunityOurCategoryAdapter otherAdapter;
 private MUListView category_lv;
 // 其他城市的小区列表
 private MUListView other_category_lv;

 private HintView hintView;

 /** 头部 */
 private View header_view;

 /**
  * Created only in the company_switch mode and stays null in the other modes, so
  * resetNullNotification may run only in that mode.
  */
 private List<CommunityCategoryView> list;// 全部市的小区数据
 private List<CommunityCategoryView> otherList;
 /**
  * Created only in the outer-community mode and is appended to page by page.
  */
 private List<MCommunity> mCommunityList;
 private AddCommunityAdapter mAddCommunityAdapter;
 /**
  * Filled only when the company returns more than one location grade; onClickEvent reads it to
  * match the located city.
  */
 private List<Tag> mTagList;

 // 当前位置
 private TagButton tv_current_view;
 private LinearLayout ll_locating;
 // 定位失败或定位服务关闭
 private LinearLayout ll_located;
 private IconView iv_location_prompt;
 private TextView tv_location_prompt;
 /**
  * Set only when a location arrives without a city name; it gates the tap-to-retry on ll_located.
  */
 private boolean lacateFailed = false;

 private ScrollView sv_tag_view;

 @Override
 protected void loadLayout() {
  setContentView(R.layout.activity_community_category);
  setSwipeBackEnable(false);
  // Both extras default to -1, so a missing value never matches the checks for 1 or 2 used below.
  category = getIntent().getIntExtra("category", -1);
  mFrom = getIntent().getIntExtra("from", -1);
  service = ServiceFactory.getCommunityService(mContext);
 }

 @Override
 protected void findView() {
  tagview = (TagListView) findViewById(R.id.tagview);

  discover_divider = findViewById(R.id.discover_divider);

  sv_tag_view = (ScrollView) findViewById(R.id.sv_tag_view);

  topbarView.setLeftImage(R.drawable.button_back);
  hintView = (HintView) findViewById(R.id.hint_view);
  header_view = findViewById(R.id.header_view);
  category_lv = (MUListView) findViewById(R.id.category_lv);
  searchRL = (RelativeLayout) findViewById(R.id.searchRL);
  scan_rl = (RelativeLayout) findViewById(R.id.scan_rl);
  discover_rl = (RelativeLayout) findViewById(R.id.discover_rl);
  ll_other_city = (LinearLayout) findViewById(R.id.ll_other_city);
  ll_locating = (LinearLayout) findViewById(R.id.ll_locating);

  tv_other_title = (TextView) findViewById(R.id.tv_other_title);
  other_category_lv = (MUListView) findViewById(R.id.other_category_lv);

  ll_located = (LinearLayout) findViewById(R.id.ll_located);

  tv_current_view = (TagButton) findViewById(R.id.tv_current_view);
  if (tv_current_view.getLeftText() != null) {
   tv_current_view.getLeftText().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));// 设置标题颜色
  }
  tv_current_view.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));// 设置背景色
  iv_location_prompt = (IconView) findViewById(R.id.iv_location_prompt);
  tv_location_prompt = (TextView) findViewById(R.id.tv_location_prompt);

  // The same two conditions choose the loader in loadCommunity, so this branch and that one must
  // stay in step or an adapter will be missing when data arrives.
  if (!CacheAppData.read(mContext, "mobile.community.location").equals("location")) {
   // 根据company_switch定制开关决定加载方式
   if (!Configuration.isCustomizationSupport(mContext, R.string.company_switch)) {
    // 隐藏标签栏
    sv_tag_view.setVisibility(View.GONE);

    topbarView.setTitle(R.string.btn_community_join_more);
    discover_rl.setVisibility(View.GONE);
    mCommunityList = new ArrayList<MCommunity>();
    // The adapter reports a successful join through this listener, which forwards to the
    // activity's onAddSuccess.
    mAddCommunityAdapter = new AddCommunityAdapter(this, mCommunityList, CommunityCategoryActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

     @Override
     public void onAddSuccess(String cID, String cName, String shortChain) {
      CommunityCategoryActivity.this.onAddSuccess(cID, cName, shortChain);
     }
    });
    category_lv.setBackgroundColor(getResources().getColor(io.rong.imkit.R.color.color_white));
    category_lv.setAdapter(mAddCommunityAdapter);
   } else {
    // 隐藏标签栏
    sv_tag_view.setVisibility(View.GONE);
    // 全国小区列表
    list = new ArrayList<CommunityCategoryView>();
    adapter = new CommunityCategoryAdapter(mContext, this, mFrom, category, list);
    topbarView.setTitle(R.string.title_community_category);
    category_lv.setAdapter(adapter);
   }
  } else {
   // Location mode never fills category_lv; its data goes to the tag grid or to other_category_lv.
   topbarView.setTitle(R.string.title_community_category);
   discover_divider.setVisibility(View.GONE);
   discover_rl.setVisibility(View.GONE);
   category_lv.setVisibility(View.GONE);
  }

  // Reload shows the loading state again and requests curPage, so a failed load-more retries the
  // same page rather than page 1.
  hintView.setReloadListener(new ReloadListener() {
	   @Override
	   public void reloadData() {
		   hintView.setState(3);
		    loadCommunity(curPage, 24);
	   }
	   
	  });
 

  category_lv.setXListViewListener(new MUListView.IXListViewListener() {
   @Override
   public void onLoadMore() {
    // The page number is advanced before the request is sent; loadAllCommunity compares it against
    // totalPage in its callback.
    curPage++;
    loadCommunity(curPage, 24);
   }
  });

 }

 /**
  * With location services off, this only shows the "closed" prompt and never sets lacateFailed, so
  * tapping ll_located does nothing in that case. Otherwise it shows the locating row until the
  * callback arrives. A null city name counts as a failure and shows the red retry prompt.
  */
 private void locating() {
  if (LocationUtil.isOPen(mContext)) {
   ll_locating.setVisibility(View.VISIBLE);
   LocationService.getInstance().startLocation(true, new LocationService.DJLocationListener() {

    @Override
    public void onLocationChanged(MNativeLocation mNativeLocation) {
     ll_locating.setVisibility(View.GONE);
     if (mNativeLocation.getCityName() != null) {
      tv_current_view.setVisibility(View.VISIBLE);
      if (tv_current_view.getLeftText() != null) {
       tv_current_view.getLeftText().setText(mNativeLocation.getCityName());
      }
     } else {
      lacateFailed = true;
      ll_located.setVisibility(View.VISIBLE);
      iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
      tv_location_prompt.setText(R.string.process_locate_failed);
      tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
     }
    }
   });
  } else {
   ll_located.setVisibility(View.VISIBLE);
   iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));
   tv_location_prompt.setText(R.string.process_locate_closed);
   tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));
  }
 }

 @Override
 protected void setListener() {
  topbarView.setLeftClickListener(this);
  searchRL.setOnClickListener(this);
  scan_rl.setOnClickListener(this);
  discover_rl.setOnClickListener(this);
  ll_located.setOnClickListener(this);
  // A tag with no sub-locations opens AddCommunityActivity with its ID as "cityID". A tag with
  // sub-locations opens CommunityOurCategoryActivity with that list cast to Serializable. Both
  // routes also pass the ID as "locationID".
  tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {// 标签监听

    @Override
    public void onTagClick(TagButton view, Tag tag) {

     Intent intent = new Intent();
     intent.putExtra("from", mFrom);

     if (mFrom == 2) {
      SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity) mContext).getIntent());
     }

     if (tag.getLocations() == null || tag.getLocations().size() == 0) {
      intent.setClass(CommunityCategoryActivity.this, AddCommunityActivity.class);
      intent.putExtra("cityID", tag.getId());
     } else {
      intent.setClass(CommunityCategoryActivity.this, CommunityOurCategoryActivity.class);
      intent.putExtra("locations", (Serializable) tag.getLocations());

     }
     intent.putExtra("locationID", tag.getId());
     startActivity(intent);
    }
   });
  tv_current_view.setOnClickListener(this);

 }

 @Override
 protected void onClickEvent(View view) {
  switch (view.getId()) {
  case R.id.tv_current_view:
   // A tag matches when either title contains the other; for example, a located "Hangzhou City"
   // matches a tag "Hangzhou". The first match opens the same screens as a tag click and leaves
   // the loop. Tags with a null title are skipped.
   if (mTagList != null && mTagList.size() != 0) {
    for (int i = 0; i < mTagList.size(); i++) {
     Tag tag = mTagList.get(i);
     if (tag.getTitle() != null) {
      if (tv_current_view.getLeftText() != null && (tag.getTitle().contains(tv_current_view.getLeftText().getText().toString()) || tv_current_view.getLeftText().getText().toString().contains(tag.getTitle()))) {
       Intent intent = new Intent();
       intent.putExtra("from", mFrom);
       if (mFrom == 2) {
        SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity) mContext).getIntent());
       }
       if (tag.getLocations() == null || tag.getLocations().size() == 0) {
        intent.setClass(this, AddCommunityActivity.class);
        intent.putExtra("cityID", tag.getId());
       } else {
        intent.setClass(this, CommunityOurCategoryActivity.class);
        intent.putExtra("locations", (Serializable) tag.getLocations());
       }
       intent.putExtra("locationID", tag.getId());
       startActivity(intent);
       break;
      } else if (i == mTagList.size() - 1 && !tag.getTitle().contains(tv_current_view.getLeftText().getText().toString()) && !tv_current_view.getLeftText().getText().toString().contains(tag.getTitle())) {
       ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_community));
      }
     }
    }
   } else {
    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_community));
   }
   break;
  case R.id.ll_located:
   // 定位失败时点击重新定位
   if (lacateFailed) {
    // Inside this branch the flag is always true, so this line clears it before retrying; a new
    // failure sets it again.
    lacateFailed = lacateFailed ? false : true;
    locating();
   }
   break;
  case R.id.searchRL:
   Intent searchIntent = new Intent(mContext, CommunitySearchActivity.class);
   searchIntent.putExtra("category", category);
   if (mFrom == 2) {
    // The share bundle is copied here so the search screen can continue a share that started
    // outside the app.
    SystemShareUtil.transShareBundle(searchIntent, getIntent());// 数据传递
   }
   startActivity(searchIntent);
   overridePendingTransition(R.anim.push_up_in, R.anim.hold);
   break;
  case R.id.topbar_left:
   // 点击左侧返回按钮：从注册中进入则弹出退出提示，否则关闭当前页面
   if (1 == category) {
    exit();
   } else {
    finish();
   }
   break;
  case R.id.scan_rl:
   Intent scanIntent = new Intent(mContext, QrcodeScanActivity.class);
   scanIntent.putExtra("scan_login", true);
   // Uses request code 0, which onActivityResult handles together with the add-community screen.
   startActivityForResult(scanIntent, 0);
   overridePendingTransition(R.anim.push_up_in, R.anim.hold);
   break;
  case R.id.discover_rl:
   Intent intent = new Intent(mContext, AddCommunityActivity.class);
   intent.putExtra("istag", "communitytag");
   intent.putExtra("category", category);
   intent.putExtra("from", mFrom);
   if (mFrom == 2) {
    SystemShareUtil.transShareBundle(intent, getIntent());// 数据传递
   }
   // Also uses request code 0, so a result code of 528 from either screen takes the same route.
   startActivityForResult(intent, 0);
   overridePendingTransition(0, 0);
   break;
  default:
   break;
  }

 }

 @Override
 protected void addCutomeViews() {
  super.addCutomeViews();
  // Tints the header with the theme's titleBackGroundColor, falling back to topbar_blue.
  customViews.add(new CustomView(header_view, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));

 }

 /**
  * The first button only closes the dialog and leaves the user on this screen. The second clears
  * all cached data and activities through exitApp, then opens LoginActivity.
  */
 public void exit() {
  showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_add_community), getResources().getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
   }
  }, getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);// 清除所有信息，关闭所有activity
    Intent intent = new Intent(mContext, LoginActivity.class);
    startActivity(intent);
   }
  });
 }

 /**
  * 手机按下返回键时的操作 1、从注册中进入，则弹出退出提示
  * 2、否则关闭当前页面
  */
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // Back is always consumed by returning true, whether it shows the dialog or finishes; other keys
  // go to the superclass.
  boolean bReturn = true;
  switch (keyCode) {

  case KeyEvent.KEYCODE_BACK:
   if (1 == category) {
    exit();
   } else {
    setResult(RESULT_CANCELED);
    finish();
    overridePendingTransition(0, 0);
   }
   break;
  default:
   bReturn = super.onKeyDown(keyCode, event);
   break;
  }
  return bReturn;
 }

 @Override
 protected void processLogic() {
  // Load-more stays off until the first page's callback decides whether more pages exist.
  category_lv.setPullLoadEnable(false);
  hintView.setState(3);
  loadCommunity(curPage, 24);
 }

 /**
  * 加载设置的公司的小区列表
  * 
  * @param page
  * @param count
  */
 private void loadCommunity(int page, int count) {
  // Location mode ignores page and count and reloads the whole location list from the company key.
  if (!CacheAppData.read(mContext, "mobile.community.location").equals("location")) {
   // 根据company_switch定制开关决定加载方式
   if (!Configuration.isCustomizationSupport(mContext, R.string.company_switch)) {
    // 其他城市的数据
    loadAllCommunity(page, count);
   } else {
    loadCommunityloadCommunityCategory(page, count);
   }
  } else {
   loadOurCommunityCategory(mContext.getResources().getString(R.string.company_key));
  }
 }

 /**
  * 加载他的小区数据
  * 
  * @param companyId
  */
 private void loadOurCommunityCategory(String companyId) {
  // This mode is not paged. An empty result shows the empty state. A single grade lists its
  // locations directly in paired rows under a "current city" title. Several grades become one tag
  // each and start locating, so the user can jump to the located city.
  service.listLocationInCompany(companyId, new DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>>(errorHandler) {
   @Override
   public void onSuccess(List<MCommunityLocationGrade> mCommunityLocationGrades) {
    super.onSuccess(mCommunityLocationGrades);
    if (mCommunityLocationGrades == null || mCommunityLocationGrades.size() == 0) {
     category_lv.setVisibility(View.INVISIBLE);
     sv_tag_view.setVisibility(View.GONE);
     other_category_lv.setVisibility(View.GONE);
     hintView.setVisibility(View.VISIBLE);
     hintView.setState(1);
    } else {

     if (mCommunityLocationGrades.size() == 1) {
      ll_other_city.setVisibility(View.VISIBLE);
      String cityName;
      // A blank location name falls back to the tag_other label for the title.
      if (StringUtil.isBlank(mCommunityLocationGrades.get(0).getLocationName())) {
       cityName = mContext.getResources().getString(R.string.tag_other);
      } else {
       cityName = mCommunityLocationGrades.get(0).getLocationName();
      }
      tv_other_title.setText(mContext.getResources().getString(R.string.current_city) + cityName);
      // buildCategoryView returns null for an empty location list; resetOtherNullNotification
      // checks for null for that reason.
      otherList = buildCategoryView(mCommunityLocationGrades.get(0).getLocations());
      otherAdapter = new CommunityOurCategoryAdapter(mContext, mFrom, otherList, mCommunityLocationGrades.get(0).getLocationID());
      other_category_lv.setAdapter(otherAdapter);
      other_category_lv.setPullLoadEnable(false);
      resetOtherNullNotification();
     } else {

      // 他的公司小区列表
      locating();// 定位

      mTagList = new ArrayList<Tag>();
      sv_tag_view.setVisibility(View.VISIBLE);
      for (MCommunityLocationGrade mCommunityLocationGrade : mCommunityLocationGrades) {
       Tag tag = new Tag();
       tag.setId(mCommunityLocationGrade.getLocationID());
       // The tag_other label is chosen by a blank location ID, not a blank name, so a grade with
       // an ID but no name keeps its own name.
       if (StringUtil.isBlank(mCommunityLocationGrade.getLocationID())) {
        tag.setTitle(mContext.getResources().getString(R.string.tag_other));
       } else {
        tag.setTitle(mCommunityLocationGrade.getLocationName());
       }
       // The sub-location list stored here decides which screen the tag opens.
       tag.setLocations(mCommunityLocationGrade.getLocations());
       mTagList.add(tag);
      }

      tagview.setTags(mTagList);
      resetOurNullNotification();
     }
    }
   }

   @Override
   public void onError(AppException e) {
    super.onError(e);
    sv_tag_view.setVisibility(View.GONE);
    hintView.setVisibility(View.VISIBLE);
    hintView.setState(2);
   }
  });
 }

 /**
  * 他的所有城市小区
  * 
  * @param page
  * @param count
  */
 private void loadCommunityloadCommunityCategory(int page, int count) {
  // Pages are appended to list, so repeated load-more calls add to what is already shown.
  service.getCommunityCategory(page, count, new DefaultDataCallbackHandler<Void, Void, List<CommunityCategoryView>>(errorHandler) {
   @Override
   public void onSuccess(List<CommunityCategoryView> result) {
    category_lv.setVisibility(View.VISIBLE);
    if (result == null || result.size() == 0) {
     category_lv.setPullLoadEnable(false);
    } else {
     list.addAll(result);
     adapter.notifyDataSetChanged();
     // A page shorter than 12 items counts as the last page. For example, with 24 requested, 15
     // items keep load-more on and 8 items turn it off.
     if (result.size() < 12) {
      category_lv.setPullLoadEnable(false);
     } else {
      category_lv.setPullLoadEnable(true);
     }
    }
    // The empty state is checked against the whole accumulated list, not only this page.
    resetNullNotification();
    super.onSuccess(result);
   }

   @Override
   public void onError(AppException e) {
    category_lv.setVisibility(View.INVISIBLE);
    hintView.setVisibility(View.VISIBLE);
    hintView.setState(2);
    super.onError(e);
   }
  });
 }

 /**
  * 加载所有城市小区数据
  * 
  * @param page
  * @param count
  */
 private void loadAllCommunity(final Integer page, Integer count) {
  String companyID = getString(R.string.company_key);
  // The server's totalPage decides paging. Page 2 of totalPage 3 appends and keeps load-more on;
  // page 3 of 3 appends and turns it off. A request for page 4 of 3 appends nothing and only
  // refreshes the empty state.
  service.getOuterCommunityList(page, count, companyID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
   @Override
   public void onSuccess(MPageObject<MCommunity> data) {
    category_lv.setVisibility(View.VISIBLE);
    int totalPage = data.getTotalPage();
    List<MCommunity> result = data.getContent();
    if (page > totalPage) {
     category_lv.setPullLoadEnable(false);
     resetNullNotification2();
    } else {
     if (page == totalPage) {
      category_lv.setPullLoadEnable(false);
     } else {
      category_lv.setPullLoadEnable(true);
     }
     mCommunityList.addAll(result);
     mAddCommunityAdapter.notifyDataSetChanged();
     resetNullNotification2();

     // super.onSuccess is reached only when the page was within range.
     super.onSuccess(data);
    }
   }

   @Override
   public void onError(AppException e) {
    category_lv.setVisibility(View.INVISIBLE);
    hintView.setVisibility(View.VISIBLE);
    hintView.setState(2);
    super.onError(e);
   }
  });
 }

 /**
  * 所有城市小区列表数据为空
  */
 private void resetNullNotification() {
  // Shows the empty state when the accumulated category list is empty; otherwise it hides the
  // hint.
  if (list.size() == 0) {
   category_lv.setVisibility(View.INVISIBLE);
   hintView.setVisibility(View.VISIBLE);
   hintView.setState(1);
  } else {
   hintView.setVisibility(View.GONE);
  }
 }

 /**
  * 他的公司数据为null
  */
 private void resetOurNullNotification() {
  // mTagList is null until a multi-grade result arrives, so null and empty both count as no data.
  if (mTagList == null || mTagList.size() == 0) {
   sv_tag_view.setVisibility(View.GONE);
   hintView.setVisibility(View.VISIBLE);
   hintView.setState(1);
  } else {
   hintView.setVisibility(View.GONE);
  }
 }

 /**
  * 其他城市小区列表提示数据为空
  */
 private void resetOtherNullNotification() {
  if (otherList == null || otherList.size() == 0) {
   other_category_lv.setVisibility(View.GONE);
   hintView.setVisibility(View.VISIBLE);
   hintView.setState(1);
  } else {
   hintView.setVisibility(View.GONE);
  }
 }

 /**
  * 所有城市列表数据为空
  */
 private void resetNullNotification2() {
  // Same check as resetNullNotification, but for the outer-community list.
  if (mCommunityList.size() == 0) {
   category_lv.setVisibility(View.INVISIBLE);
   hintView.setVisibility(View.VISIBLE);
   hintView.setState(1);
  } else {
   hintView.setVisibility(View.GONE);
  }
 }

 @Override
 public String getPageID() {
  // Returns no page identifier.
  return null;
 }

 /**
  * 扫描二维码或添加小区返回时的操作 <br>
  * 来自系统分享，则跳转至首页并做分享操作；<br>
  * 从注册中进入，则跳转至首页；<br>
  * 否则返回结果并结束当前页面
  */
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  // Only the listed request codes act; the call to super still runs for every result.
  switch (requestCode) {
  // 扫描二维码或添加小区
  case 0:
   // Results other than 528 on request 0 are ignored and the screen stays open.
   if (resultCode == Constants.RESULT_ADD_COMMUNITY) {
    if (2 == mFrom) {
     // A share flow opens the main and publishing screens, then closes this one. Category 1 opens
     // MainActivity without finishing here. Otherwise, the result is passed back to the caller.
     startSystemShare();
     finish();
    } else if (1 == category) {
     Intent mainIntent = new Intent(mContext, MainActivity.class);
     mainIntent.putExtra("from", mFrom);
     startActivity(mainIntent);
    } else {
     setResult(resultCode, data);
     finish();
    }
   }
   break;

  case 1:
   // Expects data to carry a serialized MCommunity under "community"; its ID, name and short chain
   // go to onAddSuccess. The missing break falls into default, which only breaks.
   if (1 == resultCode) {
    MCommunity community = (MCommunity) data.getSerializableExtra("community");
    onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
   }

  default:
   break;
  }
  super.onActivityResult(requestCode, resultCode, data);
 }

 /**
  * 开始调用系统分享
  */
 private void startSystemShare() {
  // MainActivity is started first so that NewActivity, which receives the end of the share bundle,
  // sits on top of it.
  Intent mainIntent = new Intent(mContext, MainActivity.class);
  mainIntent.putExtra("from", mFrom);
  startActivity(mainIntent);

  Intent newIntent = new Intent(mContext, NewActivity.class);
  SystemShareUtil.transShareBundleEnd(newIntent, getIntent());
  startActivity(newIntent);
 }

 /**
  * Caches the chosen community's ID, name and short chain before navigating, so later screens can
  * read them.
  */
 public void onAddSuccess(String cID, String cName, String shortChain) {

  DJCacheUtil.keepCommunityID(cID);
  DJCacheUtil.keep("communityName", cName);
  DJCacheUtil.keep("communityShortChain", shortChain);

  // This reads "from" again with a default of 0, unlike mFrom's -1, so a missing extra is passed
  // on as 0.
  int from = this.getIntent().getIntExtra("from", 0);
  // Category 1 starts MainActivity, then the publishing screen for a share, then finishes. Other
  // categories go through exitToMainActivity instead.
  if (1 == category) {
   Intent mainIntent = new Intent(mContext, MainActivity.class);
   mainIntent.putExtra("from", from);
   startActivity(mainIntent);

   // 来自系统分享时，添加小区后进入发布页面
   if (from == 2) {
    Intent newIntent = new Intent(mContext, NewActivity.class);

    SystemShareUtil.transShareBundleEnd(newIntent, getIntent());
    startActivity(newIntent);
   }

   finish();
  } else {
   //判断来源
   Intent intent = new Intent();
   intent.putExtra("from", from);

   mApplication.exitToMainActivity(mContext, intent);
   
   // 来自系统分享时，添加小区后进入发布页面
   if (2 == from) {
    Intent newIntent = new Intent(mContext, NewActivity.class);
    SystemShareUtil.transShareBundleEnd(newIntent, getIntent());
    startActivity(newIntent);
   }
  }
 }

 /**
  * 其他城市数据，每两项组成一行
  * 
  * @param locations
  * @return 无数据时返回null
  */
 private List<CommunityCategoryView> buildCategoryView(List<MCommunityLocationGrade> locations) {
  // Pairs locations two per row, with row count equal to the size divided by 2, rounded up. For
  // example, 5 locations give 3 rows; the third row gets index 4 on the left, and its right stays
  // unset because index 5 equals the size.
  if (locations != null && locations.size() != 0) {
   List<CommunityCategoryView> list = new ArrayList<CommunityCategoryView>();

   int count = 0;
   if (locations.size() % 2 == 0) {
    count = locations.size() / 2;
   } else {
    count = locations.size() / 2 + 1;
   }

   for (int i = 0; i < count; i++) {
    CommunityCategoryView view = new CommunityCategoryView();
    view.setxLeftView(locations.get(i * 2));
    if (i * 2 + 1 != locations.size()) {
     view.setxRightView(locations.get(i * 2 + 1));
    }
    list.add(view);
   }
   return list;
  }else{
   return null;
  }
 }
}
