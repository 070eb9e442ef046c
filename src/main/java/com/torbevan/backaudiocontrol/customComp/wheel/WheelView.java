/*
 * Draws a vertical picker from a WheelViewAdapter: the current item sits in a middle band framed
 * by two grey lines, with up to two neighbours above and below. buildItems fills an off-screen
 * LinearLayout with those five views, and measureItems lays it out and takes itemHeight from the
 * current item. onDraw then shifts the layout so the current item lands in the band. Drags
 * accumulate in scrollingOffset and become item changes through changeCurrentItem, which clamps to
 * the adapter's range and notifies listeners. Adapter changes arrive through dataObserver, which
 * marks the items dirty.
 */
package com.torbevan.backaudiocontrol.customComp.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torbevan.backaudiocontrol.customComp.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项显示在中间，上下各显示两项；上下拖动按拖动距离/项高改变当前项
 * (不循环，停在首尾)，每次改变通知changing listener。
 */
public class WheelView extends View {
	/** 显示的项数(当前项及上下各两项) */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * Height of one item in pixels, taken from the current item's view; it is 0 until the first
	 * measure, and touch is ignored while it is 0.
	 */
	private int itemHeight = 0;
	/** 拖动中未满一项的偏移(像素)，向下为正 */
	private int scrollingOffset = 0;
	private float lastTouchY;

	/** 存放当前显示的各项，只用于测量和绘制，不加入界面 */
	private LinearLayout itemsLayout;
	private View currentItemView;
	/**
	 * Set whenever the current item or the data changes; onDraw rebuilds and remeasures the items
	 * only while it is set.
	 */
	private boolean itemsDirty = true;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint linePaint = new Paint();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项(超出范围时取首项或末项)，有变化时通知changing listener
	 */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Clamps instead of wrapping: with 10 items, -3 becomes 0 and 12 becomes 9.
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void invalidateWheel() {
		itemsDirty = true;
		// requestLayout is needed as well as invalidate, since a new adapter or item count can
		// change the wheel's width and item height.
		requestLayout();
		invalidate();
	}

	/**
	 * 重新生成当前项及上下各两项，超出范围的位置用空项补位
	 */
	private void buildItems() {
		itemsLayout.removeAllViews();
		currentItemView = null;
		itemsDirty = false;
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Walks from currentItem - 2 to currentItem + 2. At item 0, positions -2 and -1 get empty
		// items, so when every view is present the current item is always the third child at the
		// same distance from the top.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View view;
			if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, null, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view != null) {
				itemsLayout.addView(view);
				if (i == currentItem) {
					currentItemView = view;
				}
			}
		}
	}

	private void measureItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		if (currentItemView != null) {
			itemHeight = currentItemView.getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		// A first, unconstrained measure gives the widest item's natural width; the second, in
		// measureItems, fixes that width exactly.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()),
				widthMeasureSpec);
		measureItems(width);
		int height = resolveSize(Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsDirty) {
			buildItems();
			measureItems(getWidth());
		}
		if (currentItemView == null) {
			return;
		}
		// Top of the middle band: a 250-pixel view with 50-pixel items gives 100.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// 当前项画在中间，拖动时跟随偏移
		canvas.translate(0, centerTop - currentItemView.getTop() + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// 当前项上下的分隔线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || itemHeight <= 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			// 向下拖动一项的高度，当前项减一；向上则加一
			int steps = scrollingOffset / itemHeight;
			// Division truncates toward zero: with 40-pixel items, an offset of 95 gives 2 steps
			// back and leaves 15 pixels, and -95 gives -2 and leaves -15.
			if (steps != 0) {
				int old = currentItem;
				changeCurrentItem(currentItem - steps);
				// Only the steps actually taken are removed from the offset: from item 1, an
				// offset of 95 moves just to item 0 and leaves 55, which the edge check below then
				// clears.
				scrollingOffset -= (old - currentItem) * itemHeight;
			}
			// 到达首尾时不再偏移
			int count = viewAdapter.getItemsCount();
			if ((currentItem <= 0 && scrollingOffset > 0)
					|| (currentItem >= count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开时偏移超过半项则再移动一项
			if (scrollingOffset > itemHeight / 2) {
				changeCurrentItem(currentItem - 1);
			} else if (scrollingOffset < -itemHeight / 2) {
				changeCurrentItem(currentItem + 1);
			}
			scrollingOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
