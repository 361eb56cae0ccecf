/*
 * Indicator that follows a ViewPager's page changes, binds to a pager optionally at a start
 * position, selects pages, forwards events and refreshes on data change.
 */
package dralario.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
