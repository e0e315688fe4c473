/*
 * Base for list adapters that keeps the host context and its skin manager, plus the activity's
 * error handler when the context is a BaseActivity. It forwards progress dialog calls to that
 * activity. It also lets one listener run after each notifyDataSetChanged, once the base refresh
 * is done.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.view.other.component.skin.SkinManager;

public abstract class MBaseAdapter extends BaseAdapter{
	
	protected Context mContext;
	protected ITaskHandler errorHandler;
	protected SkinManager skinManager;
	
	/**
	 * The three progress methods cast mContext, so they throw ClassCastException unless the
	 * adapter was built with a BaseActivity.
	 */
	public void progressShow(String msg) {
		((BaseActivity)mContext).progressShow(msg);
	}
	
	public void progressShow(String msg, boolean isCancelable) {
		((BaseActivity)mContext).progressShow(msg, isCancelable);
	}
	
	public void progressHide() {
		((BaseActivity)mContext).progressHide();
	}
	
	public MBaseAdapter(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		if(context instanceof BaseActivity){
			BaseActivity baseActivity = (BaseActivity) context;
			// For any other kind of context, errorHandler stays null.
			errorHandler = baseActivity.errorHandler;
		}
	}
	
    @Override
    public void notifyDataSetChanged()
    {
    	super.notifyDataSetChanged();
    	if (dataChanged != null)
    	{
    		dataChanged.onDataChanged();
    	}
    }
    
    public IDataChanged getDataChanged() {
		return dataChanged;
	}
    
    public void setDataChanged(IDataChanged dataChanged) {
		this.dataChanged = dataChanged;
	}

	protected IDataChanged dataChanged;
    
    public interface IDataChanged
    {
    	void onDataChanged();
    };

}
