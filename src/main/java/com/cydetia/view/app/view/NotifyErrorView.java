/*
 * Shows an error screen inflated from R.layout.notify_error, made of an icon, a message text and
 * two buttons, retry and back. Each button's click handler forwards to a caller-supplied listener.
 * Callers reach the icon, the text and the buttons through getters to fill in the message and
 * adjust the buttons.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

//NotifyErrorView View
public class NotifyErrorView extends MRelativeLayout implements IRefreshView {

    private IconView errorIV;

    private TextView errorIntroTV;

    private TrackBackGroundButton retryBT;

    private OnRetryClickListener onRetryListener;
    
    private TrackBackGroundButton backBT;
    
    private OnBackClickListener onBackListener;

    public NotifyErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotifyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyErrorView(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.cydetia.view.other.view.base.MRelativeLayout#initView()
     */
    @Override
    protected void initView() {
        // 导入布局文件
        inflate(mContext, R.layout.notify_error, this);

        // 获取控件对象
        errorIV = (IconView) findViewById(R.id.errorIV);

        errorIntroTV = (TextView) findViewById(R.id.errorIntroTV);

        retryBT = (TrackBackGroundButton) findViewById(R.id.button_retry);
        // The listener field is read on every click rather than captured here, so
        // setOnRetryListener may be called before or after the views are built. A click while no
        // listener is set does nothing.
        retryBT.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }

            }
        });
        
        // The back button follows the same rule as retry: its click reaches onBack only while a
        // back listener is set, and the listener is looked up at click time.
        backBT = (TrackBackGroundButton) findViewById(R.id.button_back);
        backBT.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
                
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.cydetia.view.main.callback.IRefreshView#refreshView()
     */
    public void refreshView() {
    }

    public IconView getErrorIV() {
        return errorIV;
    }

    public TextView getErrorIntroTV() {
        return errorIntroTV;
    }

    public TrackBackGroundButton getRetryBT() {
        return retryBT;
    }

    /**
     * Replaces any earlier retry listener. Passing null turns later retry clicks into no-ops.
     */
    public void setOnRetryListener(OnRetryClickListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }
    
    public TrackBackGroundButton getBackBT() {
        return backBT;
    }

    public void setOnBackListener(OnBackClickListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public interface OnRetryClickListener {
        public void onRetry();
    }
    
    public interface OnBackClickListener {
        public void onBack();
    }
}
