/*
 * An EditText that turns its right-hand compound drawable into a clear button. The icon shows only
 * while there is text, and a touch released over it empties the field. This works only when that
 * drawable is set from XML attributes, since the sole constructor takes an AttributeSet.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText implements TextWatcher {

    private Drawable clearIcon;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable (order: left, top, right, bottom); without one, neither
        // the icon logic nor the text watcher is installed.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
            // intrinsic size first.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            setClearIconVisible(false);
            this.addTextChangedListener(this); //监听输入的文字
        }
    }

    //设置显示图标或去掉图标
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    //当点击发生时，判断触点是否发生在有效区域。是则清除文本
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit zone starts at width minus right padding minus icon width, e.g. 300 - 10 -
            // 40 = 250, so any x above 250 clears; it is tested even while the icon is hidden.
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
            if (touchable) {
                this.setText(null);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText(null) from onTouchEvent also lands here and hides the icon again.
        setClearIconVisible(getText().length() > 0);
    }
}
