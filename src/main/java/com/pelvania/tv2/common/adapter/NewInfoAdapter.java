/*
 * Builds the rows of a news list from one row layout that holds several alternative blocks, and
 * shows only the block chosen by each item's show code ("0" to "4", "5", "8" or "100").
 * setNewInfoAdapter must run before any row is built, because getView inflates with the stored
 * context and loads every picture through the stored image loader, options and listener. Picture
 * addresses come as one comma-separated string, and the "8" slide row also splits its title on
 * "@@@@@". A failure while filling a row is caught and printed, so the row is still returned,
 * perhaps only partly filled.
 */
package com.pelvania.tv2.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.GalleryAdapter;
import com.pelvania.tv2.common.SlidingNewView;
import com.pelvania.tv2.manage.NewInfo;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.view.NewDetailView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;
import java.util.TimerTask;

public class NewInfoAdapter extends BaseAdapter{
	
	int cp = 10;
    GalleryAdapter mAdapter;
    TimerTask task;
    LinearLayoutManager linearLayoutManagerStock;
	Context context;
	Handler handler;
	ImageLoader imageLoader; 
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * The caller's list object itself is held, not a copy, so edits to that list show up once the
	 * list view refreshes.
	 */
	List<NewInfo> mlistData;
	ViewHolder holder;
	

	/**
	 * The list must be non-null, since getCount and getItem call it without a check.
	 */
	public NewInfoAdapter(List<NewInfo> listData) {
		super();
		mlistData = listData;
	}
	
	/**
	 * Supplies the context used for inflating rows and starting the detail screen, and the image
	 * loader with its options and listener; until this runs those fields are null.
	 */
	public void setNewInfoAdapter(Context context, ImageLoader imageLoader,DisplayImageOptions options,ImageLoadingListener animateFirstListener){
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
	}

	@Override
	public int getCount() {
		return  mlistData.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// All sub-layout views are looked up once per inflated row and cached in the holder. A
		// recycled row may have last shown any layout, so every block is hidden first, as in a new
		// row, and the item's branch below shows its own.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.view_new_item, null);
			// 布局选择
			holder.li_new_0 = (LinearLayout) view.findViewById(R.id.li_new_0);
			holder.li_new_1 = (LinearLayout) view.findViewById(R.id.li_new_1);
			
			holder.li_new_2 = (LinearLayout) view.findViewById(R.id.li_new_2);
			holder.li_new_3 = (LinearLayout) view.findViewById(R.id.li_new_3);
			
			holder.li_new_4 = (LinearLayout) view.findViewById(R.id.li_new_4);
			holder.li_new_9 = (LinearLayout) view.findViewById(R.id.li_new_9);
			
			holder.li_new_100 = (LinearLayout) view.findViewById(R.id.li_new_100);
			holder.li_SlidingNew = (SlidingNewView) view.findViewById(R.id.li_SlidingNew);
			
			holder.re_new_4_play = (RelativeLayout) view.findViewById(R.id.re_new_4_play);
			
			// title
			holder.text_new_0_title = (TextView) view.findViewById(R.id.text_new_0_title);
			holder.text_new_1_title = (TextView) view.findViewById(R.id.text_new_1_title);
			holder.text_new_2_title = (TextView) view.findViewById(R.id.text_new_2_title);
			holder.text_new_3_title = (TextView) view.findViewById(R.id.text_new_3_title);
			holder.text_new_4_title = (TextView) view.findViewById(R.id.text_new_4_title);
			holder.text_new_9_title = (TextView) view.findViewById(R.id.text_new_9_title);
			
			// author
			holder.text_new_0_author = (TextView) view.findViewById(R.id.text_new_0_author);
			holder.text_new_1_author = (TextView) view.findViewById(R.id.text_new_1_author);
			holder.text_new_2_author = (TextView) view.findViewById(R.id.text_new_2_author);
			holder.text_new_3_author = (TextView) view.findViewById(R.id.text_new_3_author);
			holder.text_new_4_author = (TextView) view.findViewById(R.id.text_new_4_author);
			holder.text_new_9_author = (TextView) view.findViewById(R.id.text_new_9_author);
			
			//commmentnum
			holder.text_new_0_commentnum = (TextView) view.findViewById(R.id.text_new_0_commentnum);
			holder.text_new_1_commentnum = (TextView) view.findViewById(R.id.text_new_1_commentnum);
			holder.text_new_2_commentnum = (TextView) view.findViewById(R.id.text_new_2_commentnum);
			holder.text_new_3_commentnum = (TextView) view.findViewById(R.id.text_new_3_commentnum);
			holder.text_new_4_commentnum = (TextView) view.findViewById(R.id.text_new_4_commentnum);
			holder.text_new_9_commentnum = (TextView) view.findViewById(R.id.text_new_4_commentnum);
			
			// images
			holder.img_new_1_0 = (ImageView) view.findViewById(R.id.img_new_1_0);
			holder.img_new_1_1 = (ImageView) view.findViewById(R.id.img_new_1_1);
			holder.img_new_1_2 = (ImageView) view.findViewById(R.id.img_new_1_2);

			holder.img_new_2 = (ImageView) view.findViewById(R.id.img_new_2);
			holder.img_new_3 = (ImageView) view.findViewById(R.id.img_new_3);
			holder.img_new_4 = (ImageView) view.findViewById(R.id.img_new_4);
			holder.img_new_9 = (ImageView) view.findViewById(R.id.img_new_9);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// The view id follows the position it is bound to now, so a recycled row gets a new id
			// on each bind.
			view.setId(position);
			NewInfo info = mlistData.get(position);
			// A show value that matches no branch, such as "9" or null, leaves every block hidden,
			// so the row shows nothing.
			String show = info.getShow();
			holder.li_new_0.setVisibility(View.GONE);
			holder.li_new_1.setVisibility(View.GONE);
			holder.li_new_2.setVisibility(View.GONE);
			holder.li_new_3.setVisibility(View.GONE);
			holder.li_new_4.setVisibility(View.GONE);
			holder.li_SlidingNew.setVisibility(View.GONE);
			holder.li_new_100.setVisibility(View.GONE);
			holder.li_new_9.setVisibility(View.GONE);

			// show == 0
			if ("0".equals(show)){
				holder.li_new_0.setVisibility(View.VISIBLE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);
				// 设置标题
				holder.text_new_0_title.setText(info.getTitle());

				// 设置评论数目
				holder.text_new_0_commentnum.setText(info.getComment());

				// 设置作者
				holder.text_new_0_author.setText(info.getAuthor());
			}

			// Three-picture row: title, comment count and author are set first, then up to three
			// pictures.
			if ("1".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.VISIBLE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.GONE);

				// 设置标题
				holder.text_new_1_title.setText(info.getTitle());

				// 设置评论数目
				holder.text_new_1_commentnum.setText(info.getComment());
				
				// 设置作者
				holder.text_new_1_author.setText(info.getAuthor());

				// 设置图片
				if (info.getImgurl().contains(",")) {
					// 裁切字符串
					String tmp[] = info.getImgurl().split(",");
					// This inner catch covers only the three loads, so a failing load does not
					// skip the rest of the row.
					try {
						imageLoader.displayImage(tmp[0], holder.img_new_1_0, options, animateFirstListener);
						imageLoader.displayImage(tmp[1], holder.img_new_1_1, options, animateFirstListener);
						imageLoader.displayImage(tmp.length > 2 ? tmp[2] : null, holder.img_new_1_2, options, animateFirstListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if ("2".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.VISIBLE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);

				// 设置标题
				holder.text_new_2_title.setText(info.getTitle());

				// 设置评论数目
				holder.text_new_2_commentnum.setText(info.getComment());

				// 设置作者
				holder.text_new_2_author.setText(info.getAuthor());
				
				// Only the first address is used: "a,b,c" gives "a", and a string with no comma is
				// used whole. A null address string throws here and ends up in the outer catch
				// after the text is already set.
				String tmp = info.getImgurl();
				// 裁切字符串
				if (info.getImgurl().contains(",")) {
					tmp = info.getImgurl().split(",")[0];
				}
				imageLoader.displayImage(tmp, holder.img_new_2, options, animateFirstListener);
			}

			if ("3".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.VISIBLE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);

				// 设置标题
				holder.text_new_3_title.setText(info.getTitle());

				// 设置评论数目
				holder.text_new_3_commentnum.setText(info.getComment());

				// 设置作者
				holder.text_new_3_author.setText(info.getAuthor());
				String tmp = info.getImgurl();
				// 裁切字符串
				if (info.getImgurl().contains(",")) {
					tmp = info.getImgurl().split(",")[0];
				}
				// Logs the chosen picture address before loading it.
				Logi.i(tmp);
				imageLoader.displayImage(tmp, holder.img_new_3, options, animateFirstListener);
			}

			// "4" and "5" share the same layout. An empty comment or author clears the text.
			if ("4".equals(show) || "5".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.VISIBLE);
				holder.li_SlidingNew.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				// 设置标题
				holder.text_new_4_title.setText(info.getTitle());

				// 设置评论数目
				if (!TextUtils.isEmpty(info.getComment())) {
					holder.text_new_4_commentnum.setText(info.getComment());
				} else {
					// Clearing explicitly keeps a recycled row from showing another item's comment
					// count or author.
					holder.text_new_4_commentnum.setText("");
				}

				// 设置作者
				if (!TextUtils.isEmpty(info.getAuthor())) {
					holder.text_new_4_author.setText(info.getAuthor());
				} else {
					holder.text_new_4_author.setText("");
				}

				String tmp = info.getImgurl();
				// 裁切字符串
				if (info.getImgurl().contains(",")) {
					tmp = info.getImgurl().split(",")[0];
				}
				imageLoader.displayImage(tmp, holder.img_new_4, options, animateFirstListener);
				// The play overlay is only ever made visible; no other branch here changes it.
				holder.re_new_4_play.setVisibility(View.VISIBLE);
				String videoUrls = info.getVideoUrls() + ",a";
			}
			
			if ("8".equals(show)){
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.VISIBLE);
				holder.li_new_9.setVisibility(View.GONE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.GONE);
				
				// Inside the sliding view, child 0 holds the image views and child 1 the text
				// views, and slot i of each belongs to the same slide.
				String tmp = info.getImgurl();
				ViewGroup tmp_li = (ViewGroup) holder.li_SlidingNew.getChildAt(0);
				ViewGroup tmp_text = (ViewGroup) holder.li_SlidingNew.getChildAt(1);
				// 裁切字符串
				if (info.getImgurl().contains(",")) {
					tmp = info.getImgurl().split(",")[0];
					
					ImageView imageView = (ImageView) tmp_li.getChildAt(0);
					imageLoader.displayImage(tmp, imageView, options, animateFirstListener);
					// 各标题以 @@@@@ 分隔
					String[] title = info.getTitle().split("@@@@@");
					TextView textView = (TextView) tmp_text.getChildAt(0);
					textView.setText(changeTitle(title[0]));
					
					tmp = info.getImgurl().split(",")[1];
					imageView = (ImageView) tmp_li.getChildAt(1);
					imageLoader.displayImage(tmp, imageView, options, animateFirstListener);
					textView = (TextView) tmp_text.getChildAt(1);
					textView.setText(changeTitle(title.length > 1 ? title[1] : null));
					
					tmp = info.getImgurl().split(",")[2];
					imageView = (ImageView) tmp_li.getChildAt(2);
					imageLoader.displayImage(tmp, imageView, options, animateFirstListener);
					textView = (TextView) tmp_text.getChildAt(2);
					textView.setText(changeTitle(title.length > 2 ? title[2] : null));
				}
				// A new listener is set on each bind, so clicks always use the item bound last. It
				// captures this row's info, so the URLs and ids it reads belong to the current
				// item.
				holder.li_SlidingNew.setOnClickInterface(new SlidingNewView.OnClickInterface() {
					
					@Override
					public void click(int position,View v) {
						try {
							// The URLs and ids come from this row's item. The click position
							// indexes both comma lists, e.g. position 1 with "u0,u1,u2" opens "u1"
							// with the second id.
							v.setTag(info.getDetailurl());
							Logi.i("slide click:"+v.getTag() + "\t"+ position);
							// Too few URLs or ids for the clicked slot throws an index error,
							// which is caught and printed, and no screen is opened.
							String urls[] = (v.getTag()+"").split(",");
							String url = urls[position];
							String[] ids = info.getId().split(",");
							context.startActivity(new Intent (context, NewDetailView.class).putExtra("url", url).putExtra("aid", ids[position]));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
			}

			// The "100" block is only made visible; no item data is bound to it.
			if ("100".equals(show)) {
				holder.li_new_0.setVisibility(View.GONE);
				holder.li_new_1.setVisibility(View.GONE);
				holder.li_new_2.setVisibility(View.GONE);
				holder.li_new_3.setVisibility(View.GONE);
				holder.li_SlidingNew.setVisibility(View.GONE);
				holder.li_new_100.setVisibility(View.VISIBLE);
				holder.li_new_4.setVisibility(View.GONE);
				holder.li_new_9.setVisibility(View.GONE);

			}
		}catch (Exception e) {
			// Any error while filling the row is printed and swallowed, so the list keeps
			// scrolling with this row left as far as it got.
			e.printStackTrace();
		}
		return view;
	}

	// 代表item的对象
	public final class ViewHolder {

		LinearLayout li_new_0;
		LinearLayout li_new_1;
		LinearLayout li_new_2;
		LinearLayout li_new_3;
		LinearLayout li_new_4;
		LinearLayout li_new_9;

		LinearLayout li_new_100, li_new_1003;
		RelativeLayout re_new_4_play;
		
		SlidingNewView li_SlidingNew;

		// 标题
		TextView text_new_0_title;
		TextView text_new_1_title;
		TextView text_new_2_title;
		TextView text_new_3_title;
		TextView text_new_4_title;
		public TextView text_new_title1;
		TextView text_new_5_title;
		public TextView text_new_description;
		
		public TextView text_item_author,text_item_comment,text_view_mall_address,text_new_9_title; 
		
		// 作者
		TextView text_new_0_author;
		TextView text_new_1_author;
		TextView text_new_2_author;
		TextView text_new_3_author;
		TextView text_new_4_author;
		TextView text_new_9_author;

		// 评论数目
		TextView text_new_0_commentnum;
		TextView text_new_1_commentnum;
		TextView text_new_2_commentnum;
		TextView text_new_3_commentnum;
		TextView text_new_4_commentnum;
		TextView text_new_9_commentnum;

		// 图片
		ImageView img_new_1_0;
		ImageView img_new_1_1;
		ImageView img_new_1_2;
		
		ImageView img_new_2;
		ImageView img_new_3;
		ImageView img_new_4;
		ImageView img_new_9;

	}

	/**
	 * 处理标题，为空时返回空字符串
	 * 
	 * @param data
	 * @return
	 */
	public String changeTitle(String data) {
		String result = "";
		if (data == null || TextUtils.isEmpty(data)) {
			return result;
		}
		else {
			result = data;
		}
		return result;
	}
	

}
