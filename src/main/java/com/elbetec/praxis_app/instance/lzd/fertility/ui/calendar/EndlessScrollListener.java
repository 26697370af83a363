/*
 * Tracks list scrolling to decide when more items should be requested at either end. It calls the
 * abstract onLoadMore and uses its return value as the new loading flag. onScroll updates the
 * counts and direction and requests items at the bottom. onScrollStateChanged requests items at
 * the top once the list settles near its first rows. finishedLoading clears the flag so the next
 * request can fire.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar;

import android.widget.AbsListView;

abstract public class EndlessScrollListener implements AbsListView.OnScrollListener {
    public static final int SCROLL_DIRECTION_UP = 0;
    public static final int SCROLL_DIRECTION_DOWN = 1;
    private static final String TAG = "lzd: scroll";
    private final int startingPageIndex;
    private int visibleThreshold = 5;
    private int currentPage = 0;
	private int previousTotalItemCount = 0;
	/**
	 * Starts true so the first growth in item count is taken as the initial load finishing, not as
	 * a reason to request more.
	 */
	private boolean loading = true;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int previousFirstVisibleItem = 0;
    private int scrollDirection = SCROLL_DIRECTION_DOWN;

    public EndlessScrollListener()
    {
        this.startingPageIndex = 0;
    }

    public EndlessScrollListener(final int visibleThreshold)
    {
       this.startingPageIndex = 0;
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(final int visibleThreshold, final int startingPageIndex)
    {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startingPageIndex;
        this.currentPage = startingPageIndex;
    }

    public abstract boolean onLoadMore(final int page, final int totalItemsCount, boolean top);

    public void finishedLoading()
    {
        this.loading = false;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

		// A shrinking item count is treated as a reset of the list, and a count of zero re-arms
		// loading so the next non-empty count counts as a finished load.
		if(totalItemCount < previousTotalItemCount) {
			this.currentPage = startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if(totalItemCount == 0) {
                this.loading = true;
            }
        }

		if(loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

        if(view instanceof MonthList)
        {
            final MonthList ml = (MonthList) view;
            // With a MonthList, a positive diffY means the finger moved up since touch-down, which
            // scrolls toward later rows. Once currentPage reaches visibleThreshold, the direction
            // stays down either way.
            if(ml.diffY > 0.0 || currentPage >= visibleThreshold)
            {
                setScrollDirection(SCROLL_DIRECTION_DOWN);
            } else {
                setScrollDirection(SCROLL_DIRECTION_UP);
            }
        }else{
            setScrollDirection(SCROLL_DIRECTION_DOWN);
        }

		// Example: with a threshold of 5, 1000 items and 3 visible starting at row 992, 3 + 992 +
		// 5 = 1000 reaches the total and requests page 1001.
		if(!loading && (scrollDirection == SCROLL_DIRECTION_DOWN) && (visibleItemCount + firstVisibleItem + visibleThreshold) >= totalItemCount)
		{
            loading = onLoadMore(totalItemCount + 1, totalItemCount, false);
        }

        previousFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState)
    {
        // currentPage is overwritten with the first visible row here, and that value also feeds
        // the direction check in onScroll.
        this.currentPage = firstVisibleItem;

		if(!loading
                && (scrollState == SCROLL_STATE_IDLE)
                && (scrollDirection == SCROLL_DIRECTION_UP)
                && (firstVisibleItem <= visibleThreshold))
        {
            this.currentPage++;
            loading = onLoadMore(0, totalItemCount, true);
        }
	}

    /**
     * Ändert die Scrollrichtung
     * @param SCROLL_DIRECTION SCROLL_DIRECTION_UP or SCROLL_DIRECTION_DOWN, other values are ignored
     */
    public void setScrollDirection(int SCROLL_DIRECTION) {
        if(SCROLL_DIRECTION == SCROLL_DIRECTION_DOWN
        || SCROLL_DIRECTION == SCROLL_DIRECTION_UP) {
            this.scrollDirection = SCROLL_DIRECTION;
        }
    }

    public boolean isLoading() {
        return loading;
   }
}
