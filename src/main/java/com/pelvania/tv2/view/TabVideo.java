/*
 * Plays a fixed, comma-joined list of remote MP4 segments through MulVideoView, starting on its
 * own three seconds after creation or when startPlay is called. On a rotation it fits the video to
 * the screen and resizes the player container. Stopping or destroying the activity releases the
 * player, and key events go to the player before default handling.
 */
package com.pelvania.tv2.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.MulVideoView;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.StringUtil;

public class TabVideo extends BaseActivity{

 FrameLayout  li_show;
 MulVideoView mVideoView;
 Button btn_start;
 /**
  * Five URLs joined by commas in one string, which is passed whole to startPlay.
  */
 String remoteUrl="http://vod.cntv.lxdns.com/flash/mp4video52/TMS/2016/06/13/2b4831ea65404ceeb0bc8802783e0017_h264418000nero_aac32-1.mp4,"
  +"http://vod.cntv.lxdns.com/flash/mp4video52/TMS/2016/06/13/2b4831ea65404ceeb0bc8802783e0017_h264418000nero_aac32-2.mp4,"
  +"http://vod.cntv.lxdns.com/flash/mp4video52/TMS/2016/06/13/2b4831ea65404ceeb0bc8802783e0017_h264418000nero_aac32-3.mp4,"
  +"http://vod.cntv.lxdns.com/flash/mp4video52/TMS/2016/06/13/2b4831ea65404ceeb0bc8802783e0017_h264418000nero_aac32-4.mp4,"
  +"http://vod.cntv.lxdns.com/flash/mp4video52/TMS/2016/06/13/2b4831ea65404ceeb0bc8802783e0017_h264418000nero_aac32-5.mp4"
 ;

 
  @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.view_two_b);
  li_show=(FrameLayout) findViewById(R.id.li_show);
  btn_start=(Button) findViewById(R.id.btn_start);
  mVideoView=(MulVideoView) findViewById(R.id.video_2);
  startPlayLater();
  
 }
 
 public void startPlay(View v){
  mVideoView.startPlay(mcontext, remoteUrl);
 }
 
 public void startPlayLater(){
  new Thread(new Runnable() {
   @Override
   public void run() {
    try {
    // An interrupted sleep is ignored, and playback still starts.
    Thread.sleep(3000);
    } catch (Exception e) {
    }
    // startPlay is called back on the UI thread because it works with the player view.
    runOnUiThread(new Runnable() {
     
     @Override
     public void run() {

      mVideoView.startPlay(mcontext, remoteUrl);
      
     }
    });
    
   }
  }).start();
  
 }
 
 @Override
 protected void onStop() {
  super.onStop();
  
  
  
  // onStop and onDestroy both call the player's onDestroy, so it runs twice when the activity is
  // finished.
  mVideoView.onDestroy();
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  mVideoView.onDestroy();
 }


 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  mVideoView.onKeyDown(keyCode,event);
  return super.onKeyDown(keyCode, event);
 }

 @Override
 public void onConfigurationChanged(Configuration newConfig){ 
  Logi.i("onConfigurationChanged");
     super.onConfigurationChanged(newConfig);
     if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
      changVideoSize(true);
  }else{
      changVideoSize(false);
  }
 }
 
 /**
  * Fits the video into the screen keeping its aspect ratio and lays out the container for the orientation.
  * @param aIsLandScape
  */
 private void changVideoSize(boolean aIsLandScape){
     int vW = StringUtil.getScreenWidth(this);
     int vH = StringUtil.getScreenHeight(this);
     StringUtil.getDensity(this);
     
     int videoW = mVideoView.getmVideoWidth();
     int videoH = mVideoView.getmVideoHeight();
     // The video is first scaled to the screen width, and if it is then too tall it is scaled to
     // the height instead. Landscape 1920x1080 with a 640x360 video gives scale 3.0 and height
     // 1080, which fits, so the size is 1920x1080. Portrait 1080x1920 gives scale 1.6875 and
     // height 607.5, so the size is 1080x607.
     float scale  = (float)vW / videoW;
     float scaleH = scale * videoH;
     if(scaleH >  vH){
      scale = (float)vH / videoH;
      vW = (int) (scale* videoW);
     }else{
      vH = (int) (scaleH );
     }

     Logi.i("changVideoSize w : "+ vW + ", h : "+ vH);
     // a video not yet prepared has no size (0): the player then keeps its layout's size
     if(videoW > 0 && videoH > 0){
      mVideoView.setVideoScale(vW, vH);
     }
     if(aIsLandScape){
      btn_start.setVisibility(View.GONE);
      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams
       (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      li_show.setLayoutParams(rl);
        
     }else{
      // Adding 0.5 rounds the dimension to the nearest pixel before it becomes the fixed portrait
      // height.
      int hs = (int)(this.getResources().getDimension(R.dimen.video_height) + 0.5);
      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams
       (RelativeLayout.LayoutParams.MATCH_PARENT, hs);
      li_show.setLayoutParams(rl);
      btn_start.setVisibility(View.VISIBLE);
     }
 }
 
}
