/*
 * Shows a grid of expression faces and a delete button, and forwards taps to an optional
 * FacePanelListener as either the face's string or a delete event. initView inflates
 * view_face_panel, wires the grid adapter and both click handlers, then calls the superclass
 * initView.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydetia.view.feed.adapter.GridAdapter;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.yqbang.R;

/**
 * 表情面板
 * 
 */
public class FacePanelView extends MRelativeLayout {

	private GridView  faceGv;
	private FacePanelListener facePanelListener;
	private View face_delete;

	public FacePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FacePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacePanelView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {

		inflate(mContext, R.layout.view_face_panel,  this);

        faceGv = (GridView) findViewById(R.id.faceGv);
        face_delete = findViewById(R.id.face_delete);

		// The grid position is used as an index into Expression.faceStrs, so the adapter must show
		// the faces in the same order as that array.
		faceGv.setAdapter(new GridAdapter(mContext, Expression.faceStrs, Expression.faceIcons));
		faceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps made before a listener is set are dropped, not queued.
				if (facePanelListener != null) {
					facePanelListener.onFaceClicked(Expression.faceStrs[position]);
				}
			}
		});

		face_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (facePanelListener != null) {
					facePanelListener.onFaceDeleted();
				}
			}
		});

        super.initView();
	}

	/**
	 * Replaces any earlier listener; passing null silences both callbacks.
	 */
	public void setFacePanelListener(FacePanelListener facePanelListener) {
		this.facePanelListener = facePanelListener;
	}

	/**
	 * Receives either the tapped face's string value or a delete request from face_delete.
	 */
	public interface FacePanelListener {

		void onFaceClicked(String value);
		void onFaceDeleted();
	}

}
