/*
 * Draws a centred row of outlined circles, as many as the bound pager's adapter reports, and fills
 * the one at mCurrentPage. setViewPager, setCurrentItem and onPageSelected keep mCurrentPage up to
 * date. onMeasure and onDraw read the page count, so notifyDataSetChanged re-lays out after the
 * adapter changes. setCurrentItem calls through mViewPager, so setViewPager must come first.
 */
package dralario.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per page of the bound ViewPager, the current page's circle filled.
 * It takes the pager's page listener slot and passes every page event on to the listener given
 * with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Circle radius of 3 dp, e.g. 6 px at density 2; spacing and measured size are derived
		// from it.
		radius = 3 * density;
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setStrokeWidth(density);
		pagePaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
	}

	/**
	 * With no pager or adapter the count is 0: onDraw draws nothing and onMeasure asks only for
	 * padding plus one pixel.
	 */
	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 4;
		float rowWidth = (count - 1) * spacing;
		// Centres the row in the padded width; e.g. 5 pages at radius 6 px give spacing 24 and
		// rowWidth 96, so in a 200 px view without padding the centres run from 52 to 148.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, i == mCurrentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// One spacing per circle plus padding, with one pixel against truncation; e.g. 5 pages at
		// radius 6 want 121 px, and resolveSize keeps that within the parent's spec.
		int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 4 + 1);
		// The diameter plus one stroke width, so the outline, drawn half outside the radius, is
		// not cut off.
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + pagePaint.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager != null && mViewPager != view) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		// Takes the pager's single listener slot, replacing any listener set on it directly; other
		// code listens through this view's setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Set here as well, so the highlight is right even when the pager sends no onPageSelected.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
