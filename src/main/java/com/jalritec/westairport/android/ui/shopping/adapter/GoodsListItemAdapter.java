/*
 * Binds goods entries into list rows that show a thumbnail, a name, a price pair, a sold count and
 * a row of five rating stars. Rows are reused through a holder cached in the tag. Thumbnails are
 * read from the cache directory, and when a file is missing the row shows the default logo and
 * requests a download. The price display depends on whether the promotion price is above -1. The
 * star row is emptied and rebuilt on every bind, so a recycled row never keeps stars from another
 * item, and each star is a freshly inflated grade_img_layout with one of its two images hidden.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.RegularCheckTools;

import java.io.File;

/**
 * 商品信息列表适配器
 *
 */
public class GoodsListItemAdapter extends BaseAdapter {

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
    public GoodsListItemAdapter(IndexedList list, Context context) {
        super();
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, which the caller must not change without
        // notifying the adapter.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        GoodsListItemViewHolder holder;

        // New rows are inflated and tagged with a holder; recycled rows reuse the tagged holder
        // and skip the view lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.goodslist_item, null);
            holder = new GoodsListItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GoodsListItemViewHolder) view.getTag();
        }

        GoodsBaseInfoBean info = (GoodsBaseInfoBean) items.get(position);
        if (info != null) {

            // The relative thumbnail path is joined to CACHES_PATH and decoded from disk on each
            // bind.
            if (!TextUtils.isEmpty(info.mShoppingThumImgPath)) {
                String imagePath = AirportConstants.CACHES_PATH + info.mShoppingThumImgPath;
                if (new File(imagePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    // A failed decode shows the default logo.
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    }
                } else {
                    // The default logo stands in while a download is requested; every bind of a
                    // row whose file is still missing sends the request again.
                    holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    // 自动下载
                    OtherManager.getInstance().downloadImage(
                            info.mShoppingThumImgPath, "");
                }
            } else {
                holder.imageView.setImageResource(R.drawable.goods_logo_default);
            }

            holder.nameView.setText(info.mShoppingName);
            // Both prices are formatted up front, even when the promotion string will not be
            // shown.
            String priceString = RegularCheckTools.formatCurrency(info.mShoppingPrice);
            String pricePString = RegularCheckTools.formatCurrency(info.mShoppingPromotionPrice);
            // For promotion 80 and price 100 the main slot shows 80 and the second view shows 100
            // struck through; for promotion -1 the main slot shows 100 and the second view is
            // hidden. A promotion of 0 still counts as a promotion.
            if (info.mShoppingPromotionPrice > -1) {
                holder.promotionPriceView
                    .setText(pricePString);
                holder.priceView.setText(priceString);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.getPaint().setAntiAlias(true);// 抗锯齿
                // setFlags replaces the whole flag set, so anti-aliasing and the strike-through
                // are applied together; the flags are only set on this branch, where the view is
                // visible.
                holder.priceView.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 加上删除线
            } else {
                holder.promotionPriceView.setText(priceString);
                holder.priceView.setVisibility(View.GONE);
            }
            // The sold count is passed as the format argument of the shopping_sold resource.
            String soldString = context.getString(R.string.shopping_sold,
                    info.mShoppingSold);
            holder.soldView.setText(soldString);

            // Stars are always cleared, and rebuilt only when the score is above zero.
            // 当已经存在评星的时候，removeall.
            holder.evaluationScoreLayout.removeAllViews();
            // A score of 0 or less leaves the star layout empty; any positive score always
            // produces exactly five stars.
            if (info.mShoppingEvaluationScore > 0) {
                for (int i = 0; i < 5; i++) {
                    // Each bind inflates five new star views, and none of them are reused from
                    // earlier binds.
                    View gradeView = LayoutInflater.from(context).inflate(
                            R.layout.grade_img_layout, null);
                    ImageView gradeImgOn = (ImageView) gradeView
                            .findViewById(R.id.grade_img_on);
                    ImageView gradeImgOff = (ImageView) gradeView
                            .findViewById(R.id.grade_img_off);
                    // Stars before the score are lit: a score of 3 lights i = 0, 1 and 2 and shows
                    // 3 and 4 as off, while a score of 5 or more lights all five.
                    if (i < info.mShoppingEvaluationScore) {
                        gradeImgOn.setVisibility(View.VISIBLE);
                        gradeImgOff.setVisibility(View.GONE);
                    } else {
                        gradeImgOn.setVisibility(View.GONE);
                        gradeImgOff.setVisibility(View.VISIBLE);
                    }
                    holder.evaluationScoreLayout.addView(gradeView);
                }
            }
        }
        return view;
    }

    /**
     * 商品列表ViewHolder 用于缓存控件
     *
     */
    class GoodsListItemViewHolder {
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
         * 库存数量
         */
        public TextView inventoryView;
        /**
         * 评价星级layout
         */
        public LinearLayout evaluationScoreLayout;

        /**
         * 构造函数
         *
         * @param view
         *            View组件
         */
        GoodsListItemViewHolder(View view) {
            // The lookups run once per inflated row, and every id must be present in
            // goodslist_item or the field stays null.
            imageView = (ImageView) view.findViewById(R.id.shopping_list_img);
            nameView = (TextView) view.findViewById(R.id.shopping_name);
            promotionPriceView = (TextView) view
                    .findViewById(R.id.shopping_promotion_price);
            priceView = (TextView) view.findViewById(R.id.shopping_price);
            soldView = (TextView) view.findViewById(R.id.shopping_sold);
            inventoryView = (TextView) view.findViewById(R.id.shopping_inventory);
            evaluationScoreLayout = (LinearLayout) view.findViewById(R.id.goods_evaluation_score_layout);
        }
    }
}
