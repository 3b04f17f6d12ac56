/*
 * Shows news as a strip of channel tabs above a ViewPager that holds one pull-to-refresh list per
 * channel, and loads each list's pages from the server on worker threads. init must run first: it
 * reads the screen width, inflates the layout, sets up the image loader and calls setChangelView,
 * which reads the channels, builds one tab and one page per channel, and loads page 1 of the
 * selected channel. arraylistData, arrayInfoAdapter, arrayviews and pagenow are all indexed by
 * channel position. sendData fetches and parses on a new thread and hands the items to handler,
 * which merges them on the thread that created it. Tab clicks and swipes both end in
 * onPageSelected, which keeps columnSelectIndex, the tab styles and the lists in step.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.adapter.NewInfoAdapter;
import com.pelvania.tv2.common.adapter.ViewPagerAdapter;
import com.pelvania.tv2.manage.ChannelItem;
import com.pelvania.tv2.manage.ChannelManage;
import com.pelvania.tv2.manage.NewInfo;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.ChannelView;
import com.pelvania.tv2.view.NewDetailView;
import com.pelvania.tv2.view.ViewVideoWeb;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsView extends LinearLayout{

	 View rootView;
	 private ViewPager mViewPager;
	 RelativeLayout ll_more_columns;
	 RelativeLayout rl_column;
	 LinearLayout mRadioGroup_content;
	 private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	 /**
	  * Position of the selected tab. refresh, the pull-to-refresh listener and the row clicks all
	  * act on this position, not on the list that raised the event.
	  */
	 private int columnSelectIndex = 0;
	 private int mScreenWidth = 0;
	 /**
	  * Tab width, a quarter of the screen; on a 1080-pixel-wide screen each tab is 270 pixels
	  * wide.
	  */
	 private int mItemWidth = 0;
	 
	 int textbg=R.drawable.radio_buttong_bg;
	 
	 //新闻相关的变量
		AutoListView listView;
		List<NewInfo> listData = new ArrayList<NewInfo>();
		NewInfoAdapter infoAdapter;
		ViewPagerAdapter listAdapter;
	 
		/**
		 * Fills this view with the inflated layout in init.
		 */
		LayoutParams layoutParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		Context context=null;
		View view;
		
		/**
		 * Parallel to arraylistData: the adapter at index i shows the list at index i, so clearing
		 * or adding to that list and then calling notifyDataSetChanged updates the tab's rows.
		 */
		ArrayList<NewInfoAdapter> arrayInfoAdapter = new ArrayList<NewInfoAdapter>();
		ArrayList<List<NewInfo>> arraylistData=new ArrayList<List<NewInfo>>();
		ArrayList<View> arrayviews;
		
		
		ImageLoader imageLoader;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener;
		
		
		
		
		Handler handler;
	

	public void setContext(Context context){
		this.context=context;
	}
	
	
	/**
	 * Only stores the context. init later casts it to Activity, so it must be an Activity before
	 * init runs.
	 */
	public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
}

	public NewsView(Context context) {
		super(context);
		Log.i("构造方法","NewsView");
		this.context=context;
	}
	
	
	/**
	 * The host Activity receives the result of the channel editor and must pass it on here. The
	 * lists are emptied because initListView appends one entry per channel, and indexes would no
	 * longer match channel positions if old entries stayed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.CHANNELREQUEST
				&& resultCode ==Constants.CHANNELRESULT) {
			columnSelectIndex = 0;
			arrayInfoAdapter=new ArrayList<NewInfoAdapter>();
			arraylistData = new ArrayList<List<NewInfo>>();
			setChangelView();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Any exception thrown while laying out the children is printed and swallowed, not passed
		// up.
		try{
	        super.onLayout(changed,l,t,r,b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 ShareData shareData;
	 
	 /**
	  * Removes the children of the view passed in, then adds the freshly inflated layout to this
	  * view. The time taken by the setup is logged in milliseconds.
	  */
	 public void init(NewsView newsView){
		//需要统计 的
			long startTime = System.currentTimeMillis();
		// initColumnData reads channels through shareData, so it has to exist before
		// setChangelView runs.
		shareData =new ShareData(context);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
		
		newsView.removeAllViews();
		view=LayoutInflater.from(context).inflate(R.layout.include_news, null);
		initImageLoader();
		initView();
		setChangelView();
		
		/**
		 *需要统计的代码到此结束 
		 */
		addView(view,layoutParams);
		
		Logi.i("NewsActivity cost" + (System.currentTimeMillis() - startTime));
	 }
	 
	 private void initView() {
			mColumnHorizontalScrollView = (ColumnHorizontalScrollView)view.findViewById(R.id.mColumnHorizontalScrollView);
			mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
			ll_more_columns = (RelativeLayout) view.findViewById(R.id.re_more_columns);
			rl_column = (RelativeLayout) view.findViewById(R.id.rl_new_column);
			mViewPager = (ViewPager) view.findViewById(R.id.viewPager_news);
			shade_left = (ImageView) view.findViewById(R.id.shade_left);
			shade_right = (ImageView) view.findViewById(R.id.shade_right);
				
			// Opens the channel editor for a result. The reply reaches onActivityResult only
			// through the host Activity.
			ll_more_columns.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
				Activity act=(Activity) context;
					Intent intent_channel = new Intent(NewsView.this.context,ChannelView.class);
					act.startActivityForResult(intent_channel,
							Constants.CHANNELREQUEST);
					act.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
		}
	 
	  /**
	   * The order matters: the tabs and the pages are both built from channelList, and the page
	   * builder ends by loading the selected channel.
	   */
	  public void setChangelView() {
		   initColumnData();
		  initTabColumn();
		  initListView();
		 }
	 
	 List<ChannelItem> channelList;
	 
	 /**
	  * shareData must already be set by init.
	  */
	 private void initColumnData() {
			channelList = ChannelManage.getManage().getNewChannel(
					shareData ,"1");
		}

	 public ImageView shade_left;
	 public ImageView shade_right;
	 
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	 
	  /**
	   * Builds one TextView per channel. Each view's id is the channel's id, and the tab at
	   * columnSelectIndex starts with the large style and selected.
	   */
	  private void initTabColumn() {
			mRadioGroup_content.removeAllViews();
			int count =  channelList.size();
			mColumnHorizontalScrollView.setParam((Activity) context, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
			for(int i = 0; i< count; i++){
				LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
				   params.leftMargin = 5;
				   params.rightMargin = 5;
				
				TextView localTextView = new TextView(context);
				localTextView.setTextAppearance(context,R.style.top_category_scroll_view_item_text);
				localTextView.setGravity(Gravity.CENTER);
				localTextView.setPadding(6, 0, 6, 0);
				localTextView.setId(channelList.get(i).getId());
				localTextView.setText(channelList.get(i).getName());
				localTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
				if (columnSelectIndex == i) {
					localTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text_big);
					
					localTextView.setSelected(true);
				}
				// Only moves the ViewPager to the clicked tab's index. The restyling and scrolling
				// come from onPageSelected.
				localTextView.setOnClickListener(new OnClickListener() {
					public void onClick(View paramView) {
						for (int i = 0; i < mRadioGroup_content.getChildCount();
								i++) {
							View localView = mRadioGroup_content
									.getChildAt(i);
							if (localView != paramView)
								localView.setSelected(false);
							else {
								localView.setSelected(true);
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				
				
				mRadioGroup_content.addView(localTextView, i ,params);
			}
		}
	  
	  /**
	   * Scrolls the strip so the chosen tab is centred, then gives it the large style and the
	   * others the normal one.
	   */
	  private void selectTab(int tab_postion) {
			columnSelectIndex = tab_postion;
			for(int i = 0; i < mRadioGroup_content.getChildCount();i++){
				View checkView = mRadioGroup_content.getChildAt(tab_postion);
				int width = checkView.getMeasuredWidth();
				int left = checkView.getLeft();
				// The tab's centre minus half the screen; with left 540, width 270 and a screen
				// 1080 wide this is 540 + 135 - 540 = 135.
				int scrollX = left + width / 2 - mScreenWidth / 2;
				mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
			}
			//判断是否选中
			for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
				View checkView = mRadioGroup_content.getChildAt(j);
				boolean ischeck;
				if (j == tab_postion) {
					ischeck = true;
					try {
						TextView text=(TextView) checkView;
						text.setTextAppearance(context, R.style.top_category_scroll_view_item_text_big);
					} catch (Exception e) {
					}
				} else {
					ischeck = false;
					try {
						TextView text=(TextView) checkView;
						text.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
					} catch (Exception e) {
					}
				}
				checkView.setSelected(ischeck);
			}
		}
	  
	  
		/**
		 * The handler is made once, on the calling thread, and is kept when the channels are
		 * rebuilt. The pages, their lists and pagenow are made fresh for the current channelList.
		 */
		public void initListView() {

			if (handler == null) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// Results are applied to the channel (arg1) and page (arg2) the worker
						// asked for, with the items it built (obj), whichever tab is selected now.
						// A result for a channel that the channel editor has since moved (what
						// holds the channel's id) is dropped.
						int channel = msg.arg1;
						if (channel >= channelList.size() || channelList.get(channel).getId() != msg.what)
							return;
						List<NewInfo> resultList = (List<NewInfo>) msg.obj;
						Logi.i("handler-channel-" + channel
								+ "pagenow" + msg.arg2 + " result:"
								+ resultList.size());
						// arrayviews holds the pages of the current channel set, so the index was
						// checked against channelList just above.
						AutoListView listview = (AutoListView) arrayviews
								.get(channel).findViewById(
										R.id.list_new);

						// Page 1 replaces the tab's items and ends the pull-to-refresh state.
						// Later pages append and end the load-more state; a page asked for
						// before the channel was refreshed again is dropped.
						if (msg.arg2 == 1) {
							listview.onRefreshComplete();
							arraylistData.get(channel).clear();
							arraylistData.get(channel).addAll(resultList);
						} else {
							listview.onLoadComplete();
							if (msg.arg2 != pagenow[channel])
								return;
							arraylistData.get(channel).addAll(resultList);
						}
						// Passes the list the number of items this batch returned, including an
						// empty batch after a failed request.
						listview.setResultSize(resultList.size());

						arrayInfoAdapter.get(channel)
								.notifyDataSetChanged();

					}

				};
			}

			int count = channelList.size();

			arrayviews = new ArrayList<View>();
			// One page counter per channel, all starting at 0 until refresh or a load sets them.
			pagenow = new int[count];
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < count; i++) {
				View view1 = inflater.inflate(R.layout.view_listview_item, null);
				listData = new ArrayList<NewInfo>();
				 
				listView = (AutoListView) view1.findViewById(R.id.list_new);
				arraylistData.add(listData);
				// The adapter keeps this same list object, which the handler later clears and
				// fills.
				infoAdapter=new NewInfoAdapter(arraylistData.get(i));
				infoAdapter.setNewInfoAdapter(context, imageLoader, options, animateFirstListener);
				arrayInfoAdapter.add(infoAdapter);
				listView.setAdapter(arrayInfoAdapter.get(i));
				arrayviews.add(view1);

				// Pulling any list reloads the selected tab, not necessarily this page.
				listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
					public void onRefresh() {
						refresh();
					}
				});

				final int channel = i;
				// Asks for the next page of this page's own channel. The handler drops the result
				// if a refresh reset the counter in the meantime.
				listView.setOnLoadListener(new AutoListView.OnLoadListener() {
					public void onLoad() {
						pagenow[channel]++;
						sendData(channel);
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view1,
							int position, long id) {
						try {
						// Positions above 0 are moved down by one, so rows 0 and 1 both open item
						// 0 of the selected tab's list.
						if(position>0){
							position-=1;
						}
							NewInfo info=arraylistData.get(columnSelectIndex).get(position);
						
						String aid=info.getId()+"";
						String url=info.getDetailurl()+"";
						String isvideo=info.getIsVideo()+"";
						
						// Video items open the video screen with the video URLs added. All other
						// items open the detail screen with only the URL and the id.
						if("1".equals(isvideo)){
							String urlvideo=info.getVideoUrls();
							context.startActivity(new Intent(context,ViewVideoWeb.class)
							.putExtra("url", url)
							.putExtra("aid", aid)
							.putExtra("urlvideo", urlvideo));
						}else{
						context.startActivity(new Intent(context,NewDetailView.class)
							.putExtra("url", url)
							.putExtra("aid", aid));
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
			mViewPager.setOffscreenPageLimit(1);
			
			listData = arraylistData.get(columnSelectIndex);
			listAdapter=new ViewPagerAdapter(arrayviews);
			mViewPager.setAdapter(listAdapter);
			mViewPager.setOnPageChangeListener(pageListener);
			// Loads page 1 of the selected channel.
			refresh();
		}

		

	    
		/**
		 * Empties the selected tab at once so the old rows vanish, then asks for page 1. Its reply
		 * replaces the list in the handler.
		 */
		public void refresh() { 
			arraylistData.get(columnSelectIndex).clear();
			arrayInfoAdapter.get(columnSelectIndex).notifyDataSetChanged();
			pagenow[columnSelectIndex] = 1;
			sendData(columnSelectIndex);
		}
		
		/**
		 * Runs on the worker thread. It adds one combined item built from the first three entries
		 * of a fixed category, and only to page 1 of the first channel.
		 */
		public void sendTopData(List<NewInfo> resultList, int channel, int page){
			 try{
				 if(page>1||channel!=0){
					 return;
				 }
				 	 
					  // Uses a fixed category and page 0, whatever channel asked.
					  String tmp=LoadDataFromServer.doget(Constants.HTTP_ONE_GET+"?category="+13+"&page="+0);
					  JSONObject object=new JSONObject(tmp);
					  JSONArray array=new JSONArray(object.getString("list"));
				       
					  String finalimg="";
					  String finalurl="";
					  String finaltitle="";
					  String finalaid="";
					  // If the server returns fewer than three entries, getJSONObject throws, the
					  // catch below logs it, and no combined item is added.
					  for(int i=0;i<3;i++){
						  JSONObject ob=array.getJSONObject(i);
		              	  finalurl+=ob.getString("staticUrl")+",";
		              	  finalaid+=ob.getString("aid")+",";
	                      // Titles are joined with "@@@@@" and the other fields with commas, each
	                      // value followed by its separator.
	                      finaltitle+=ob.getString("title")+"@@@@@";
	                      String tmpimg=ob.getString("thumbnails");
	                      // Only the first of several comma-separated thumbnails is kept.
	                      if(tmpimg.contains(",")){
	                    	  tmpimg=tmpimg.split(",")[0];
	                      }
	                      finalimg+=tmpimg+",";
	                      	                      
                      }
                      NewInfo info = new NewInfo();
                      info.setId(finalaid);
                      info.setTitle(finaltitle);
                      info.setPostdate("");
                      info.setDetailurl(finalurl);
                      info.setDetailtype("html");
                      info.setImgurl(finalimg);
                      info.setComment("");
                      info.setOrderTime("0000");
                      info.setShow("8");
                      resultList.add(info);
             	
			  
		 }catch(Exception e){
 		         Logi.e(e);
         }
		}

	  
		/**
		 * 将服务器数据放到队列中
		 */
		public void sendData(final int channel) {
			// The channel, its page and a list of this worker's own are taken on the calling
			// thread before the worker starts. The handler gets them in the worker's message.
			final int page = pagenow[channel];
			// The channel id serves as the category in the request and as the message's what
			// field. The handler compares it against channelList to spot a channel that has moved.
			final int type = channelList.get(channel).getId();
			// Each request fills its own list, so concurrent loads for different channels or pages
			// never share items.
			final List<NewInfo> resultList = new ArrayList<NewInfo>();
			new Thread(new Runnable() {

				public void run() {

					try { 
					                         // The server's pages count from 0, so page 1
					                         // requests page=0.
						  String tmp=LoadDataFromServer.doget(Constants.HTTP_ONE_GET+"?category="+type+"&page="+(page-1));
						  JSONObject object=new JSONObject(tmp);
						  JSONArray array=new JSONArray(object.getString("list"));
							// Called before the loop, so the combined item, when there is one,
							// comes first in the batch.
							sendTopData(resultList, channel, page);
						  for(int i=0;i<array.length();i++){
						  // A malformed entry is printed and skipped. The rest of the page is
						  // still parsed.
						  try{
							  JSONObject ob=array.getJSONObject(i);
		                      NewInfo info = new NewInfo();
		                      info.setId(ob.getString("aid"));
		                      info.setTitle(ob.getString("title"));
		                      info.setPostdate(ob.getString("date"));
		                      info.setAuthor(ob.getString("from"));
		                      info.setDetailurl(ob.getString("staticUrl"));
		                      info.setDetailtype("");
		                      String isVideo=ob.getString("isVideo");
		                      info.setImgurl(ob.getString("thumbnails"));
		                      	     info.setShow(ob.getString("show"));
			                      	 // Entries whose show value is "7" or "6" are left out of the
			                      	 // batch entirely.
			                      	 if(!info.getShow().equals("7")&&!info.getShow().equals("6")){
			                      		                      		                      		
			                      	 info.setOrderTime(ob.getString("orderTime"));
			                         info.setIsVideo(isVideo);
			                         info.setVideoUrls(ob.getString("videoUrls"));
			                         info.setComment(ob.getString("commentCount"));
			                         resultList.add(info);
			                      	 }
						  }catch(Exception e){
							  e.printStackTrace();
						  }
                      }
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Always posts, even when the request or the parsing failed. The list's
						// refresh or load state is then ended with whatever was collected,
						// possibly nothing.
						handler.obtainMessage(type, channel, page, resultList).sendToTarget();
					}
				}
			}).start();

		}
	    
	    /**
	     * The global ImageLoader is configured only once per process. The display options and the
	     * fade-in listener are made on every call.
	     */
	    public void initImageLoader() {
	    imageLoader=ImageLoader.getInstance();
	    if(!imageLoader.isInited()){
	           	// LIFO order serves the most recently requested images first. Disk cache files are
	           	// named by the MD5 of the URI.
	           	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	   			context) 
	   	    	.threadPriority(Thread.NORM_PRIORITY - 2)
	   	        .denyCacheImageMultipleSizesInMemory()
	   		    .discCacheFileNameGenerator(new Md5FileNameGenerator())
	   	     	.tasksProcessingOrder(QueueProcessingType.LIFO)
	   		    .writeDebugLogs()
	   		    .build();
	   		// Initialize ImageLoader with configuration.
	   		ImageLoader.getInstance().init(config);
	    	}
	   		animateFirstListener = new AnimateFirstDisplayListener();
	   	     // The same placeholder drawable is shown while loading, for an empty URI and on
	   	     // failure. Images are cached both in memory and on disk.
	   	     options = new DisplayImageOptions.Builder()
	   		    .showStubImage(R.drawable.icon_img_load)
	   			.showImageForEmptyUri(R.drawable.icon_img_load)
	   			.showImageOnFail(R.drawable.icon_img_load)
	   			.cacheInMemory(true)
	   			.cacheOnDisc(true)
	   			.build();
	   	}
	    
	    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    	/**
	    	 * Static and synchronized, so it is shared by every instance and every loader thread.
	    	 * A URI fades in only the first time it is shown in the process.
	    	 */
	    	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    	@Override
	    	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    		if (loadedImage != null) {
	    			ImageView imageView = (ImageView) view;
	    			boolean firstDisplay = !displayedImages.contains(imageUri);
	    			if (firstDisplay) {
	    				// Fades the image in over 500 milliseconds.
	    				FadeInBitmapDisplayer.animate(imageView, 500);
	    				displayedImages.add(imageUri);
	    			}
	    		}
	    	}
	    }
	    
		public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// After a swipe this also updates the tab strip and the selected index used by
				// refresh and the row clicks.
				mViewPager.setCurrentItem(position);
				selectTab(position);
				// A tab holding fewer than two items is reloaded from page 1 when it becomes
				// visible.
				if (arraylistData.get(position).size() == 1|| arraylistData.get(position).size() == 0) {
					refresh();
				}

			}
		};
	    
		/**
		 * The page number of each tab, reset to 1 only by refresh.
		 */
		int[] pagenow;
		String Tag = "newView";
		
}
