/*
 * Binds airport notice entries from an IndexedList to ListView rows. getView inflates the dynamic
 * row layout only when no recycled view is given, keeps the title, time and description text views
 * in a holder set as the view tag, and fills them from the NoticeInfoBean at that position. Item
 * ids are plain positions, so they shift when the list changes.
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
import com.jalritec.westairport.android.bean.NoticeInfoBean;

/**
 * 
 * @ClassName: AirportServicedynamicAdapter
 * @Description: 机场动态适配器.
 */
public class AirportServicedynamicAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call to the holder of the row being bound; it carries nothing
	 * from one call to the next.
	 */
	private DynamicViewHolder holder;
	private Context context;
	private IndexedList items;

	public AirportServicedynamicAdapter(Context context, IndexedList items) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.airportservice_dynamic, null);
			holder = new DynamicViewHolder(convertView);
			convertView.setTag(holder);
		}else{
		   // A recycled row already carries its holder as the tag, so the findViewById lookups are
		   // not repeated.
		   holder = (DynamicViewHolder) convertView.getTag();
		}
		NoticeInfoBean noticeInfo = (NoticeInfoBean) items.get(position);
		holder.description.setText(noticeInfo.mDescription);
		holder.title.setText(noticeInfo.mTitle);
		holder.time.setText(noticeInfo.mTime);
		return convertView;
	}
	
	private class DynamicViewHolder{
		TextView title; //主标题
		TextView time; //时间
		TextView description; //描述
		public DynamicViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.textView_airport_dynamic);
            time = (TextView) view.findViewById(R.id.textView_airpotr_dynamic_time);
            description = (TextView) view.findViewById(R.id.textView_airport_dynamic_message);
		}
	}

}
