/*
 * Demo screen with a horizontal list that scrolls back and forth on its own. A Timer posts a tick
 * every 100 ms to a handler on the UI thread, and each tick scrolls by cp pixels. The scroll
 * listener updates currentPosition, which the handler checks against both ends. At an end, the
 * scroll pauses for a countdown of ticks and then reverses. Item taps show the row index in a
 * toast.
 */
package com.pelvania.tv2.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.GalleryAdapter;
import com.pelvania.tv2.common.MyRecyclerView;
import com.pelvania.tv2.manage.InfoStock;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class test extends Activity {

	MyRecyclerView id_recyclerview_horizontal;
	List<InfoStock> list = new ArrayList<InfoStock>();
	Handler handler;
	Timer timer;
	/**
	 * Size in pixels of one tick's step. Its sign is set through cp.
	 */
	private int directionX = 10;
	/**
	 * Estimated index just past the last visible item. It is compared with the list size and with
	 * the left edge.
	 */
	private int currentPosition = 0;
	/**
	 * Ticks to count down at an end before reversing. It is reset to 10 after each reversal.
	 */
	private int keepTime = 10;
	/**
	 * Signed step for the current tick. The initial positive value scrolls toward the end first.
	 */
	int cp = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_test);

		id_recyclerview_horizontal = (MyRecyclerView) findViewById(R.id.id_recyclerview_horizontal);

		// One object is added 23 times, so every row shows the same data.
		InfoStock info = new InfoStock();
		info.setStockUp("-1.2%");
		info.setStockName("SZ.1231");
		info.setStockValue("10223");
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);

		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);
		list.add(info);

		list.add(info);
		list.add(info);
		list.add(info);
		// 设置布局管理器

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
		// 设置adapter

		GalleryAdapter mAdapter = new GalleryAdapter(this, list);
		id_recyclerview_horizontal.setAdapter(mAdapter);

		// 获取第一个可见view的位置
		id_recyclerview_horizontal.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {

			@Override
			public void onChange(View view, int position) {
				// Adds the visible child count to the first visible position. With position 5 and
				// 4 children, the value is 9.
				currentPosition = id_recyclerview_horizontal.getChildCount() + position;
				Log.v("Recycler:", "currentPosition=" + currentPosition + "\t" + position);
			}
		});
		// 设置item及item中控件的点击事件
		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Toast.makeText(getApplicationContext(), position + "", Toast.LENGTH_SHORT).show();

			}
		});

		// 计时器
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// At the far end while moving forward, 10 ticks decrement keepTime from 10 to
					// 0, each still scrolling by cp. On the 11th tick, cp becomes -10 and keepTime
					// resets to 10.
					if (currentPosition >= list.size()) {
						if (keepTime > 0 && cp > 0) {
							keepTime--;
						} else {
							cp = -directionX;
							keepTime = 10;
						}
					}
					// The start end is reached when the estimate is at most the child count plus
					// one, meaning the first visible position is 0 or 1. From there it mirrors the
					// far end and reverses to +10.
					if (currentPosition <= id_recyclerview_horizontal.getChildCount() + 1) {
						if (keepTime > 0 && cp < 0) {
							keepTime--;
						} else {
							Log.v("Location", "INININININI");
							cp = directionX;
							keepTime = 10;
						}
					}
					id_recyclerview_horizontal.smoothScrollBy(cp, id_recyclerview_horizontal.getScrollY());
					Log.v("Location:", "cp=" + cp);
					Log.v("Location:", "currentPosition=" + currentPosition);
					break;
				}
				super.handleMessage(msg);
			}
		};

		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};

		timer = new Timer();
		// A tick every 100 ms from a background timer, posted to the UI thread. The timer is
		// cancelled when the activity is destroyed.
		timer.schedule(task, 0, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops future ticks. Messages already queued to the handler can still be delivered.
		timer.cancel();
	}
}
