/*
 * Builds the account tab, which shows either a login area or a head area with the nickname,
 * depending on whether shareData holds a username. The QQ and Weibo logins run through listeners
 * that fetch the user's profile, call bind with a bind URL for that provider, store the nickname
 * and call setlogin to swap the two areas. A failed bind clears the stored name, so the login area
 * comes back. WeChat login here only sends an auth request. The theme toggle flips a stored theme
 * value and recreates the parent activity, and initnight applies that value when the tab is
 * created.
 */
package com.pelvania.tv2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.util.AccessTokenKeeper;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.StringUtil;
import com.pelvania.tv2.util.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFourView extends BaseActivity {
	IWXAPI api;
	Context context = this;
	ImageView img_tabfour_head, img_view_night;
	LinearLayout li_four_head, li_four_login;
	TextView text_nick, text_view_night, tv;

	Tencent tencent;// qq
	SsoHandler mSsoHandler;// sina
	WeiBoLogin weiboLogin;
	/**
	 * Each label names the mode a tap would switch to: initnight shows STATUS_NIGHT in the day
	 * theme and STATUS_DAY in the night theme.
	 */
	final String STATUS_NIGHT = "夜间";
	final String STATUS_DAY = "白天";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_four);
		img_tabfour_head = (ImageView) findViewById(R.id.img_tabfour_head);
		img_view_night = (ImageView) findViewById(R.id.img_view_night);
		text_view_night = (TextView) findViewById(R.id.text_view_night);
		text_nick = (TextView) findViewById(R.id.text_nick);
		li_four_head = (LinearLayout) findViewById(R.id.li_four_head);
		li_four_login = (LinearLayout) findViewById(R.id.li_four_login);
		findViewById(R.id.imageview_mobile).setVisibility(View.GONE);
		text_view_night.setText(STATUS_NIGHT);
		img_tabfour_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Must come after the findViewById calls above, because initnight sets the selected state
		// and text of those views.
		initnight();
	}

	/**
	 * Set only after the SDK objects exist; api, tencent and mSsoHandler stay null until then, so a
	 * login button tapped before that builds them itself.
	 */
	boolean hasinit = false;

	/**
	 * SDK setup runs on a background thread after a 300 ms pause and only while no user is stored;
	 * hasinit is not checked atomically, so two quick calls can both start a thread, but only the
	 * first initweichat_qq_weibo builds the clients.
	 */
	private void delayinitweichat_qq_weibo() {
		if (!hasinit) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
					initweichat_qq_weibo();
					hasinit = true;
				}
			}).start();
		}
	}

	/**
	 * Creates and registers the WeChat, QQ and Weibo clients once; the login handlers call it before
	 * they dereference these fields.
	 */
	private synchronized void initweichat_qq_weibo() {
		// api doubles as the built-once flag; synchronized keeps the delayed background setup and
		// a login tap from both building the clients.
		if (api != null)
			return;
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX);
		tencent = Tencent.createInstance(Constants.APP_ID_QQ, context);
		api.registerApp(Constants.APP_ID_WX);
		AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The handler later sends its result to weiboLogin, and onActivityResult passes other
		// request codes to it.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		weiboLogin = new WeiBoLogin(this);
	}

	/**
	 * Uses client SSO only: if the Weibo app is missing, a centred toast is shown and no other
	 * login is tried.
	 */
	public void loginweibo(View v) {
		initweichat_qq_weibo();
		if (StringUtil.isInstalled(context, "com.sina.weibo")) {
			mSsoHandler.authorizeClientSso(weiboLogin);// 客户端

		} else {
			Toast toast = Toast.makeText(context, "未安装微博", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 10);
			toast.show();
		}
	}

	public void loginmobile(View v) {
		startActivity(new Intent(context, RegView.class));
	}

	/**
	 * The login result comes back through onActivityResult to loginListener, which sets the token
	 * and then calls updateUserInfo.
	 */
	public void loginqq(View v) {
		initweichat_qq_weibo();
		if (StringUtil.isInstalled(context, "com.tencent.mobileqq")) {
			// A still-valid QQ session skips login and loads the profile straight away.
			if (!tencent.isSessionValid()) {
				Log.i("loginqq"
						+ "--------------------------------------------------------------------",
						"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
				tencent.login(this, "all", loginListener);
			} else {
				updateUserInfo();
			}

		} else {
			Toast toast = Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 10);
			toast.show();
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * 从QQ登录返回的数据中取出 access_token、expires_in 和 openid 并设置到 Tencent 实例
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		// A missing key throws from getString and the exception is swallowed, so the Tencent
		// session stays as it was.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty before any is set, so a half-filled response
			// never yields a partial session.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the QQ profile with the current token; on success the nickname becomes the stored
	 * username and the bind URL gets the avatar value appended.
	 */
	private void updateUserInfo() {
		Tencent mTencent = tencent;
		QQToken qqToken = mTencent.getQQToken();
		UserInfo mInfo = new UserInfo(this, qqToken);
		mInfo.getUserInfo(new IUiListener() {
			@Override
			public void onComplete(final Object response) {
				try {
					String r = response + "";
					Logi.i("" + r);
					try {
						JSONObject obj = (JSONObject) response;
						String username = obj.getString("nickname");
						// If figureurl_2 is absent, the nickname is appended to the bind URL in
						// its place.
						String userpic = username;
						try {
							userpic = obj.getString("figureurl_2");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// bind runs on its own thread, so the setlogin below shows the head area
						// at once, and a failed bind later switches it back to the login area.
						bind(Constants.HTTP_ONE_USERBING_QQ + userpic);

						shareData.putValue(Constants.LOGIN_USERNAME, username);
						setlogin();
					} catch (JSONException e) {
						Logi.p(e);
					}
				} catch (Exception e) {
					Logi.p(e);
				}
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onCancel() {
			}
		});
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					JSONObject json = (JSONObject) response;
					Log.i("\\t", "" + json);
					Toast.makeText(context, "" + json, Toast.LENGTH_LONG)
							.show();

				}

				@Override
				public void onCancel() {
				}
			};

		}
	}

	public void loginwechat(View v) {
		initweichat_qq_weibo();
		// Returns before sendReq if WeChat is not installed; initweichat_qq_weibo above guarantees
		// api is not null here.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "需要安装微信哦", Toast.LENGTH_SHORT).show();
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// state is the current epoch time in milliseconds, as a decimal string.
		req.state = System.currentTimeMillis() + "";
		api.sendReq(req);
	}

	public void to_head(View v) {
	}

	public void showtoast(View v) {
		Toast toast = Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}

	public void on_tabfour_feedback(View v) {
		startActivity(new Intent(this, FeedBackView.class));
	}

	public void on_tabfour_activity(View v) {
		String url = Constants.WEB_USER_FILE + "activity.html";
		startActivity(new Intent(this, Web_View.class).putExtra("url", url));
	}
	public void OffLine(View v) {
		startActivity(new Intent(context,OffLineView.class));
	}

	public void on_tabfour_notice(View v) {
		startActivity(new Intent(this, NoticeView.class));
	}

	public void setsave(View v) {
		startActivity(new Intent(this, SetSaveView.class));
	}

	public void setmenu(View v) {
		startActivity(new Intent(this, SetMenuView.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * An empty stored username means logged out: the SDK setup is scheduled and the login area is
	 * shown; otherwise the head area shows the stored nickname.
	 */
	public void setlogin() {
		if (shareData.getValue(Constants.LOGIN_USERNAME).equals("")) {
			Logi.i("delayinitweichat_qq_weibo...to");
			delayinitweichat_qq_weibo();
			li_four_login.setVisibility(View.VISIBLE);
			li_four_head.setVisibility(View.GONE);
		} else {
			Logi.i("no init ");
			li_four_head.setVisibility(View.VISIBLE);
			li_four_login.setVisibility(View.GONE);
			text_nick.setText(shareData.getValue(Constants.LOGIN_USERNAME));
		}
	}

	private AppApplication getAppCtx() {
		return (AppApplication) getApplication();
	}

	/**
	 * Any stored theme other than night, including an empty one, becomes night; only an exact
	 * night value switches back to day.
	 */
	@SuppressLint("NewApi")
	public void setnight(View v) {
		// Limited to API 11 and above, where Activity.recreate exists.
		if (Build.VERSION.SDK_INT > 10) {
			if (shareData.getValue(Constants.STATUS_THTEME).equals(
					Constants.STATUS_NIGHT))
				shareData.putValue(Constants.STATUS_THTEME, Constants.STATUS_DAY);
			else
				shareData.putValue(Constants.STATUS_THTEME,
						Constants.STATUS_NIGHT);
			shareData.putValue("firsttheme", "true");
			// Records tab FOUR and firsttheme before the parent is rebuilt, so the rebuilt parent
			// has them when it starts.
			getAppCtx().setAppData(Constants.SelectedTab, "FOUR");
			getParent().recreate();
		} else {
			Toast toast = Toast.makeText(this, "暂不支持该机型", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 10);
			toast.show();
		}

	}

	/**
	 * Reads the same stored theme value that setnight toggles; the selected state of both images
	 * follows night mode, and the label names the opposite mode.
	 */
	private void initnight() {
		if (shareData.getValue(Constants.STATUS_THTEME).equals(
				Constants.STATUS_NIGHT)) {
			setTheme(R.style.AppTheme_night);
			img_tabfour_head.setSelected(true);
			img_view_night.setSelected(true);
			text_view_night.setText(STATUS_DAY);
		} else {
			setTheme(R.style.AppTheme_day);
			img_tabfour_head.setSelected(false);
			text_view_night.setText(STATUS_NIGHT);
			img_view_night.setSelected(false);
		}
	}

	/**
	 * Turns a QQ login response into a session: the token is set, then the profile is loaded;
	 * errors and cancels are ignored.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			try {
				Log.i("onComplete"
						+ "--------------------------------------------------------------------",
						"AuthorSwitch_SDK: login complete");
				// The response object is converted to its string form and parsed again, so a
				// JSONObject response reaches initOpenidAndToken as a new JSONObject.
				JSONObject jsonObject = new JSONObject(arg0 + "");
				initOpenidAndToken(jsonObject);
				updateUserInfo();
			} catch (JSONException e) {
				Logi.p(e);
			}

		}
	}

	/**
	 * This single listener serves both tencent.login and Tencent.onActivityResultData.
	 */
	IUiListener loginListener = new BaseUiListener() {
	};

	// 微博登录
	class WeiBoLogin implements WeiboAuthListener {
		private Context context;
		private Oauth2AccessToken mAccessToken;
		private UsersAPI mUsersAPI;
		private AuthInfo mAuthInfo;

		public WeiBoLogin(Context c) {
			context = c;
		}

		@Override
		public void onComplete(Bundle arg0) {
			// Only a valid token is saved and used for the user lookup; an invalid one ends the
			// flow without any message.
			mAccessToken = Oauth2AccessToken.parseAccessToken(arg0);
			mUsersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY",
					mAccessToken);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}

		/**
		 * An empty response is ignored; name is required, and when uid is missing the name is
		 * appended to the Weibo bind URL instead.
		 */
		private RequestListener mListener = new RequestListener() {
			@Override
			public void onComplete(final String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject obj = new JSONObject(response);
						String username = obj.getString("name");
						String userid = username;
						try {
							userid = obj.getString("uid");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						bind(Constants.HTTP_ONE_USERBING_WB + userid);
						shareData.putValue(Constants.LOGIN_USERNAME, username);
						setlogin();
						return;
					} catch (Exception e) {
						Logi.p(e);
					}
				}
			}

			@Override
			public void onWeiboException(WeiboException arg0) {
			}
		};
	}

	/**
	 * Results with CHANNELRESULT are left alone here, the two listed request codes go to Tencent,
	 * and every other code goes to the Weibo SSO handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != Constants.CHANNELRESULT) {
			// QQ 登录 / 应用吧的回调请求码
			if (requestCode == 11101
					|| requestCode == 10102) {
				Tencent.onActivityResultData(requestCode, resultCode, data,
						loginListener);
			} else {
				// mSsoHandler exists only after initweichat_qq_weibo has run, so the handler is
				// skipped until then.
				if (mSsoHandler != null) {
					mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login state is refreshed each time the tab comes back, such as after returning from
		// RegView.
		setlogin();
	}

	/**
	 * Requests the bind URL off the UI thread and stores the returned uid; on any network or JSON
	 * failure the stored name is cleared again, so the panel offers the logins.
	 */
	public void bind(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String tmp = LoadDataFromServer.doget(url);
					JSONObject jo = new JSONObject(tmp);
					String userid = jo.getString("uid");
					// On success only the user id is stored; the username was already stored by
					// the login listener.
					shareData.putValue(Constants.LOGIN_USERID, userid);
				} catch (Exception e) {
					Logi.p(e);
					// The reset goes to the UI thread because setlogin changes view visibility and
					// text.
					runOnUiThread(new Runnable() {
						public void run() {
							shareData.putValue(Constants.LOGIN_USERNAME, "");
							setlogin();
						}
					});
				}
			}
		}).start();
	}

}
