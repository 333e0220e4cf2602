/*
 * Shows sellers as rows made of a square logo image and a name, backed by an IndexedList of
 * SellerInfoBean entries. Rows are reused through a holder cached in the tag. Each logo is read
 * from the cache directory, or replaced by the default logo and a download request when the file
 * is missing. A tap on a logo hides the view held in GoodsListActivity.mShowTypesLayout if that
 * view is visible, and otherwise opens SellerDetailActivity for the seller at that position. The
 * context must be an Activity, because the click handler casts it to start the detail screen for a
 * result.
 */
package com.jalritec.westairport.android.ui.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.shopping.GoodsListActivity;
import com.jalritec.westairport.android.ui.shopping.SellerDetailActivity;

import java.io.File;

/**
 * 商家列表适配器
 *
 */
public class SellerListAdapter extends BaseAdapter {

    /**
     * 内容列表
     */
    private IndexedList items;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param list 内容
     * @param context 上下文
     */
    public SellerListAdapter(IndexedList list, Context context) {
        super();
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list on each call, so the adapter must be notified
        // after that list changes.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        SellerListViewHolder holder;

        // Only newly inflated rows build a holder, which also sizes the logo; recycled rows keep
        // both.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.seller_list_item, null);
            holder = new SellerListViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SellerListViewHolder) view.getTag();
        }

        SellerInfoBean info = (SellerInfoBean) items.get(position);
        if (info != null) {

            // The relative logo path is joined to CACHES_PATH and decoded on each bind.
            if (!TextUtils.isEmpty(info.mLogoDfsUrl)) {
                String imagePath = AirportConstants.CACHES_PATH + info.mLogoDfsUrl;
                if (new File(imagePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    // A failed decode shows the default logo.
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    }
                } else {
                    // The default logo shows while a download is requested, and the request is
                    // sent again on each bind until the file exists.
                    holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    // 自动下载
                    OtherManager.getInstance().downloadImage(
                            info.mLogoDfsUrl, "");
                }
            } else {
                holder.imageView.setImageResource(R.drawable.goods_logo_default);
            }

            holder.nameView.setText(info.mName);
            //item的点击事件
            holder.imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind and replaces the one left from the row's
                    // previous seller, so the captured position always matches the current row.
                    // While the static layout is visible, a tap only hides it, and a second tap
                    // opens the detail screen.
                    if (GoodsListActivity.mShowTypesLayout.getVisibility() == View.VISIBLE) {
                        GoodsListActivity.mShowTypesLayout
                            .setVisibility(View.GONE);
                    } else {
                        // The seller is read from the list again at tap time, so the tap uses the
                        // list's contents at that moment, not at bind time.
                        SellerInfoBean sellerInfoBean = (SellerInfoBean)items.get(position);
                        Intent intent = new Intent(context, SellerDetailActivity.class);
                        // The detail screen receives a marker string for where it was opened from,
                        // together with the seller bean.
                        intent.putExtra("seller_detail_type", "seller_detail_from_shopping");
                        intent.putExtra("seller_detail_request", sellerInfoBean);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                }
            });
        }
        return view;
    }

    /**
     * 商家列表ViewHolder 用于缓存控件
     *
     */
    class SellerListViewHolder {
        /**
         * 图片
         */
        public ImageView imageView;
        /**
         * 名字
         */
        public TextView nameView;

        /**
         * 构造函数
         *
         * @param view
         *            View组件
         */
        SellerListViewHolder(View view) {
            // The logo is set to a square whose side is half of screenWidth minus 90: a
            // screenWidth of 720 gives 315 by 315. This happens only when a row is inflated.
            imageView = (ImageView) view.findViewById(R.id.sellet_item_img);
            LayoutParams params = imageView.getLayoutParams();
            params.width = (AirportApp.screenWidth -90) / 2;
            params.height = params.width;
            imageView.setLayoutParams(params);
            nameView = (TextView) view.findViewById(R.id.seller_item_name);
        }
    }
}
