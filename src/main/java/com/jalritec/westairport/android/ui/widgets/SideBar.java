/*
 * A vertical index strip drawn as 27 evenly spaced rows ('#' then A to Z) beside a ListView.
 * Touching or dragging maps the finger's height to one row. It then shows that letter in the
 * caller's TextView and scrolls the list through the adapter's SectionIndexer. The `touching` flag
 * links the two halves: onTouchEvent sets it and requests no redraw itself, and onDraw reads it to
 * pick highlighted or idle colours. setListView and setTextView must both be called before the
 * first touch, because onTouchEvent uses both objects without checks.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

/*
 * 列表滑动索引控制
 * */
public class SideBar extends View {
    /**
     * Row order here is both the drawing order and the touch-to-letter mapping, so the two can't
     * drift apart.
     */
    private static final char[] SECTION_LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**列表组件,对外调用时设置*/
    private ListView listView;

    /**中部显示选中字母的textview*/
    private TextView textView;

    /**列表分组索引*/
    private SectionIndexer sectionIndexer = null;

    /**是否正在触摸标签*/
    private boolean touching = false;

    /**字母文本画笔*/
    private Paint textPaint = new Paint();

    /**背景画笔*/
    private Paint backgroundPaint = new Paint();

    /**画布矩形*/
    private RectF bounds = null;

    private float textSize;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTextSize();
    }

    public SideBar(Context context) {
        super(context);
        loadTextSize();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTextSize();
    }

    private void loadTextSize(){
        // Read once at construction; onDraw reapplies it to the paint on every pass.
        textSize = getResources().getDimension(R.dimen.sidebar_textsize);
    }

    /**
     * 设置List
     *
     * @param listView
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        // The adapter must already be set and must implement SectionIndexer, or the cast fails; a
        // null adapter leaves the indexer null until the first touch retries.
        sectionIndexer = (SectionIndexer) listView.getAdapter();
    }

    /**
     * 设置TextView
     *
     * @param mTextDialog
     */
    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int i = (int) event.getY();
        // The view is cut into 27 equal bands, e.g. height 540 gives bands of 20 px, so y = 105
        // falls in band 5, which is 'E'.
        int touchedIndex = i / (getMeasuredHeight() / SECTION_LETTERS.length);
        // A drag that leaves the strip can report y below 0 or past the bottom, so the index is
        // clamped to the first or last row.
        if (touchedIndex >= SECTION_LETTERS.length) {
            touchedIndex = SECTION_LETTERS.length - 1;
        } else if (touchedIndex < 0) {
            touchedIndex = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + SECTION_LETTERS[touchedIndex]);
            if (sectionIndexer == null) {
                // Covers a list whose adapter was attached after setListView.
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            int position = sectionIndexer.getPositionForSection(SECTION_LETTERS[touchedIndex]);
            // A result of -1 leaves the list where it is, but the letter stays shown.
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);
        } else {
            // Any other action, such as up or cancel, ends the highlight and hides the letter.
            touching = false;
            textView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        if(touching){
            textPaint.setColor(Color.WHITE);
            backgroundPaint.setColor(0x60000000);
        }else{
            textPaint.setColor(0xff595c61);
            backgroundPaint.setColor(Color.TRANSPARENT);
        }

        // Letters are centred horizontally, and row i has its baseline at the bottom of its band:
        // with 20 px bands, '#' sits at 20 and 'A' at 40.
        float xPos = getMeasuredWidth() / 2;
        int step = getMeasuredHeight() / SECTION_LETTERS.length;

        // The whole view gets a rounded background that is semi-transparent black while touched
        // and transparent otherwise.
        bounds = new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
        canvas.drawRoundRect(bounds,5,5,backgroundPaint);

        for (int i = 0; i < SECTION_LETTERS.length; i++) {
            canvas.drawText(String.valueOf(SECTION_LETTERS[i]), xPos, i*step+step, textPaint);
        }
        super.onDraw(canvas);
    }
}
