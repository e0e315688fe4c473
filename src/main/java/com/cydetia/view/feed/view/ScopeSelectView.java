/*
 * Renders a pick list of people, with optional group rows above them, and lets the user choose
 * entries that are also echoed as bracketed tokens in an EditText. setData installs the header
 * groups and person list, builds the MAdapter and, when enabled, the A-to-Z index;
 * notifyDataSetChanged redraws after the shared lists change. The text watcher on the EditText
 * switches between the full list and a prefix-search list built from whatever follows the last
 * "]". selectMap is the single record of chosen entries, keyed by ID. Row clicks, token deletions
 * and header clicks all update it. The EditText text is kept in step with it.
 */
package com.cydetia.view.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Selection state lives in selectMap plus the EditText text; the two adapters read the same data,
 * selectMap and mPassSelectPersonMap, so a click in either list changes what both show.
 */
public class ScopeSelectView extends MRelativeLayout {
	
	private EditText selected_et;
	private MListView contact_lv;
    private AtoZSlidingView contact_atoz;
    private HintView notifyView;//listView无数据显示视图
    private TextView notifyTextView ;//模糊搜索无数据显示
    private MAdapter mAdapter;
	/**
	 * Full person list shown below the header groups; setData replaces it by reference, so later
	 * changes to the caller's list show up on the next notifyDataSetChanged.
	 */
	private List<ScopeModel> data = new ArrayList<ScopeModel>();
    /**
     * Maps a section letter (or "#" / "icon_limit") to the adapter position of that section's
     * first row, as computed in initAtoz.
     */
    private Map<String, Integer> alphaIndexer;
    /**
     * Optional group rows drawn before the people; each inner list becomes one row whose click
     * selects all its members. Null means there are no group rows.
     */
    private List<List<ScopeModel>> header;
    /**
     * IDs of entries currently chosen by the user; any row whose ID is a key here is drawn as
     * checked.
     */
    private Map<String,ScopeModel> selectMap ;//所选用户ID：name
    private LinearLayout headView_ll;
    private View headView;
    private InputMethodManager inputManager;
    /**
     * Results of the latest prefix search, refilled in place by searchContact and read by
     * SearchScopeAdapter.
     */
    private ArrayList<ScopeModel> mSearchDataList;
    private SearchScopeAdapter mSearchGroupAdapter;
    /**
     * isDelete is set by the key listener just before an edit, so the text watcher can tell a
     * delete-key edit from other edits. isSearch is true while the list shows search results
     * instead of the full list.
     */
    private boolean isDelete,isSearch;//isDelete  是否删除键
    private OnLoadListener onLoadListener;
    private OnScopeCheckedListener onScopeCheckedListener;
    boolean isSupportAtoZ = false;//是否支持#到Z
    boolean isSupportMulti = true;//是否多选
    /**
     * Entries fixed as selected by the caller: they are drawn as already chosen, their rows get no
     * click handler, and getSelectMap merges them into the result.
     */
    private Map<String,ScopeModel> mPassSelectPersonMap = null; //不可以更改的已选选项
    public ScopeSelectView(Context context) {
        super(context);
    }
    public ScopeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScopeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void initView() {
    	 // selectMap must exist before setListener registers callbacks that read it.
    	 selectMap = new HashMap<String, ScopeModel>();
    	inflate(mContext, R.layout.view_scope_select, this);
    	selected_et = (EditText) findViewById(R.id.selected_et);
    	contact_lv = (MListView) findViewById(R.id.contact_lv);
        notifyView = (HintView) findViewById(R.id.notifyView);
        contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
        inputManager = (InputMethodManager) selected_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        headView = View.inflate(mContext, R.layout.view_listview_head, null);
        headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
        notifyTextView = new TextView(mContext);
        notifyTextView.setText(getResources().getString(R.string.scope_select_no_data));
        notifyTextView.setGravity(Gravity.CENTER_VERTICAL);
        notifyTextView.setPadding(PhoneUtil.dip2px(mContext, 5), PhoneUtil.dip2px(mContext, 5), 0, PhoneUtil.dip2px(mContext, 5));
        notifyTextView.setTextColor(skinManager.getColorValue(R.color.color_333333));
        notifyTextView.setTextSize(16);
        notifyTextView.setVisibility(View.GONE);
        // notifyTextView sits inside the list header view, so the "no match" message appears at
        // the top of the search results instead of replacing the list.
        headView_ll.addView(notifyTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contact_lv.addHeaderView(headView);
        setListener();
        alphaIndexer = new HashMap<String, Integer>();
        mSearchDataList = new ArrayList<ScopeModel>();
        mSearchGroupAdapter = new SearchScopeAdapter(mContext);
    }

    public void setPullLoadEnable(boolean enable){
    	contact_lv.setPullLoadEnable(enable);
    }
    public void setPullRefreshEnable(boolean enable){
    	contact_lv.setPullRefreshEnable(enable);
    }
    private void setListener() {
    	// Load-more starts enabled; callers can change it with setPullLoadEnable after
    	// construction.
    	contact_lv.setPullLoadEnable(true);
        contact_lv.setRefreshTimeVisiable(false);
        contact_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With no OnLoadListener set, the pull gesture is ended at once by onLoad so the
				// spinner does not hang.
				if(onLoadListener!=null)
					onLoadListener.onRefresh();
				else
				   onLoad();
			}
			@Override
			public void onLoadMore() {
				if(onLoadListener!=null)
					onLoadListener.onLoaderMore();
				else
				  onLoad();
			}
        });
        //滑动隐藏键盘
        contact_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll hides the keyboard; fling and idle states are left
				// alone.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		selected_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field moves the cursor to the end, so typed search text always
				// follows the last token.
				selected_et.setSelection(selected_et.getText().toString().length());
			}
		});
		//匹配
		selected_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Removes a selection when the delete key erases a token from the end of the text.
				// For the span being deleted it drops the first and last characters, which are the
				// brackets. Example: erasing "[42]" at start 5 with count 4 reads subSequence(6,
				// 8), which is "42", and that key is then dropped from selectMap.
				if (s.toString().endsWith("]") && after == 0 && isDelete && !StringUtil.isEmpty(s.toString())) {
					String temp = s.subSequence(start + 1, start + count - 1).toString();
					if(selectMap.containsKey(temp)){
						selectMap.remove(temp);
						notifyDataSetChanged();
					}
				}
				// The flag covers only one edit, so a later edit not caused by the delete key is
				// not treated as a deletion.
				if(isDelete)isDelete = false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                notifyTextView.setVisibility(GONE);
                // Empty text, or text that ends right after a token, means no search term. The
                // full adapter is restored only when leaving search mode, which avoids resetting
                // the list after every token insert.
                if (StringUtil.isEmpty(str) || s.toString().endsWith("]")) {
                    if (isSearch) {
                        contact_lv.setAdapter(mAdapter);
                        if(isSupportAtoZ)contact_atoz.setVisibility(View.VISIBLE);
                        if (data.size() == 0) {
                            notifyView.setVisibility(VISIBLE);
                            notifyView.showEmptyMessage();
                        } else {
                            notifyView.setVisibility(GONE);
                        }
                    }
                    isSearch = false;
                } else {
                    isSearch = true;
                    contact_atoz.setVisibility(View.GONE);
                    // Only the text after the last "]" is the query. With no token, lastIndexOf
                    // gives -1, so startPos is 0 and the whole text is searched.
                    int startPos = str.lastIndexOf("]") + 1;
                    searchContact(str, startPos);
                }
            }
        });
        selected_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false below lets the EditText still handle the key; this listener only
				// records whether it was a delete.
				if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
					isDelete = true;
				}else{
					isDelete = false;
				}
				return false;
			}
		});
        contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }
    /**
     * Builds the letter bar and alphaIndexer from the sort order of data. A new section starts
     * wherever the upper-cased first character of getPy() changes; a missing or non-letter
     * character counts as "#". The "_______" sentinel never equals a one-character key, so the
     * first item always opens a section. Example: with 2 header rows and data pinyin "an", "ao",
     * "bo", the result is icon_limit=0, A=3, B=5.
     */
    public void initAtoz(List<List<ScopeModel>> header,List<ScopeModel> data){
    	alphaIndexer.clear();
    	List<String> sel = new ArrayList<String>();
    	if(header!=null){
        	// When header rows exist, the bar gets an extra entry that jumps to the top of the
        	// list.
        	sel.add("icon_limit");
        	alphaIndexer.put("icon_limit", 0);
    	}
    	String previewStr = "_______";
        for (int i = 0; i < data.size(); i++) {
            String hypy = data.get(i).getPy();
            String currentStr = null;
            if(!StringUtil.isEmpty(hypy)){
            	currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            if(currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))){
            	currentStr = "#";
            }
            if (!previewStr.equals(currentStr)) {
            	// The +1 offset puts the index past the list's own header view (headView). The
            	// header count is added because the group rows come before the people in the
            	// adapter.
            	alphaIndexer.put(currentStr, header == null ? i + 1 : header.size() + i + 1);
            	sel.add(currentStr);
            }
            previewStr = currentStr;
        }
        String[] b = ArrayUtil.listToArray(sel);
        contact_atoz.setB(b);
    }
    
    /**
     * Fills mSearchDataList with every entry whose name or pinyin starts with the term, ignoring
     * case, and switches the list to SearchScopeAdapter. Example: term "zh" matches a name "Zhao"
     * or a pinyin "zhangsan". The order follows data.
     */
    @SuppressLint("DefaultLocale")
	private void searchContact(String str,int start) {
    	notifyView.setVisibility(GONE);
    	String term;
    	if(start == -1){
    		term = str.toLowerCase();
    	}else{
    		term = str.substring(start).toLowerCase();
    	}
        contact_lv.setAdapter(mSearchGroupAdapter);
        mSearchDataList.clear();
        for (ScopeModel card : data) {
        	if(card.getName().toLowerCase().startsWith(term) || (card.getPy()!=null && card.getPy().toLowerCase().startsWith(term))){
   			     mSearchDataList.add(card); 
   		    }
        }
		if (mSearchDataList == null || mSearchDataList.size() == 0) {
			notifyTextView.setVisibility(VISIBLE);
		}else{
			notifyTextView.setVisibility(GONE);
		}
         mSearchGroupAdapter.notifyDataSetChanged();
    }
    /**
     * Must run before notifyDataSetChanged or any text change that restores the full list, because
     * mAdapter is first created here.
     */
    public void setData(List<List<ScopeModel>> header,List<ScopeModel> data,boolean isSupportAtoZ) {
    	this.header = header;
    	this.data = data;
    	this.isSupportAtoZ = isSupportAtoZ;
    	mAdapter = new MAdapter(mContext);
    	if(isSupportAtoZ){
    		contact_atoz.setVisibility(View.VISIBLE);
            initAtoz(header,data);
    	}else{
    		contact_atoz.setVisibility(GONE);
    	}
        contact_lv.setAdapter(mAdapter);
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(VISIBLE);
			notifyView.showEmptyMessage();
		}else{
			notifyView.setVisibility(GONE);
		}
    }
    /**
     * Rebuilds the letter index as well as the rows, since data may have been reordered or resized
     * in place.
     */
    public void notifyDataSetChanged(){
    	if(isSupportAtoZ){
    		contact_atoz.setVisibility(View.VISIBLE);
    		initAtoz(header, data);
    	}else{
    		contact_atoz.setVisibility(GONE);
    	}
    	mAdapter.notifyDataSetChanged();
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(VISIBLE);
			notifyView.showEmptyMessage();
		}else{
			notifyView.setVisibility(GONE);
		}
    }
    
    public void setPassSelectPersonMap(Map<String, ScopeModel> mPassSelectPersonMap) {
        this.mPassSelectPersonMap = mPassSelectPersonMap;
    }
    public void hideSoftInput(){
    	inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Merges the fixed selections into selectMap itself and returns that live map, so they remain
     * part of it and callers changing the result change the view's state.
     */
    public Map<String, ScopeModel> getSelectMap() {
    	if(mPassSelectPersonMap != null){
    		selectMap.putAll(mPassSelectPersonMap);
    	}
        return selectMap;
    }
    /**
     * Records the entry in selectMap and appends its token at the end of the text. It does not
     * check for an existing key, so callers test selectMap first to avoid a duplicate token.
     */
    public void addPassedSelect(ScopeModel scopeModel){
		Editable editableText = selected_et.getEditableText();
    	selectMap.put(scopeModel.getID(),scopeModel);
		editableText.insert(editableText.length(),SpannableUtil.getSpannableString(mContext,scopeModel.getID(), scopeModel.getName())); 
		selected_et.setSelection(selected_et.getText().toString().length());
    }
    /**
     * Restores earlier selections: the spannable is expected to hold one token per entry in the
     * map, because later deletes look tokens up by ID.
     */
    public void initPassedSelect(SpannableStringBuilder spannable,Map<String, ScopeModel> scopeModelList){
    	selectMap.putAll(scopeModelList);
		selected_et.setText(spannable);
		selected_et.setSelection(selected_et.getText().toString().length());
    }
    public void onLoad() {
        contact_lv.stopRefresh();
        contact_lv.stopLoadMore();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}
    public void setSupportMulti(boolean isSupportMulti) {
    	this.isSupportMulti = isSupportMulti;
	}

	public void setOnScopeCheckedListener(OnScopeCheckedListener onScopeCheckedListener) {
		this.onScopeCheckedListener = onScopeCheckedListener;
	}

	public EditText getSelected_et() {
		return selected_et;
	}
	/**
	 * Lays out header group rows first (view type 0) and then the people (type 1). A null header
	 * gives zero group rows.
	 */
	private class MAdapter extends MBaseAdapter{
    	public MAdapter(Context context) {
			super(context);
		}
    	@Override
    	public int getCount() {
    		return  (header==null?0:header.size()) + data.size();
    	}
     	@Override
    	public Object getItem(int position) {
     		 int type = getItemViewType(position);
    		 if(type == 0)
    		    return header.get(position);
    		 else
    			 return data.get(header==null?position:position - header.size());
    	}
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	@Override
    	public int getViewTypeCount() {
    		return 2;
    	}
    	@Override
    	public int getItemViewType(int position) {
    		if(header!=null && position < header.size())
    			return 0;
    		else
    			return 1;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			 int type = getItemViewType(position);
			 if(type == 0){
	    	    	final List<ScopeModel> scopeList = header.get(position);
		        	if(convertView == null){
		        		convertView = View.inflate(mContext, R.layout.header_scope, null);;
		        		 HeaderViewHolder headerViewHolder = new HeaderViewHolder();
		        		 headerViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
		        		 headerViewHolder.scope_name = (TextView) convertView.findViewById(R.id.scope_name);
		        		 headerViewHolder.scope_count = (TextView) convertView.findViewById(R.id.scope_count);
		        		 convertView.setTag(headerViewHolder);
		        	}
		        	HeaderViewHolder headerViewHolder = (HeaderViewHolder) convertView.getTag();
			        // Only the first group row shows the alpha label when the index is on,
			        // matching the "icon_limit" entry at position 0.
			        if(isSupportAtoZ && position == 0){
			            headerViewHolder.alpha.setVisibility(View.VISIBLE);
			        }else{
			        	headerViewHolder.alpha.setVisibility(View.GONE);
			        }
			        StringBuilder sb = new StringBuilder();
			        for (ScopeModel scopeModel : scopeList) {
			        	if(!("".equals(sb.toString()))) {
			        		sb.append("、");
			        	}
			        	sb.append(scopeModel.getName());
					}
			        headerViewHolder.scope_name.setText(sb.toString());
			        headerViewHolder.scope_count.setText("("+scopeList.size() + getResources().getString(R.string.scope_select_person) +")");
	        		// Clicking a group row selects each member not yet in selectMap, skipping
	        		// those already chosen so no token is doubled.
	        		convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (ScopeModel scopeModel : scopeList) {
								if(!selectMap.containsKey(scopeModel.getID())){
									addPassedSelect(scopeModel);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					});
			 }else{
				 int thisPosition = header!=null&& header.size()!=0?position - header.size():position;
				 final ScopeModel mUser = data.get(thisPosition);
			     if(convertView == null){
			    	 ViewHolder holder = new ViewHolder();
		        	 convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
		        	 holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
		        	 holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
		        	 holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
		        	 holder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
		        	 holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
		        	 convertView.setTag(holder);
			     }
			     ViewHolder holder = (ViewHolder) convertView.getTag();
			     // Convert views are recycled, so the default avatar is set first. Without this, a
			     // row would show the previous person's picture until the new image loads.
			     holder.user_icon.setImageResource(R.drawable.user_head_def);
		         holder.user_icon.setTag(Integer.valueOf(position));
		         if(!StringUtil.isEmpty(mUser.getID())){
		        	 ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getID(), "1"), holder.user_icon);
		         }
		         // Shows the section letter only on the first row of each section, using the same
		         // first-character rule as initAtoz so labels match the bar. Example: data "an",
		         // "ao", "bo" labels rows 0 and 2 with "A" and "B".
		         if(isSupportAtoZ){
			          String hypy = mUser.getPy();
			          String currentStr = null;
			          if(!StringUtil.isEmpty(hypy)){
			        	  currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			          }
 			          if( currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))){
			        	  currentStr = "#";
			          }
			          String previewStr = null;
			          if(thisPosition - 1 >= 0){
			        	  String preHypy = data.get(thisPosition - 1).getPy();
			        	  if(!StringUtil.isEmpty(preHypy)){
			        		  previewStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
			        	  }
			        	  if( previewStr == null || (previewStr != null && !LetterUtil.isLetter(previewStr))){
			        		  previewStr = "#";
			        	  }
			          }else{
			        	  previewStr = "_______";
			          }
			          if (!previewStr.equals(currentStr)) {
			        	  holder.alpha.setVisibility(View.VISIBLE);
			        	  holder.alpha.setText(currentStr);
			          } else {
			        	  holder.alpha.setVisibility(View.GONE);
			          }
		         }else{
		        	   holder.alpha.setVisibility(View.GONE);
		         }
				  // Fixed selections have their click handler removed, so the user cannot toggle
				  // them. The listener is cleared explicitly because a recycled view may still
				  // carry one.
				  if(mPassSelectPersonMap != null && mPassSelectPersonMap .containsKey(mUser.getID())){
					    convertView.setOnClickListener(null);
					    IconViewUtils.setupSelectPassedView(mContext,holder.scope_option);
				  }else{
					  if(selectMap.containsKey(mUser.getID())){
						  IconViewUtils.setupSelectView(mContext,holder.scope_option,true);
					  }else{
						  IconViewUtils.setupSelectView(mContext,holder.scope_option, false);
					  }
					  convertView.setOnClickListener(new MOnClickListener(mUser,holder.scope_option));
				  }
				 if(!StringUtil.isEmpty(mUser.getName())){
					 holder.user_name.setText(mUser.getName());
			     }else{
			    	 holder.user_name.setText(""); 
			     }
			     holder.adapter_user_msg.setText(mUser.getDesc());
			     
			 }
		     return convertView;
    	}
    }
	private class ViewHolder {
		 TextView alpha, user_name, adapter_user_msg;
		 IconView scope_option;
		 ImageView user_icon;
	}
	public class HeaderViewHolder {
		 TextView alpha,scope_name,scope_count;
	}

	/**
	 * Draws the search results with the same row layout as people in the full list, without
	 * section letters. The selection and fixed-entry rules are the same.
	 */
	public class SearchScopeAdapter extends BaseAdapter{
        private Context mContext;
        public SearchScopeAdapter(Context context) {
            mContext = context;
        }
    	@Override
    	public int getCount() {
    		return mSearchDataList.size();
    	}
		@Override
		public Object getItem(int position) {
			return mSearchDataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ScopeModel mUser = mSearchDataList.get(position);
		     if(convertView == null){
		    	 	ViewHolder holder = new ViewHolder();
		        	 convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
		        	 holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
		        	 holder.alpha.setVisibility(View.GONE);
		        	 holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
		        	 holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
		        	 holder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
		        	 holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
		        	 convertView.setTag(holder);
		     }
		     ViewHolder holder = (ViewHolder) convertView.getTag();
		     holder.user_icon.setImageResource(R.drawable.user_head_def);
		     if(!StringUtil.isEmpty(mUser.getID())){
	             ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getID(), "1"), holder.user_icon);
	         }
			if(mPassSelectPersonMap != null && mPassSelectPersonMap .containsKey(mUser.getID())){
			    convertView.setOnClickListener(null);
			    IconViewUtils.setupSelectPassedView(mContext,holder.scope_option);
			 }else{
				  if(selectMap.containsKey(mUser.getID())){
					  IconViewUtils.setupSelectView(mContext,holder.scope_option,true);
				  }else{
					  IconViewUtils.setupSelectView(mContext,holder.scope_option, false);
				  }
				  convertView.setOnClickListener(new MOnClickListener(mUser,holder.scope_option));
			 }
		     if(!StringUtil.isEmpty(mUser.getName())){
		    	 holder.user_name.setText(mUser.getName());
		     }else{
		    	 holder.user_name.setText(""); 
		     }
		     holder.adapter_user_msg.setText(mUser.getDesc());
			 return convertView;
		}
	}

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // If the touched label has no entry, its first character is tried instead; a miss on
            // both leaves the list where it is.
            Integer position = alphaIndexer.containsKey(s) ? alphaIndexer.get(s) : alphaIndexer.get(s.substring(0,1));
            // One more than the stored index is passed to setSelection; for example, A=3 scrolls
            // to position 4.
            if (position != null)
                contact_lv.setSelection(position + 1);
        }
    }
	/**
	 * Toggles one person. It updates selectMap, the row's icon and the token text together, so the
	 * three stay in step.
	 */
	private class MOnClickListener implements OnClickListener{
		ScopeModel card;
		IconView scopeOption;

		public MOnClickListener(ScopeModel card,IconView scopeOption){
			this.scopeOption = scopeOption;
			this.card = card;
		}
		@Override
		public void onClick(View v) {
			if(selectMap.containsKey(card.getID())){
				IconViewUtils.setupSelectView(mContext,scopeOption,false);
				selectMap.remove(card.getID());
				// Finds the entry's token by its "[ID]" text and deletes exactly that many
				// characters.
				int start = selected_et.getText().toString().indexOf("["+card.getID()+"]");
				selected_et.getText().delete(start, ("["+card.getID()+"]").length()+start);
				selected_et.setSelection(selected_et.getText().toString().length());
			}else{
                // In single-choice mode a new pick first clears all earlier selections and the
                // whole text.
                if(!isSupportMulti){
                    selectMap.clear();
                    selected_et.getEditableText().clear();
                }
                IconViewUtils.setupSelectView(mContext,scopeOption,true);
				selectMap.put(card.getID(),card);
				// While searching, the typed query after the last token is erased before the new
				// token is appended. With no token yet, lastIndexOf gives -1, so the deletion
				// starts at 0.
				if(isSearch)selected_et.getEditableText().delete(selected_et.getText().toString().lastIndexOf("]") + 1,selected_et.getText().length());
				addPassedSelect(card);
				// Single-choice mode reports each pick at once through the listener; multi-choice
				// mode leaves the caller to read getSelectMap.
				if(!isSupportMulti && onScopeCheckedListener!= null){
					onScopeCheckedListener.onScopeChecked();
				}
			}
		}
	}
	/**
	 * Lets the host supply refresh and load-more behaviour; the host is then expected to call
	 * onLoad to end the pull gesture.
	 */
	public interface OnLoadListener {
		void onRefresh();
		
		void onLoaderMore();
	}
	/**
	 * Called once per pick, and only in single-choice mode.
	 */
	public interface OnScopeCheckedListener{
		void onScopeChecked();
	}
}
