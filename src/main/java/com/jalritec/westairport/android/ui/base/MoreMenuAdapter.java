/*
 * List adapter for menu rows, each given as a String array. Index 1 is the label, index 2 is a
 * drawable resource id written in decimal, and index 3 is an icon file name under
 * AirportConstants.TYPE_PATH. Rows with fewer than four entries show only the label and hide the
 * icon.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;

import java.io.File;
import java.util.List;

public class MoreMenuAdapter extends BaseAdapter {

	private Context context;
	private List<String[]> items;
	private ViewHolder holder;
	
	/**
	 * context must be an Activity, because getView casts it to get the inflater for new rows.
	 */
	public MoreMenuAdapter(Context context, List<String[]> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.moremenu_item, null);
			// The holder is stored as the view's tag, so recycled rows skip the findViewById
			// lookups.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] outfacility = items.get(pos);
		holder.label.setText(outfacility[1]);
		if(outfacility.length >= 4){
			holder.icon.setVisibility(View.VISIBLE);
			// Clears the image and background left over from a recycled row before the new icon is
			// chosen.
			holder.icon.setImageBitmap(null);
			holder.icon.setBackgroundResource(0);
			
			// A file that exists and decodes is used first. An empty name, a missing file or a
			// failed decode falls back to the resource id in index 2, and a non-numeric index 2
			// throws NumberFormatException.
			if(!TextUtils.isEmpty(outfacility[3])){
				File file = new File(AirportConstants.TYPE_PATH+ outfacility[3]);
				if(file.exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(AirportConstants.TYPE_PATH + outfacility[3]);
					if(bitmap != null){
						holder.icon.setImageBitmap(bitmap);
					} else {
						holder.icon.setBackgroundResource(Integer.valueOf(outfacility[2]));
					}
				} else {
					holder.icon.setBackgroundResource(Integer.valueOf(outfacility[2]));
				}
			} else {
				holder.icon.setBackgroundResource(Integer.valueOf(outfacility[2]));
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView label;
		ViewHolder(View view) {
			icon = (ImageView)view.findViewById(R.id.selectimg);
			label = (TextView)view.findViewById(R.id.name);
		}
	}

}
