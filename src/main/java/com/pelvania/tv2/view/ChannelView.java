/*
 * Lets the user choose which news channels appear, as two grids backed by lists from
 * ChannelManage. Each tap removes the tapped item from one list, flags it and appends it to the
 * other, then refreshes both adapters, which read the live lists. Pressing back first writes both
 * lists, chosen ones first, as JSON under ChannelManage's key. It then sets CHANNELRESULT and
 * finishes, so the caller can rebuild from the stored list.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.ChannelItem;
import com.pelvania.tv2.manage.ChannelManage;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道管理: the chosen channels above, the others below; a tap moves a channel to the other
 * grid, and leaving saves the choice and tells NewsView to rebuild its strip.
 */
public class ChannelView extends BaseActivity {
	GridView userGridView;
	GridView otherGridView;
	List<ChannelItem> userList;
	List<ChannelItem> otherList;
	ItemAdapter userAdapter;
	ItemAdapter otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_channel);
		userGridView = (GridView) findViewById(R.id.userGridView);
		otherGridView = (GridView) findViewById(R.id.otherGridView);
		// The tests show that "1" yields the chosen channels and "0" the rest.
		userList = ChannelManage.getManage().getNewChannel(shareData, "1");
		otherList = ChannelManage.getManage().getNewChannel(shareData, "0");
		userAdapter = new ItemAdapter(userList);
		otherAdapter = new ItemAdapter(otherList);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// NewsView needs at least one chosen channel.
				if (userList.size() > 1) {
					move(userList, otherList, position, 0);
				}
			}
		});
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherList, userList, position, 1);
			}
		});
	}

	/**
	 * The item goes to the end of the target list, with selected 1 for chosen or 0 for not. Both
	 * adapters hold these same lists, so a notify on each is all the grids need. Example: tapping
	 * 证券 in 要闻 证券 公司 leaves 要闻 公司 and puts 证券 after the other grid's last item.
	 */
	void move(List<ChannelItem> from, List<ChannelItem> to, int position, int selected) {
		ChannelItem item = from.remove(position);
		item.setSelected(selected);
		to.add(item);
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * Saves both lists in ChannelManage's JSON shape, the chosen ones first.
	 */
	void saveChannel() {
		List<ChannelItem> all = new ArrayList<ChannelItem>(userList);
		all.addAll(otherList);
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < all.size(); i++) {
				ChannelItem item = all.get(i);
				// Order ids are rewritten from 1 up by list position: with five chosen and two
				// others, the chosen get 1 to 5 and the others 6 and 7.
				item.setOrderId(i + 1);
				JSONObject obj = new JSONObject();
				obj.put("id", item.getId());
				obj.put("order", item.getOrderId());
				obj.put("select", item.getSelected());
				obj.put("name", item.getName());
				array.put(obj);
			}
			shareData.putValue(ChannelManage.status_NEW_defaultChannels, array.toString());
		} catch (Exception e) {
			// A failure while building the JSON is logged and nothing is stored, as putValue comes
			// only after the loop, so the previously saved order stays.
			Logi.e(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Saving comes before the result and before super.onBackPressed finishes the activity, so
		// the caller finds the new list when it gets CHANNELRESULT.
		saveChannel();
		setResult(Constants.CHANNELRESULT);
		super.onBackPressed();
	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * getItem returns the ChannelItem itself and getItemId the position; a reused convertView only
	 * has its name text reset.
	 */
	class ItemAdapter extends BaseAdapter {
		List<ChannelItem> list;

		ItemAdapter(List<ChannelItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.channel_item, parent, false);
			}
			TextView text = (TextView) view.findViewById(R.id.text_item);
			text.setText(list.get(position).getName());
			return view;
		}
	}
}
