/*
 * Lists string arrays as rows with a text and an optional icon. Index 1 of each array is the text.
 * A third element is read as a drawable resource id for the icon. Rows are reused through a tag
 * holder.
 */
package com.jalritec.westairport.android.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

import java.util.List;

/**
 * 选择信息对应的界面显示Adapter。
 */
public class SelectInfoAdapter extends BaseAdapter {
	private Context context;
	private InfoItemHolder holder;
	private List<String[]> items;

	public SelectInfoAdapter(Context context, List<String[]> items) {
		this.context = context;
		// The list is kept, not copied, so the caller must call notifyDataSetChanged after
		// changing it.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			convertView = factory.inflate(R.layout.select_info_listitem, null);
			holder = new InfoItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (InfoItemHolder) convertView.getTag();
		}

		String[] item = items.get(position);
		holder.textView.setText(item[1]);
		// Only arrays of exactly three elements show an icon; Integer.valueOf throws if that
		// element is not a number.
		if (3 == item.length) {// 包含有图标
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(Integer.valueOf(item[2]));
		} else {
			// Hidden explicitly because a reused row may still show the icon from an earlier item.
			holder.iconView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class InfoItemHolder {
		ImageView iconView;
		TextView textView;

		public InfoItemHolder(View convertView) {
			iconView = (ImageView) convertView
					.findViewById(R.id.select_info_image);
			textView = (TextView) convertView
					.findViewById(R.id.select_info_text);
		}
	}
}
