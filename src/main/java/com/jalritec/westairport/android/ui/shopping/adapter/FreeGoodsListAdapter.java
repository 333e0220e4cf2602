/*
 * Fills duty-free goods rows from GoodsBaseInfoBean entries held in an IndexedList. getView
 * recycles rows through a holder cached in the row's tag, loads each thumbnail from the local
 * cache directory, and falls back to the default logo, asking OtherManager to download any file
 * that is missing. It then writes the name, the price pair and the sold count. A promotion price
 * above -1 goes in the main price slot, with the regular price shown struck through beside it;
 * otherwise only the regular price is shown.
 */
package com.jalritec.westairport.android.ui.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.RegularCheckTools;

import java.io.File;

/**
 * 免税购物--免税商品列表适配器
 *
 */
public class FreeGoodsListAdapter extends BaseAdapter {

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
    public FreeGoodsListAdapter(IndexedList list, Context context) {
        super();
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read straight from the shared list, so changes to that list take effect
        // once the adapter is notified.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the goods
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FreeGoodsViewHolder holder;

        // Without a recycled row a new one is inflated and its holder is attached as the tag; a
        // recycled row gives its holder back through getTag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.free_goods_item, null);
            holder = new FreeGoodsViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FreeGoodsViewHolder) view.getTag();
        }

        GoodsBaseInfoBean info = (GoodsBaseInfoBean) items.get(position);
        if (info != null) {

            // The stored thumbnail path is relative and is joined to CACHES_PATH; the file is
            // checked and decoded inside getView on every bind, with no in-memory cache.
            if (!TextUtils.isEmpty(info.mShoppingThumImgPath)) {
                String imagePath = AirportConstants.CACHES_PATH + info.mShoppingThumImgPath;
                if (new File(imagePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    // If decoding fails, the default logo is shown instead.
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    }
                } else {
                    // A missing file shows the default logo at once and triggers a download
                    // request for the thumbnail path; the request is sent again on every bind
                    // while the file is still absent.
                    holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    // 自动下载
                    OtherManager.getInstance().downloadImage(
                            info.mShoppingThumImgPath, "");
                }
            } else {
                holder.imageView.setImageResource(R.drawable.goods_logo_default);
            }

            holder.nameView.setText(info.mShoppingName);
            // A promotion price of -1 or below means there is no promotion, while 0 counts as one.
            // Example: promotion 80 and price 100 show 80 with 100 struck through; promotion -1
            // and price 100 show 100 alone.
            if (info.mShoppingPromotionPrice > -1) {
                holder.promotionPriceView
                        .setText(RegularCheckTools.formatCurrency(info.mShoppingPromotionPrice));
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.promotionPriceView.setText(RegularCheckTools
                        .formatCurrency(info.mShoppingPrice));
                holder.priceView.setVisibility(View.GONE);
            }
            // The regular price text is written on both branches, even when its view has just been
            // hidden.
            holder.priceView.setText(RegularCheckTools
                    .formatCurrency(info.mShoppingPrice));
            holder.priceView.getPaint().setAntiAlias(true);// 抗锯齿
            // setFlags replaces the whole flag set, so this one call applies both anti-aliasing
            // and the strike-through, whatever the call above set.
            holder.priceView.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 加上删除线
            // The sold count is the format argument of the shopping_free_sold resource.
            String soldString = context.getString(R.string.shopping_free_sold,
                    info.mShoppingSold);
            holder.soldView.setText(soldString);
        }
        return view;
    }

    /**
     * 免税商品列表ViewHolder 用于缓存控件
     *
     */
    class FreeGoodsViewHolder {
        /**
         * 商品图片
         */
        public ImageView imageView;
        /**
         * 商品名字
         */
        public TextView nameView;
        /**
         * 商品优惠价格
         */
        public TextView promotionPriceView;
        /**
         * 商品价格
         */
        public TextView priceView;
        /**
         * 商品售出数量
         */
        public TextView soldView;

        /**
         * 构造函数
         *
         * @param view
         *            View组件
         */
        FreeGoodsViewHolder(View view) {
            // These lookups run only when a row is first inflated, and the ids must exist in
            // free_goods_item or the fields stay null.
            imageView = (ImageView) view
                    .findViewById(R.id.free_goods_list_img);
            nameView = (TextView) view.findViewById(R.id.free_goods_name);
            promotionPriceView = (TextView) view
                    .findViewById(R.id.free_goods_price_p);
            priceView = (TextView) view.findViewById(R.id.free_goods_price);
            soldView = (TextView) view.findViewById(R.id.free_goods_sold);
        }
    }
}
