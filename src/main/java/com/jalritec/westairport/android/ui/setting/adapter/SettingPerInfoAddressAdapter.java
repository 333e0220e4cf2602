/*
 * Binds a list of received-address beans to rows of the setting_perinfo_address layout for a
 * ListView. getView inflates a row only when no recycled view is offered, keeps its child views in
 * an AddressViewHolder stored as the view tag, and fills in address, receiver name, mobile and a
 * default marker from the bean at that position. The type string passed to the constructor can
 * switch the rows into select mode, where the delete icon is hidden.
 */
package com.jalritec.westairport.android.ui.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;

import java.util.List;

public class SettingPerInfoAddressAdapter extends BaseAdapter {
    private Context _context;
    private List<ReceivedAddressBean> addressList;
    private String operationType = "";
    /**
     * Reassigned on every getView call to the holder of the row being filled, so it carries
     * nothing from one row to the next.
     */
    private AddressViewHolder currentHolder;

    public SettingPerInfoAddressAdapter(Context context, List<ReceivedAddressBean> addressList, String type) {
        _context = context;
        this.addressList = addressList;
        operationType = type;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever rows are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //判断缓存数据
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.setting_perinfo_address, null);
            currentHolder = new AddressViewHolder(convertView);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (AddressViewHolder) convertView.getTag();
        }
        ReceivedAddressBean bean = (ReceivedAddressBean) addressList.get(position);
        currentHolder.addressText.setText(bean.mAddress);
        currentHolder.receivedNameText.setText(bean.mReceivedName);
        currentHolder.mobileText.setText(bean.mReceivedMobile);
        // GONE rather than INVISIBLE, so rows that are not the default take no space for the
        // marker.
        currentHolder.defaultText.setVisibility(bean.mIsDefault ? View.VISIBLE : View.GONE);
        //选择模式下不显示删除图标
        if (!TextUtils.isEmpty(operationType) && "intent_operation_type_select".equals(operationType)) {
            currentHolder.deleteImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class AddressViewHolder {
        TextView addressText;
        TextView receivedNameText;
        TextView mobileText;
        TextView defaultText;
        ImageView deleteImage;

        public AddressViewHolder(View view) {
            addressText = (TextView) view.findViewById(R.id.textviewaddress);
            receivedNameText = (TextView) view.findViewById(R.id.textviewreceivedname);
            mobileText = (TextView) view.findViewById(R.id.textviewreceivemobie);
            defaultText = (TextView) view.findViewById(R.id.textviewaddrok);
            deleteImage = (ImageView) view.findViewById(R.id.deleteimgeview);
        }
    }
}
