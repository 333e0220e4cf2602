/*
 * Binds exclusive-service beans from an IndexedList to list rows showing a picture, name, price
 * and introduction. Pictures are read from files under AirportConstants.CACHES_PATH. When the file
 * is absent, the row shows a default drawable and asks OtherManager to download the image. The
 * list screen redraws the adapter when a download message arrives, so the next getView finds the
 * file and decodes it.
 */
package com.jalritec.westairport.android.ui.airportservice.privateorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.PrivateOrderInfoBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.RegularCheckTools;

import java.io.File;

/**
 * 
 * @ClassName: PrivateOrderListItemAdapter
 * @Description: 一对一专属服务的适配器
 */

public class PrivateOrderListItemAdapter extends BaseAdapter {

    private IndexedList list; // 一对一专属服务列表信息

    private Context context; // 上下文

    public PrivateOrderListItemAdapter(IndexedList list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.airportservice_private_order_item, null);
            PrivateOrderItemViewHolder holder = new PrivateOrderItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        // 获取页面的各控件信息
        PrivateOrderItemViewHolder holder = (PrivateOrderItemViewHolder) convertView.getTag();
        // 获取当前项的数据
        PrivateOrderInfoBean info = (PrivateOrderInfoBean) list.get(position);

        // 判空
        if (info != null) {
            // 判空
            if (!TextUtils.isEmpty(info.mPrivateOrderImagePath)) {
                // The stored relative path is appended directly to the cache directory, so the
                // cache file name follows the path held in the bean.
                String filePath = AirportConstants.CACHES_PATH + info.mPrivateOrderImagePath;
                File file = new File(filePath);
                if (file.exists()) {
                    // The file is decoded again on every bind. A file that exists but cannot be
                    // decoded falls back to the default drawable without a new download.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        // 显示
                        holder.image.setImageBitmap(bitmap);
                    } else {
                        holder.image.setImageResource(R.drawable.goods_logo_default);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.goods_logo_default);
                    // A download is requested on every bind while the file is missing, so a row
                    // that is bound again asks again.
                    OtherManager.getInstance().downloadImage(info.mPrivateOrderImagePath, "");
                }
            } else {
                holder.image.setImageResource(R.drawable.goods_logo_default);
            }
            // 显示名称
            holder.name.setText(info.mPrivateOrderName);
            // 显示价格需要判断促销,如果存在促销显示促销价格
            String priceSting = "";
            // A promotion price above -1 wins, as on the detail screen. For example, a promotion
            // of 0.0 shows 0.0, and a promotion of -1 falls back to the regular price. Rows show
            // only one price.
            if (info.mPrivateOrderPromotionPrice > -1) {
                priceSting = RegularCheckTools.formatCurrency(info.mPrivateOrderPromotionPrice);
            } else {
                priceSting = RegularCheckTools.formatCurrency(info.mPrivateOrderPrice);
            }
            holder.price.setText(priceSting);
            // 显示简介
            holder.description.setText(info.mPrivateOrderInstroduce);
        }
        return convertView;
    }

    /**
     * 
     * dess:一对一专属服务的控件信息类
     */
    class PrivateOrderItemViewHolder {

        public ImageView image; // 图片
        public TextView name; // 名称
        public TextView price; // 价格
        public TextView description; // 简介

        public PrivateOrderItemViewHolder(View view) {
            // 获取图片
            image = (ImageView) view.findViewById(R.id.airportservice_private_order_img);
            // 获取名称
            name = (TextView) view.findViewById(R.id.airportservice_private_order_name);
            // 获取价格
            price = (TextView) view.findViewById(R.id.airportservice_private_order_price);
            // 获取简介
            description = (TextView) view.findViewById(R.id.airportservice_private_order_introduce);
        }
    }
}
