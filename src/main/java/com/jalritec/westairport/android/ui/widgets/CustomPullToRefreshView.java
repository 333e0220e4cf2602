/*
 * Wraps a scrollable child, an AdapterView or a ScrollView, between a pull-down header it inflates
 * and a pull-up footer. It slides all three by changing only the header's top margin.
 * onInterceptTouchEvent records the press and, on each move, asks canStartPull whether the child
 * sits at its top or bottom edge. Once a direction is chosen, the gesture goes to onTouchEvent,
 * which moves the margin through applyPullOffset and swaps idle and release texts. On release it
 * snaps to a loading position and calls the listener, or snaps back; the caller ends loading with
 * the matching notify method.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

/**
 * ListView下拉刷新，上拉分页
 *
 */
public class CustomPullToRefreshView extends LinearLayout {

    private static final String TAG = CustomPullToRefreshView.class
            .getSimpleName();

    /**
     * 下拉刷新/上拉加载更多的监听接口
     *
     */
    public interface OnCustomPullToRefreshListener {
        /**
         * 下拉刷新被触发
         */
        void onCustomHeaderRefresh();

        /**
         * 上拉加载更多被触发
         */
        void onCustomFooterRefresh();
    }

    private Context context;
    /**
     * Both flags start false, and while both stay false every touch passes straight through to the
     * superclass and the child.
     */
    private boolean enableHeaderRefresh = false; // 是否允许下拉刷新，默认不允许
    private boolean enableFooterRefresh = false; // 是否允许上拉加载更多，默认不允许
    private int headerState; // header当前状态，闲置中，释放加载，加载中
    private int footerState; // footer当前状态，闲置中，释放加载，加载中
    /**
     * Set by findScrollableChild; when both are set, canStartPull tests the AdapterView first and
     * can still fall through to the ScrollView.
     */
    private AdapterView<?> adapterView; // 被包含的适配器视图AdapterView(ListView,GridView)
    private ScrollView scrollView; // 被包含的滚动视图ScrollView
    /**
     * headerState and footerState hold these values; LOADING on either makes canStartPull reject
     * every new pull until the matching notify method sets IDLE.
     */
    private static final int IDLE = 1; // 闲置中
    private static final int RELEASE_TO_LOAD = 2; // 释放加载
    private static final int LOADING = 3; // 加载中
    /**
     * Written only by canStartPull when it allows a pull and read by onTouchEvent; it keeps its
     * last value after the gesture ends.
     */
    private int pullDirection; // 拉取方向，下拉刷新，上拉加载更多
    private static final int UP = 0; // 上拉
    private static final int DOWN = 1; // 下拉

    private View headerView; // 头部布局视图
    private TextView headerText; // 头部文字视图
    /**
     * Measured once in initHeader; the header rests at a margin of minus this value, and a margin
     * of 0 means the header is fully shown.
     */
    private int headerHeight; // 头部高度

    private View footerView; // 底部布局视图
    private TextView footerText; // 底部文字视图
    /**
     * Added to headerHeight it gives the pull-up threshold: with a 60 px header and a 50 px
     * footer, the header margin must reach -110 before release starts loading.
     */
    private int footerHeight; // 底部高度

    /**
     * Raw screen Y of the press, then of the last move that shifted the margin; raw coordinates
     * stay stable while this layout itself moves under the finger.
     */
    private int lastTouchY; // 上次触摸Y轴

    private OnCustomPullToRefreshListener refreshListener; // 刷新监听器

    public CustomPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init runs in the constructor, so the header becomes child 0 before any XML children are
        // added.
        init();
    }

    public CustomPullToRefreshView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 设置刷新监听器
     */
    public void setOnCustomPullToRefreshListener(
            OnCustomPullToRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * @param enableHeaderRefresh
     *            the enableHeaderRefresh to set
     */
    public void setEnableHeaderRefresh(boolean enableHeaderRefresh) {
        this.enableHeaderRefresh = enableHeaderRefresh;
    }

    /**
     * @param enableFooterRefresh
     *            the enableFooterRefresh to set
     */
    public void setEnableFooterRefresh(boolean enableFooterRefresh) {
        this.enableFooterRefresh = enableFooterRefresh;
    }

    /**
     * 通知下拉刷新已完成
     */
    public void notifyHeaderRefreshFinished() {
        setHeaderTopMargin(-headerHeight);
        headerText.setText(R.string.custom_listview_idle_refresh);
        headerState = IDLE;
    }

    /**
     * 通知上拉加载更多已完成
     */
    public void notifyFooterRefreshFinished() {
        // The footer has no margin of its own: moving the header back to -headerHeight also pushes
        // the footer below the visible area again.
        setHeaderTopMargin(-headerHeight);
        footerText.setText(R.string.custom_listview_idle_more);
        footerState = IDLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added after the XML children, so the order becomes header, scrollable
        // child, footer, which findScrollableChild relies on.
        initFooter();
        findScrollableChild();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!enableHeaderRefresh && !enableFooterRefresh) { // 未启动刷新功能
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the press position is stored; the press itself stays with the child, so
                // normal scrolling and taps keep working.
                lastTouchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaY = ((int) event.getRawY()) - lastTouchY;
                // Returning true takes the rest of the gesture from the child, so later moves
                // arrive in onTouchEvent with pullDirection already set by canStartPull.
                if (canStartPull(deltaY)) {
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!enableHeaderRefresh && !enableFooterRefresh) { // 未启动刷新功能
            return super.onTouchEvent(event);
        }

        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaY = rawY - lastTouchY;

                if (DOWN == pullDirection) {
                    // The margin climbs from -headerHeight: with a 60 px header, any value from 0
                    // up shows the release text, and values between -60 and 0 show the idle text.
                    int topMargin = applyPullOffset(deltaY);
                    if (topMargin >= 0 && headerState != RELEASE_TO_LOAD) { // 由向上拉刷新状态转变成松开刷新状态
                        headerText
                                .setText(R.string.custom_listview_release_load);
                        headerState = RELEASE_TO_LOAD;
                    } else if (topMargin < 0 && topMargin > -headerHeight) { // 由松开刷新状态转变成向上拉刷新状态
                        headerText.setText(R.string.custom_listview_idle_refresh);
                        headerState = IDLE;
                    }

                } else if (UP == pullDirection) {
                    // Pulling up drives the margin below -headerHeight; its absolute value must
                    // cover header plus footer before the footer reaches the release state.
                    int topMargin = applyPullOffset(deltaY);
                    if (Math.abs(topMargin) >= headerHeight + footerHeight
                            && footerState != RELEASE_TO_LOAD) { // 由向上拉刷新状态转变成松开刷新状态
                        footerText
                                .setText(R.string.custom_listview_release_load);
                        footerState = RELEASE_TO_LOAD;
                    } else if (Math.abs(topMargin) < headerHeight
                            + footerHeight) { // 由松开刷新状态转变成向上拉刷新状态
                        footerText.setText(R.string.custom_listview_idle_more);
                        footerState = IDLE;
                    }
                }

                // Saved once the damped step reaches a whole pixel, so slow drags add up until they
                // move the header.
                if ((int) (0.3f * deltaY) != 0) {
                    lastTouchY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The margin at release, not the last move, decides whether loading starts.
                LayoutParams params = (LayoutParams) headerView
                        .getLayoutParams();

                if (UP == pullDirection) {
                    if (Math.abs(params.topMargin) >= headerHeight
                            + footerHeight) { // 符合加载更多条件
                        footerState = LOADING;
                        // Parks the header at -(headerHeight + footerHeight) so that the footer
                        // stays fully in view while loading.
                        setHeaderTopMargin(-(headerHeight + footerHeight));
                        footerText.setText(R.string.custom_listview_loading);
                        if (refreshListener != null) {
                            refreshListener.onCustomFooterRefresh();
                        }
                    } else { // 不符合加载更多条件
                        // Not pulled far enough: snap back to the rest margin without changing the
                        // state.
                        setHeaderTopMargin(-headerHeight);
                    }

                } else if (DOWN == pullDirection) {
                    if (params.topMargin >= 0) { // 符合刷新条件
                        headerState = LOADING;
                        // A margin of 0 keeps the whole header visible during loading.
                        setHeaderTopMargin(0);
                        headerText.setText(R.string.custom_listview_loading);
                        if (refreshListener != null) {
                            refreshListener.onCustomHeaderRefresh();
                        }
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 应用拉取偏移量
     *
     * @param delta
     * @return 应用后的递增或递减偏移量
     */
    private int applyPullOffset(int delta) {

        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Damps the move by 0.3 and truncates: a 20 px finger move shifts the margin by 6 px, and
        // a 3 px move shifts it by 0.
        int mayMargin = params.topMargin + (int) (0.3f * delta);

        // 顶部已经可以看全，但是还向下滑
        if (delta > 0 && UP == this.pullDirection
                && Math.abs(params.topMargin) <= headerHeight) {
            // Returning the unchanged margin means nothing moved; the check uses the margin before
            // the step, so a single step can still overshoot the rest position.
            return params.topMargin;
        }

        // 底部已经可以看全，但是还向上拉
        if (delta < 0 && DOWN == this.pullDirection
                && Math.abs(params.topMargin) >= headerHeight) {
            // Same stop for a pull-down pushed back up: with a 60 px header, a margin of -58 and a
            // -20 px move reach -64, and the next move is held.
            return params.topMargin;
        }

        params.topMargin = mayMargin;

        headerView.setLayoutParams(params);
        invalidate();

        return params.topMargin;
    }

    /**
     * 判断是否可以开始拉动
     */
    private boolean canStartPull(int deltaY) {

        if (LOADING == headerState || LOADING == footerState) { // 正在加载中，不能开始拉动
            return false;
        }

        if (adapterView != null) {
            if (deltaY > 0) { // 向下拉
                // 子视图
                View child = adapterView.getChildAt(0);
                // An empty AdapterView has no first row, so no pull starts.
                if (child == null) {
                    return false;
                }
                if (enableHeaderRefresh && adapterView.getFirstVisiblePosition() == 0
                        && child.getTop() == 0) {
                    pullDirection = DOWN;
                    return true;
                }

                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                // Tolerates up to 8 px between the first row's top and the list's top padding, for
                // example padding 10 and top 4.
                if (enableHeaderRefresh && adapterView.getFirstVisiblePosition() == 0
                        && Math.abs(top - padding) <= 8) {

                    pullDirection = DOWN;
                    return true;
                }
            } else if (deltaY < 0) { // 向上拉
                View lastChild = adapterView.getChildAt(adapterView
                        .getChildCount() - 1);
                // With no rows, the index is -1 and ViewGroup.getChildAt returns null, so no pull
                // starts.
                if (lastChild == null) {
                    return false;
                }

                // The last adapter item must be on screen, and its row must end within this
                // layout's height.
                if (enableFooterRefresh && lastChild.getBottom() <= getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView
                        .getCount() - 1) {
                    pullDirection = UP;
                    return true;
                }
            }
        }

        if (scrollView != null) {
            // 子视图
            View child = scrollView.getChildAt(0);
            if (deltaY > 0) { // 向下拉
                if (enableHeaderRefresh && scrollView.getScrollY() == 0) {
                    pullDirection = DOWN;
                    return true;
                }
            } else if (deltaY < 0) { // 向上拉
                // At the bottom when the content height is no more than this layout's height plus
                // the scroll offset, for example 1000 px of content, 600 px of height and a
                // scrollY of 400.
                if (enableFooterRefresh && child.getMeasuredHeight() <= getHeight()
                        + scrollView.getScrollY()) {
                    pullDirection = UP;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 初始化
     */
    private void init() {
        // The vertical order is what lets a single header margin shift the child and the footer
        // along with it.
        setOrientation(LinearLayout.VERTICAL);
        initHeader();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Inflated without a parent, so it has no layout params yet, and measureView falls back to
        // full width and wrapped content.
        headerView = LayoutInflater.from(context).inflate(R.layout.custom_listview_pulldown_header,
                null);
        headerText = (TextView) headerView.findViewById(R.id.header_text);
        measureView(headerView);// 通知该View预估自己的尺寸
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                headerHeight);
        // 初始化放在不可见区域
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    private void initFooter() {
        footerView = LayoutInflater.from(context).inflate(R.layout.custom_listview_pullup_footer,
                null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        measureView(footerView);// 通知该View预估自己的尺寸
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                footerHeight);
        addView(footerView, params);
    }

    /**
     * 寻找可滚动的孩子，CustomPullToRefreshView包含的AdapterView或ScrollView必须在第二个位置（中间）
     */
    private void findScrollableChild() {
        int childCount = getChildCount();
        // Header and footer account for two of the three children, so fewer than three means no
        // content child was declared.
        if (childCount < 3) {
            throw new IllegalArgumentException(
                    "this layout must contain 3 child views, and "
                            + "AdapterView or ScrollView must in the second position!");
        }

        // Stops before the last child, the footer; if several candidates exist, the last
        // AdapterView and the last ScrollView found are kept.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View view = getChildAt(i);

            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }

            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }

        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException(
                    "must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * 通知父布局 ，占用的宽，高；然后我们的布局得到的，宽 高即可
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they get an unspecified spec and the view reports its natural height.
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Every move and snap goes through this margin; setLayoutParams requests a new layout, which
     * repositions all children.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }
}
