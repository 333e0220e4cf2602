/*
 * Extends ListView with a hidden header that a downward drag at the top reveals to start a
 * refresh, and a hidden footer that an upward drag near the bottom reveals to start loading more.
 * Both views are hidden by a negative top padding equal to their measured height, and a third of
 * the drag distance shrinks that padding. One state field drives both gestures: onTouchEvent moves
 * it through pull, release and busy states, updateViewsForState maps each state to text, and the
 * listener is called on release. The view stays busy until a notify method returns it to idle.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

/**
 * ListView with pull-down-to-refresh header and pull-up-to-load-more footer.
 */
public class CustomPullDownListView extends ListView {
	private static final String tag = CustomPullDownListView.class
			.getSimpleName(); // Tag

	private View headerView; // Header View at the top of the listview
	private int headerHeight; // Header View height
	private TextView headerText; // Header View text
	/**
	 * Values 1 to 3 belong to the header gesture and 4 to 6 to the footer; 0 is idle for both,
	 * because a single field holds whichever gesture is active.
	 */
	private static final int REFREASHING = 3; // Refreshing
	private static final int RELEASE_REFRESHING = 2; // Release to refresh
	private static final int PULL_REFRESHING = 1; // Pull to refresh
	private static final int PULL_REFRESHING_NULL = 0; // Nothing

	private View footerView; // Footer View at the bottom of the listview
	private int footerHeight; // Footer View height
	private TextView footerText; // Footer View text
	private static final int LOADING = 6; // Loading More
	private static final int RELEASE_LOADING = 5; // Release to load more
	private static final int PULL_LOADING = 4; // Pull to load more

	/**
	 * Returns to 0 on release short of the threshold, on cancel outside a busy state, on dragging
	 * back past the origin, or through a notify method.
	 */
	private int refreshState = PULL_REFRESHING_NULL; // Pull down refresh status

	private boolean headerRefreshEnabled = false; // Flag that indicates if the
													// listview allow
													// refreshing
	private boolean footerLoadMoreEnabled = false; // Flag that indicates if the
													// listview
													// allow load more
	private boolean isPullingDown = true; // Flag that indicated if the list is
											// pulling down
	private boolean isDragging; // Whether a pull gesture is being tracked

	/**
	 * Origin of the current drag, from which pull distances are measured; -1 stops ACTION_MOVE
	 * from starting a drag.
	 */
	private int lastTouchY; // Touch event coordinates Y

	private OnCustomPullDownListener listener; // Listener

	public CustomPullDownListView(Context context) {
		super(context);
		initViews(context);
	}

	public CustomPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setOnCustomPullDownListener(OnCustomPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Setter for property 'headerRefreshEnabled'.
	 * <p>
	 * 
	 * @param enable
	 *            Value to set for property 'headerRefreshEnabled'.
	 */
	public void setEnableHeaderRefresh(boolean enable) {
		this.headerRefreshEnabled = enable;
	}

	/**
	 * Setter for property 'footerLoadMoreEnabled'.
	 * <p>
	 * 
	 * @param enable
	 *            Value to set for property 'footerLoadMoreEnabled'.
	 */
	public void setEnableFooterLoadMore(boolean enable) {
		this.footerLoadMoreEnabled = enable;
	}

	/**
	 * Notify the loading process has ended
	 */
	public void notifyHeaderRefreshFinished() {
		// Resets from any non-idle state, including mid-drag ones; the idle case of
		// updateViewsForState hides both header and footer and restores their idle text.
		if (refreshState != PULL_REFRESHING_NULL) {
			refreshState = PULL_REFRESHING_NULL;
			updateViewsForState();
		}
	}

	/**
	 * Notify load more finished
	 */
	public void notifyFooterLoadMoreFinished() {
		// Same reset as notifyHeaderRefreshFinished, because both gestures share refreshState.
		if (refreshState != PULL_REFRESHING_NULL) {
			refreshState = PULL_REFRESHING_NULL;
			updateViewsForState();
		}
	}

	/**
	 * Notifies the view to measure view
	 * 
	 * @param view
	 *            View
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Runs before the view has a parent, so there is no parent spec; width comes from the
		// layout params alone, and a height that is not a positive fixed size is measured
		// unconstrained to get its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Inits subviews in the class
	 * 
	 * @param context
	 *            Context
	 */
	private void initViews(Context context) {
		// header initiation
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (View) inflater.inflate(
				R.layout.custom_listview_pulldown_header, null);
		headerText = (TextView) headerView.findViewById(R.id.header_text);
		measureView(headerView);
		// Measured once here; hiding uses an equal negative top padding, e.g. a 60px header gets
		// padding -60.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		// Added with no data and isSelectable false, so it counts in getCount but cannot be
		// selected.
		this.addHeaderView(headerView, null, false);

		// footer initiation
		footerView = (View) inflater.inflate(
				R.layout.custom_listview_pullup_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.footer_text);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, footerHeight * (-1), 0, 0);
		footerView.invalidate();
		this.addFooterView(footerView, null, false);

		// A no-op listener lets onTouchEvent call it before setOnCustomPullDownListener is used.
		listener = new OnCustomPullDownListener() {

			@Override
			public void onHeaderRefresh() {

			}

			@Override
			public void onFooterMore() {

			}
		};

		refreshState = PULL_REFRESHING_NULL;
		// Both gestures start enabled, overriding the false field defaults.
		headerRefreshEnabled = true;
		footerLoadMoreEnabled = true;
	}

	/**
	 * The class detect the variety events on the list
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With both features off, touches go straight to the ListView.
		if (!headerRefreshEnabled && !footerLoadMoreEnabled) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down during a tracked drag keeps the existing origin.
			if (isDragging == true) {
				break;
			}
			boolean hasMoreTop = false;
			if (getFirstVisiblePosition() == 0) {
				hasMoreTop = true;
			}
			boolean hasMoreBottom = hasHiddenItems();

			// Chooses the gesture up front where only one is possible; when position 0 is visible
			// and items are still hidden, either could follow, so only the origin is stored and
			// ACTION_MOVE picks the direction from the first motion.
			if (headerRefreshEnabled == true && footerLoadMoreEnabled == true) {
				if (hasMoreTop == true && hasMoreBottom == false) {
					isDragging = true;
					lastTouchY = (int) ev.getY();
					isPullingDown = true;
				} else if (hasMoreTop == false && hasMoreBottom == true) {
					isDragging = true;
					lastTouchY = (int) ev.getY();
					isPullingDown = false;
				} else if (hasMoreTop == true && hasMoreBottom == true) {
					lastTouchY = (int) ev.getY();
				} else if (hasMoreTop == false && hasMoreBottom == false) {
					// Neither condition holds, so -1 keeps ACTION_MOVE from starting a drag in
					// this gesture.
					lastTouchY = -1;
				}
			} else if (headerRefreshEnabled == true
					&& footerLoadMoreEnabled == false) {
				if (hasMoreTop == true) {
					isDragging = true;
					lastTouchY = (int) ev.getY();
					isPullingDown = true;
				}
			} else if (headerRefreshEnabled == false
					&& footerLoadMoreEnabled == true) {
				if (hasMoreBottom == true) {
					isDragging = true;
					lastTouchY = (int) ev.getY();
					isPullingDown = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A busy refresh or load keeps its header or footer showing; any other state snaps
			// back to idle.
			if (refreshState != REFREASHING && refreshState != LOADING) {
				refreshState = PULL_REFRESHING_NULL;
				updateViewsForState();
			}
			isDragging = false;
			break;
		case MotionEvent.ACTION_UP:
			// Release below the threshold snaps back; release past it enters the busy state, shows
			// the loading text and calls the listener once.
			if (refreshState == PULL_REFRESHING) {
				refreshState = PULL_REFRESHING_NULL;
				updateViewsForState();
			} else if (refreshState == RELEASE_REFRESHING) {
				refreshState = REFREASHING;
				updateViewsForState();
				listener.onHeaderRefresh();
			} else if (refreshState == PULL_LOADING) {
				refreshState = PULL_REFRESHING_NULL;
				updateViewsForState();
			} else if (refreshState == RELEASE_LOADING) {
				refreshState = LOADING;
				updateViewsForState();
				listener.onFooterMore();
			}
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int currentMoveY = (int) ev.getY();

			// Deferred direction choice: a downward move at position 0 starts a header pull, an
			// upward move with the last data row visible starts a footer pull; the origin moves to
			// the current Y so distance counts from here.
			if (isDragging == false && lastTouchY != -1) {
				hasMoreTop = false;
				if (getFirstVisiblePosition() == 0) {
					hasMoreTop = true;
				}
				hasMoreBottom = hasHiddenItems();
				if (hasMoreTop == true && headerRefreshEnabled == true) {
					if (currentMoveY - lastTouchY > 0) {
						isDragging = true;
						lastTouchY = currentMoveY;
						isPullingDown = true;
					}
				}
				if (footerLoadMoreEnabled == true
						&& getLastVisiblePosition() >= getCount() - 1
								- getFooterViewsCount()) {
					if (lastTouchY - currentMoveY > 0) {
						isDragging = true;
						lastTouchY = currentMoveY;
						isPullingDown = false;
					}
				}
			}

			if (isDragging == true) {
				if (isPullingDown == true) {
					if (REFREASHING == refreshState) {

					} else {
						// Release state: fall back to pull or idle
						if (RELEASE_REFRESHING == refreshState) {
							// Keeps the list scrolled to the header while it is pulled.
							setSelection(0);
							// Distance is divided by three for resistance; with headerHeight 60, a
							// 150px pull gives 50, below 60, so release falls back to pull, and
							// moving back to or above the origin returns to idle.
							if ((currentMoveY - lastTouchY) / 3 < headerHeight
									&& currentMoveY - lastTouchY > 0) {
								refreshState = PULL_REFRESHING;
								updateViewsForState();
							} else if (currentMoveY - lastTouchY <= 0) {
								refreshState = PULL_REFRESHING_NULL;
								updateViewsForState();
							}
						}
						// Pull state: switch to release or back to idle
						if (PULL_REFRESHING == refreshState) {
							setSelection(0);
							// Switching needs a drag of at least three header heights, e.g. 180px
							// for a 60px header, since 180 / 3 = 60.
							if ((currentMoveY - lastTouchY) / 3 >= headerHeight) {
								refreshState = RELEASE_REFRESHING;
								updateViewsForState();
							} else if (currentMoveY - lastTouchY <= 0) {
								refreshState = PULL_REFRESHING_NULL;
								updateViewsForState();
							}
						}

						// Unpull to Pull
						if (PULL_REFRESHING_NULL == refreshState) {
							if (currentMoveY - lastTouchY > 0) {
								refreshState = PULL_REFRESHING;
								updateViewsForState();
							}
						}

						if (PULL_REFRESHING == refreshState) {
							// Padding grows from -headerHeight toward 0: height 60 and a 150px
							// drag give -60 + 50 = -10.
							int paddingHeight = headerHeight * (-1)
									+ (currentMoveY - lastTouchY) / 3;
							headerView.setPadding(0, paddingHeight, 0, 0);
						}
						if (RELEASE_REFRESHING == refreshState) {
							// Same formula in the release state, so padding is zero or more and
							// the header is pushed down; 240px gives 80 - 60 = 20.
							int paddingHeight = (currentMoveY - lastTouchY) / 3
									- headerHeight;
							headerView.setPadding(0, paddingHeight, 0, 0);
						}
					}
				} else {
					if (LOADING == refreshState) {
						
					} else {
						if (RELEASE_LOADING == refreshState) {
							// Footer mirror of the header logic: distances are measured upward as
							// lastTouchY - currentMoveY, and the list is held at its last row.
							setSelection(getCount() - 1);
							if ((lastTouchY - currentMoveY) / 3 < footerHeight
									&& lastTouchY - currentMoveY > 0) {
								refreshState = PULL_LOADING;
								updateViewsForState();
							} else if (lastTouchY - currentMoveY <= 0) {
								refreshState = PULL_REFRESHING_NULL;
								updateViewsForState();
							}
						}

						if (PULL_LOADING == refreshState) {
							setSelection(getCount() - 1);
							if ((lastTouchY - currentMoveY) / 3 >= footerHeight) {
								refreshState = RELEASE_LOADING;
								updateViewsForState();
							} else if (lastTouchY - currentMoveY <= 0) {
								refreshState = PULL_REFRESHING_NULL;
								updateViewsForState();
							}
						}

						// Idle to pull for load more
						if (PULL_REFRESHING_NULL == refreshState) {
							if (lastTouchY - currentMoveY > 0) {
								if (footerLoadMoreEnabled == false) {
									return true;
								}
								refreshState = PULL_LOADING;
								updateViewsForState();
							}
						}

						if (PULL_LOADING == refreshState) {
							// e.g. footerHeight 50 and a 90px upward drag give -50 + 30 = -20.
							int paddingHeight = footerHeight * (-1)
									+ (lastTouchY - currentMoveY) / 3;
							footerView.setPadding(0, paddingHeight, 0, 0);
						}

						if (RELEASE_LOADING == refreshState) {
							int paddingHeight = (lastTouchY - currentMoveY) / 3
									- footerHeight;
							footerView.setPadding(0, paddingHeight, 0, 0);
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Updates header and footer views to match the current state
	 */
	private void updateViewsForState() {
		switch (refreshState) {
		case PULL_REFRESHING_NULL:
			// Idle hides both views, because the state does not record which gesture ended.
			headerView.setPadding(0, headerHeight * (-1), 0, 0);
			headerText.setText(R.string.custom_listview_idle_refresh);
			footerView.setPadding(0, footerHeight * (-1), 0, 0);
			footerText.setText(R.string.custom_listview_idle_more);
			break;
		// Drag and busy states only change text; padding during a drag is set in onTouchEvent.
		case PULL_REFRESHING:
			headerText.setText(R.string.custom_listview_idle_refresh);
			break;
		case RELEASE_REFRESHING:
			headerText.setText(R.string.custom_listview_release_load);
			break;
		case REFREASHING:
			headerText.setText(R.string.custom_listview_loading);
			break;
		case PULL_LOADING:
			footerText.setText(R.string.custom_listview_idle_more);
			break;
		case RELEASE_LOADING:
			footerText.setText(R.string.custom_listview_release_load);
			break;
		case LOADING:
			footerText.setText(R.string.custom_listview_loading);
			break;
		default:
			break;
		}
	}

	/**
	 * Determine if there are hidden items
	 * 
	 * @return boolean
	 */
	private boolean hasHiddenItems() {
		int topPosition = getFirstVisiblePosition();
		int lastPosirion = getLastVisiblePosition();
		// Visible rows and total count both exclude footers while headers count in both; e.g. one
		// header, ten items, one footer gives count 11, and first 0 with last 11 visible gives
		// childCount 11, so the result is false.
		int childCount = lastPosirion - getFooterViewsCount() - topPosition + 1;
		int count = getCount() - getFooterViewsCount();
		return childCount < count ? true : false;
	}

	/**
	 * Each callback is called from onTouchEvent on a release past the threshold; the view then
	 * stays busy until notifyHeaderRefreshFinished or notifyFooterLoadMoreFinished is called.
	 */
	public interface OnCustomPullDownListener {
		public void onHeaderRefresh();

		public void onFooterMore();
	}
}
