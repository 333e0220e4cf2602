/*
 * Binds evaluation entries from an IndexedList into rows of an Android list view. getView reuses a
 * recycled row when one is offered and reads its cached widgets from the holder stored in the
 * row's tag; otherwise it inflates a new row and builds that holder once. Each row shows the
 * reviewer name, the time cut at its first dot, three rating lines built from string resources,
 * and the review text. The adapter keeps the list reference it was given, so its count and items
 * follow that list's current contents.
 */
package com.jalritec.westairport.android.ui.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.EvaluationInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;

/**
 * 评价列表适配器
 *
 */
public class EvaluationListAdapter extends BaseAdapter {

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
    public EvaluationListAdapter(IndexedList list, Context context) {
        super();
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list on each call, so after the caller changes that
        // list the adapter must be notified before the view asks again.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to one entry while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        EvaluationViewHolder holder;

        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // holder is stored as the tag; reused rows skip the findViewById lookups entirely.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.evaluation_list_item, null);
            holder = new EvaluationViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EvaluationViewHolder) view.getTag();
        }

        // When the entry is null nothing is rebound, so a reused row keeps showing the values of
        // whichever entry it held before.
        EvaluationInfoBean info = (EvaluationInfoBean) items.get(position);
        if (info != null) {
            holder.userNameView.setText(info.mEvaluationUserName);
            // Only the text before the first dot is kept, e.g. "12:30:45.0" becomes "12:30:45"; a
            // time with no dot is shown whole.
            if (info.mEvaluationTime.contains(".")) {
                holder.timeView.setText(info.mEvaluationTime.substring(0,
                        info.mEvaluationTime.indexOf(".")));
            } else {
                holder.timeView.setText(info.mEvaluationTime);
            }

            // Each score is passed as the format argument of its own string resource, which
            // supplies the label text around the value.
            holder.tasteView.setText(context.getString(
                    R.string.shopping_taste, info.mEvaluationTaste));
            holder.environmentView.setText(context.getString(
                    R.string.shopping_environment, info.mEvaluationEnvironment));
            holder.serviceView.setText(context.getString(
                    R.string.shopping_service, info.mEvaluationService));
            holder.contentView.setText(info.mEvaluationContent);
        }
        return view;
    }

    /**
     * 评价列表ViewHolder 用于缓存控件
     *
     */
    class EvaluationViewHolder {
        /**
         * 评价人
         */
        public TextView userNameView;
        /**
         * 时间
         */
        public TextView timeView;
        /**
         * 味道
         */
        public TextView tasteView;
        /**
         * 环境
         */
        public TextView environmentView;
        /**
         * 服务
         */
        public TextView serviceView;
        /**
         * 内容
         */
        public TextView contentView;

        /**
         * 构造函数
         *
         * @param view
         *            View组件
         */
        EvaluationViewHolder(View view) {
            // The lookups run once per inflated row, and the ids must exist in
            // evaluation_list_item or the fields stay null.
            userNameView = (TextView) view
                    .findViewById(R.id.shopping_detail_evaluation_user_name);
            timeView = (TextView) view
                    .findViewById(R.id.shopping_detail_evaluation_time);
            tasteView = (TextView) view
                    .findViewById(R.id.shopping_detail_taste);
            environmentView = (TextView) view
                    .findViewById(R.id.shopping_detail_environment);
            serviceView = (TextView) view
                    .findViewById(R.id.shopping_detail_service);
            contentView = (TextView) view
                    .findViewById(R.id.shopping_evaluation_content);
        }
    }
}
