/*
 * Lists channels with a checkbox each for offline selection. The list starts empty; initData loads
 * channels on a worker thread and swaps them in on the UI thread, after which the adapter draws
 * one row per channel, and tapping a row toggles its checkbox.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.ChannelItem;
import com.pelvania.tv2.manage.ChannelManage;

import java.util.ArrayList;
import java.util.List;

public class OffLineView extends BaseActivity {
	ListView listView;
	List<ChannelItem> list;
	ItemAdapter itemAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_offline);
		listView = (ListView) findViewById(R.id.list);
		list = new ArrayList<ChannelItem>();
		itemAdapter = new ItemAdapter();
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The check state lives only in the row view, which getView inflates anew each
				// time it is called.
				CheckBox check = (CheckBox) view.findViewById(R.id.check_offline);
				if (check.isChecked()) {
					check.setChecked(false);
				}else {
					check.setChecked(true);
				}
			}
		});
		initData();
	}
	public void initData() {
		try {
			new Thread(new Runnable() {
				public void run() {
					// The list is read on the worker thread; the UI thread swaps it in and calls
					// notifyDataSetChanged in the same step.
					final List<ChannelItem> channels = ChannelManage.getManage().getNewChannel(shareData,
							null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list = channels;
							itemAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 频道列表适配器
	 */
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the list field, so the count is 0 until the loaded channels replace the empty
			// list.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ChannelItem.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, whatever convertView holds.
			View view = getLayoutInflater().inflate(R.layout.view_item_offline, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.text_offline);
			holder.check = (CheckBox) view.findViewById(R.id.check_offline);
			view.setTag(holder);
			ChannelItem channelItem = list.get(position);
			holder.text.setText(channelItem.getName() +" ");
			// setSelected sets the selected state, which is separate from the checked state that a
			// row tap toggles.
			holder.check.setSelected(true);
			return view;
		}

		private class ViewHolder {
			public TextView text;
			public CheckBox check;
		}

	}
	
	public void backView(View v) {
		onBackPressed();
	}
}
