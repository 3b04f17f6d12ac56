/*
 * Lists the current uid's saved articles, reloading them from the server on each resume. A
 * background thread fetches and parses the list into a fresh list. The UI thread then swaps it
 * into listData, which the adapter shows, so listData changes only on the UI thread. A tap passes
 * the row's detail URL and id to NewDetailView.
 */
package com.pelvania.tv2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.adapter.NewInfoAdapter;
import com.pelvania.tv2.manage.NewInfo;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏: the current uid's favourites from the server; a row opens the article.
 */
public class SetSaveView extends BaseActivity {
	ListView listView;
	List<NewInfo> listData = new ArrayList<NewInfo>();
	NewInfoAdapter infoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_save);
		listView = (ListView) findViewById(R.id.list);
		infoAdapter = new NewInfoAdapter(listData);
		infoAdapter.setNewInfoAdapter(this, imageLoader, options, animateFirstListener);
		listView.setAdapter(infoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewInfo info = listData.get(position);
				startActivity(new Intent(mcontext, NewDetailView.class)
						.putExtra("url", info.getDetailurl())
						.putExtra("aid", info.getId()));
			}
		});
	}

	/**
	 * Loads again on every return, as an article may have been taken out of the favourites.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new Runnable() {
			public void run() {
				// Built apart from listData, so the adapter never sees a list half filled from
				// another thread.
				final List<NewInfo> result = new ArrayList<NewInfo>();
				try {
					// The uid is appended as is to the list URL.
					String tmp = LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE_LIST + uid);
					JSONArray array = new JSONObject(tmp).getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.getJSONObject(i);
						NewInfo info = new NewInfo();
						info.setId(ob.getString("aid"));
						info.setTitle(ob.getString("title"));
						info.setPostdate(ob.getString("date"));
						info.setAuthor(ob.getString("from"));
						info.setDetailurl(ob.getString("staticUrl"));
						info.setImgurl(ob.getString("thumbnails"));
						info.setShow(ob.getString("show"));
						info.setComment(ob.getString("commentCount"));
						result.add(info);
					}
				} catch (Exception e) {
					// On a failure, the rows parsed before it are still shown; a failure before
					// the first row, such as an unreadable answer, leaves the list empty.
					Logi.e(e);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Clearing and then adding replaces the old rows, so an article removed
						// elsewhere disappears here.
						listData.clear();
						listData.addAll(result);
						infoAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	public void back(View v) {
		onBackPressed();
	}
}
