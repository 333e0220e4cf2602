/*
 * Binds a seller's recommended goods into rows that show a thumbnail, a name, a price pair, a sold
 * count and a five-star score row. Rows are reused through a holder cached in the tag. Each
 * thumbnail is decoded from the cache directory, and a missing file shows the default logo and
 * sends a download request with "3" as the second argument. The price views switch on whether the
 * promotion price is above -1. The score row is cleared and rebuilt from freshly inflated star
 * layouts on every bind.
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
 * 商家商品推荐列表适配器
 *
 */
public class SellerRecommedListAdapter extends BaseAdapter {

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
    public SellerRecommedListAdapter(IndexedList list, Context context) {
        super();
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes live from the shared list, which needs an adapter notification after any
        // change.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SellerRecommedViewHolder holder;

        // New rows are inflated and given a tagged holder, while recycled rows hand back their
        // holder through getTag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.seller_recommed_item, null);
            holder = new SellerRecommedViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SellerRecommedViewHolder) view.getTag();
        }

        GoodsBaseInfoBean info = (GoodsBaseInfoBean) items.get(position);
        if (info != null) {

            // The relative thumbnail path is joined to CACHES_PATH, and the file is checked and
            // decoded on every bind.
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
                    // The default logo stays until the file exists, and each bind in the meantime
                    // repeats the download request.
                    holder.imageView.setImageResource(R.drawable.goods_logo_default);
                    // 自动下载
                    OtherManager.getInstance().downloadImage(
                            info.mShoppingThumImgPath, "3");
                }
            } else {
                holder.imageView.setImageResource(R.drawable.goods_logo_default);
            }

            holder.nameView.setText(info.mShoppingName);
            // Both price strings are built before the branch, even though the promotion string is
            // only used when a promotion exists.
            String priceString = RegularCheckTools.formatCurrency(info.mShoppingPrice);
            String pricePString = RegularCheckTools.formatCurrency(info.mShoppingPromotionPrice);
            // For promotion 80 and price 100 the first view shows 80 and the second shows 100
            // struck through; for promotion -1 the first view shows 100 and the second is hidden.
            // A promotion of 0 still counts as a promotion.
            if (info.mShoppingPromotionPrice > -1) {
                holder.promotionPriceView
                        .setText(pricePString);
                holder.priceView
                        .setText(priceString);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.getPaint().setAntiAlias(true);// 抗锯齿
                // setFlags overwrites every paint flag, so this call sets anti-aliasing and the
                // strike-through together.
                holder.priceView.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 加上删除线
            } else {
                holder.promotionPriceView.setText(priceString);
                holder.priceView.setVisibility(View.GONE);
            }
            // The sold count uses the shopping_free_sold resource as its format, the same resource
            // the duty-free list uses.
            String soldString = context.getString(R.string.shopping_free_sold,
                    info.mShoppingSold);
            holder.soldView.setText(soldString);

            // The stars are always cleared, and rebuilt only for a score above zero.
            // 当已经存在评星的时候，removeall.
            holder.scoreLayout.removeAllViews();
            // A score of 0 or below leaves the row empty; any positive score adds exactly five
            // stars.
            if (info.mShoppingEvaluationScore > 0) {
                for (int i = 0; i < 5; i++) {
                    // Five new star views are inflated on each bind of a scored item.
                    View gradeView = LayoutInflater.from(context).inflate(
                            R.layout.grade_img_layout, null);
                    ImageView gradeImgOn = (ImageView) gradeView
                            .findViewById(R.id.grade_img_on);
                    ImageView gradeImgOff = (ImageView) gradeView
                            .findViewById(R.id.grade_img_off);
                    // Indices below the score are lit: a score of 2 lights i = 0 and 1 and shows 2
                    // to 4 as off.
                    if (i < info.mShoppingEvaluationScore) {
                        gradeImgOn.setVisibility(View.VISIBLE);
                        gradeImgOff.setVisibility(View.GONE);
                    } else {
                        gradeImgOn.setVisibility(View.GONE);
                        gradeImgOff.setVisibility(View.VISIBLE);
                    }
                    holder.scoreLayout.addView(gradeView);
                }
            }
        }
        return view;
    }

    /**
     * 商家推荐商品ViewHolder 用于缓存控件
     *
     */
    class SellerRecommedViewHolder {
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
         * 商品评分
         */
        public LinearLayout scoreLayout;

        /**
         * 构造函数
         *
         * @param view
         *            View组件
         */
        SellerRecommedViewHolder(View view) {
            // The lookups run once per inflated row, and the ids must exist in
            // seller_recommed_item or the fields stay null.
            imageView = (ImageView) view
                    .findViewById(R.id.seller_recommed_img);
            nameView = (TextView) view.findViewById(R.id.seller_recommed_name);
            promotionPriceView = (TextView) view
                    .findViewById(R.id.seller_recommed_promotion_price);
            priceView = (TextView) view.findViewById(R.id.seller_recommed_price);
            soldView = (TextView) view.findViewById(R.id.seller_recommed_sold);
            scoreLayout = (LinearLayout) view.findViewById(R.id.seller_recommed_score_layout);
        }
    }
}
