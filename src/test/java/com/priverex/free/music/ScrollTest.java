/*
 * Checks scrolling in two ways. Drags sent to the home screen's track list must hide the fab and
 * then show it again. A bare RecyclerView holding ten 120 by 80 items with 5-pixel margins is
 * measured and scrolled under layout managers built from b, c and a. Every expected number follows
 * from the item size, its margins and the list's 10, 20, 30, 40 padding.
 */
package com.priverex.free.music;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.facebook.ads.internal.f.b.a;
import com.facebook.ads.internal.f.b.b;
import com.facebook.ads.internal.f.b.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {

	private static void drag(View view, float fromY, float toY) {
		// Each MOVE goes to toY + 1 and the UP goes to toY. Dragging from 300 to 100, a move
		// handled by the stub RecyclerView with lastTouch 300 scrolls by 300 - 101 = 199.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			float y = action == MotionEvent.ACTION_DOWN ? fromY : toY + (action == MotionEvent.ACTION_MOVE ? 1 : 0);
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
		}
	}

	@Test
	public void draggingATrackListUpHidesTheFabAndDraggingBackShowsIt() throws Exception {
		MainActivity activity = Host.home();
		View fab = activity.findViewById(R.id.fab);
		drag(Host.list(activity), 300, 100);
		assertEquals(View.INVISIBLE, fab.getVisibility());
		drag(Host.list(activity), 100, 300);
		assertEquals(View.VISIBLE, fab.getVisibility());
	}

	@Test
	public void adLayoutManagerSizesAWrappedListFromItsFirstItemAndSmoothScrollsATargetToTheStart() {
		Context context = RuntimeEnvironment.getApplication();
		RecyclerView list = new RecyclerView(context);
		list.setPadding(10, 20, 30, 40);
		list.setAdapter(new RecyclerView.a() {
			@Override
			public RecyclerView.u a(ViewGroup parent, int viewType) {
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(new ViewGroup.LayoutParams(120, 80));
				params.setMargins(5, 5, 5, 5);
				View item = new View(context);
				item.setLayoutParams(params);
				// RecyclerView.u is abstract, hence the empty anonymous subclass.
				return new RecyclerView.u(item) {};
			}

			@Override
			public void a(RecyclerView.u holder, int position) {
			}

			@Override
			public int a() {
				return 10;
			}
		});
		int wrap = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
		list.setLayoutManager(new b(context, new c(), new a()));
		list.measure(wrap, wrap);
		// 130 is the 120 width plus the 5 + 5 margins, and 10 and 30 are the left and right
		// padding. The expected height is one item's 80 plus its margins, with no padding added.
		assertEquals(130 + 10 + 30, list.getMeasuredWidth());
		assertEquals(90, list.getMeasuredHeight());
		list.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), wrap);
		assertEquals(500, list.getMeasuredWidth());

		b horizontal = new b(context, new c(), new a());
		horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
		list.setLayoutManager(horizontal);
		list.measure(wrap, wrap);
		// Turned horizontal, the axes swap: the width is one item with its margins, and the height
		// adds the 20 top and 40 bottom padding.
		assertEquals(130, list.getMeasuredWidth());
		assertEquals(90 + 20 + 40, list.getMeasuredHeight());

		horizontal.e(3);
		list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 150);
		// 15 is the left padding 10 plus the item's 5 left margin, where the first laid-out item
		// starts. y 50 falls inside that item's 25 to 105 span, which lies below the 20 top
		// padding.
		assertEquals(3, list.getChildViewHolder(list.findChildViewUnder(15, 50)).e());
		list.smoothScrollToPosition(6);
		// The stub RecyclerView posts its last scroll step with a delay, so the test idles before
		// looking. Position 6 must then sit at the same left edge 15 that position 3 had.
		Host.idle(1000);
		assertEquals(6, list.getChildViewHolder(list.findChildViewUnder(15, 50)).e());
		assertEquals(15, list.findChildViewUnder(15, 50).getLeft());
	}
}
