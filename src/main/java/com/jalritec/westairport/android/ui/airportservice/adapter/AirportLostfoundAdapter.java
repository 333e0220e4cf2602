/*
 * Binds lost-and-found entries from an IndexedList to ListView rows. getCount and getItem read the
 * list given to the constructor, and getView inflates a row or reuses one, keeping its two text
 * views in a holder stored as the view tag. Each item is cast to LostGoodsInfoBean, so the list
 * must hold only that type.
 */
package com.jalritec.westairport.android.ui.airportservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.LostGoodsInfoBean;

/**
 * 
 * @ClassName: AirportLostfoundAdapter
 * @Description: 机场失物招领适配器.
 */
public class AirportLostfoundAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only means
	 * something during that call.
	 */
	private LostfoundViewHolder holder;
	private Context context;
	private IndexedList items;
	public AirportLostfoundAdapter(Context context, IndexedList items) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.airportservice_lostfound, null);
			holder = new LostfoundViewHolder(convertView);
			convertView.setTag(holder);
		}else{
		      holder = (LostfoundViewHolder) convertView.getTag();
		}
		// Any other bean type in the list fails here with a ClassCastException.
		LostGoodsInfoBean info = (LostGoodsInfoBean) items.get(position);
		holder.title.setText(info.mTitle);
		// The published time is filled into the lostfound_publishtime_format string resource
		// rather than shown as it is.
		holder.publishTime.setText(context.getResources().getString(R.string.lostfound_publishtime_format, info.mPublishedTime));
		return convertView;
	}
	private class LostfoundViewHolder{
		TextView title; //主标题
		TextView publishTime; //发布时间
		public LostfoundViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.lostname);
            publishTime = (TextView) view.findViewById(R.id.publish_time_list);
		}
	}

}
