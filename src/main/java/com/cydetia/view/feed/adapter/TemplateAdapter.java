/*
 * Shows rich-text templates as thumbnails and keeps one selected template, marked with a check
 * view and a colored background. The selection is an object reference: the constructor picks the
 * first template, and a tap replaces it, tells the OnTemplateListener and redraws every row.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class TemplateAdapter extends MBaseAdapter {

	private List<MRichTextTemplate>	templateList;

	public TemplateAdapter(Context context, List<MRichTextTemplate> templateList) {
		super(context);

		this.templateList = templateList;

		// An empty list leaves the selection null, so no row is highlighted.
		if (templateList.size() > 0) {
			richTextTemplate = templateList.get(0);
		}

	}

	@Override
	public int getCount() {
		return templateList.size();
	}

	@Override
	public Object getItem(int position) {
		return templateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_template, null);
			ViewHolder holder = new ViewHolder();
			holder.template_rl = convertView.findViewById(R.id.template_rl);
			holder.template_image = (ImageView) convertView.findViewById(R.id.template_image);
			holder.template_selected = convertView.findViewById(R.id.template_selected);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final MRichTextTemplate mRichTextTemplate = templateList.get(position);

		// Compared by reference, so a template passed to setRichTextTemplate is highlighted only
		// if it is the same object held in the list.
		if (richTextTemplate == mRichTextTemplate) {
			holder.template_selected.setVisibility(View.VISIBLE);
			holder.template_rl.setBackgroundResource(R.color.color_00ace6);
		} else {
			holder.template_selected.setVisibility(View.GONE);
			holder.template_rl.setBackgroundResource(android.R.color.white);
		}

		holder.template_image.setImageResource(ResourceUtils.getResourceID(mContext,
				mRichTextTemplate.getSmallPicID(), "drawable"));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional. notifyDataSetChanged rebinds all rows so the
				// previously selected row loses its highlight.
				richTextTemplate = mRichTextTemplate;
				if (listener != null) {
					listener.onTemplateSelect(richTextTemplate);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		private View		template_rl;
		private ImageView	template_image;
		private View		template_selected;

	}

	public void setOnTemplateListener(OnTemplateListener listener) {
		this.listener = listener;
	}

	public interface OnTemplateListener {
		public void onTemplateSelect(MRichTextTemplate richTextTemplate);
	}

	private OnTemplateListener	listener;
	private MRichTextTemplate	richTextTemplate;

	/**
	 * Changes only the stored selection; rows show it on their next bind, for example after
	 * notifyDataSetChanged.
	 */
	public void setRichTextTemplate(MRichTextTemplate richTextTemplate) {
		this.richTextTemplate = richTextTemplate;
	}

}
