/*
 * The constructor puts one horizontal strip inside the scroll view, and setViewPager fills that
 * strip with one equal-width text tab per adapter page. It also listens for page changes. select
 * restyles every tab, stores the chosen index in the strip and scrolls to that tab. The strip's
 * onDraw then paints the underline under the stored tab and the dividers between tabs.
 */
package com.velmetec.wawa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmetec.wawa.R;

/**
 * A strip of tabs over a ViewPager: one tab per page, titled with the adapter's page title. Tapping
 * a tab shows its page; the selected tab is marked with the primary colour and an underline, and
 * follows swipes.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private TabStrip tabStrip;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With fill-viewport on, the strip is stretched to the view's width, so the weighted tabs
		// share the whole width when they fit.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Colours of the lines between tabs, used in turn; 0 hides them.
	 */
	public void setDividerColors(int... colors) {
		// Colours are used in turn by divider index. For example, with two colours the dividers
		// before tabs 1, 2 and 3 get colours 0, 1 and 0.
		tabStrip.dividerColors = colors;
		tabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Clearing first lets a later call rebuild the tabs for a new pager or adapter instead of
		// appending to the old ones.
		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = dp(12);
		// The pager must already have its adapter, since the count and the titles are read from it
		// here.
		for (int i = 0; i < adapter.getCount(); i++) {
			// The loop index is copied to a final local so that each click listener keeps its own
			// page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip's width.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the pager's current page now, because the listener above only fires on later
		// changes.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		int primary = getResources().getColor(R.color.colorPrimary);
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			// The selected tab gets the primary colour and bold type; every other tab is reset to
			// grey and normal type.
			tab.setTextColor(i == position ? primary : 0xFF757575);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		tabStrip.selected = position;
		tabStrip.invalidate();
		// The guard skips scrolling when the position has no tab, for example with an empty
		// adapter.
		if (position < tabStrip.getChildCount()) {
			// Scrolls so that the selected tab's left edge lines up with the view's left edge, as
			// far as the strip allows.
			smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class TabStrip extends LinearLayout {
		private int[] dividerColors = {0x20000000};
		private int selected;
		private Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// A LinearLayout with no background skips onDraw, so the underline and dividers would
			// never be painted without this.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int height = getHeight();
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				if (i == selected) {
					paint.setColor(getResources().getColor(R.color.colorPrimary));
					// The underline is 3dp tall along the bottom edge, spanning the selected tab's
					// full width.
					canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, paint);
				}
				if (i > 0) {
					// A divider sits at the left edge of each tab after the first, 1dp wide. It
					// runs from a quarter to three quarters of the height, for example from 12 to
					// 36 on a 48px strip.
					paint.setColor(dividerColors[(i - 1) % dividerColors.length]);
					canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + dp(1), height * 3 / 4, paint);
				}
			}
		}
	}
}
