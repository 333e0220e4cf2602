/*
 * A ListView that measures itself tall enough to show every row, so it never has to scroll itself.
 * setListViewHeight is a separate way to write that height into its layout params.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FullExpandListView extends ListView {

    private Context context;

    public FullExpandListView(Context context) {
        super(context);
        this.context = context;
    }
    public FullExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public FullExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec holds;
        // with AT_MOST, the list reports the height of all its rows instead of a single row's
        // worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setListViewHeight(){
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built fresh and measured unspecified, e.g. 3 rows of 40 px with a 1 px
        // divider give 3*40 + 2*1 = 122 px.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, this);
            listItem.measure(0, 0); //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight + (getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        setLayoutParams(params);
    }

}
