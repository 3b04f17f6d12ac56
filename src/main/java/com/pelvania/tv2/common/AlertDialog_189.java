/*
 * Shows a WebView dialog sized to three quarters of the screen and loads an inline page that
 * immediately redirects to the address built by create. While the page loads, the text view shows
 * the load percentage. Every link the page follows stays inside this WebView and is checked for
 * "res_code=0". On that match the dialog dismisses itself, stores a username value through
 * ShareData, shows a toast and calls back the RegView. create must run before any navigation,
 * because it stores the RegView that the WebViewClient uses; writeHtml is separate from that flow.
 */
package com.pelvania.tv2.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.util.StringUtil;
import com.pelvania.tv2.view.RegView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class AlertDialog_189  extends Dialog {

    WebView webview;
    TextView  textview;
    Context context;
    RegView regView;
    public AlertDialog_189(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_189, null);
        // On a 1920x1080 screen this gives a 1440x810 content area, and the same size is passed
        // again to setContentView below.
        int width = StringUtil.getScreenWidth(context)*3/4;
        int height =  StringUtil.getScreenHeight(context)*3/4;
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        webview = (WebView)view.findViewById(R.id.webview);
        textview = (TextView)view.findViewById(R.id.textview);
        webview.setWebViewClient(new commandView());
        webview.setWebChromeClient(new commandChrome());
        WebSettings webSettings = webview.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setContentView(view, new ViewGroup.LayoutParams(width,height));
    }

    public void create( String str,String data,RegView regliew) {
        // Both the link and the script point to str + "?" + data, so data must already be in
        // query-string form; the script navigates as soon as the page loads, and the link is a
        // fallback the user can press.
        String html_6 = "<html><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>" +
                "<meta name='viewport' content='width=640, user-scalable=no, target-densitydpi=device-dpi'>" +
                "\t<meta charset='UTF-8'>"+
                "<head></head><body  style='text-align: center;'>" +
                "<div style='    font-size: 1.5em;" +
                "    margin-top: 7em;" +
                "    text-align: center;'> <a style='text-decoration: none;' href='"+str+"?"+data+"' >loading...\t\t" +
                "</div>" +
                "<script>function load(){" +
                    "document.location.href='"+(str+"?"+data) +"';} load();"+
                    "</script>"+
                    "    </body></html>";
        regView = regliew;
       // The base URL gives the inline page that origin, so relative references resolve against it
       // and the redirect starts from that site.
       webview.loadDataWithBaseURL("http://open.189.cn/",html_6, "text/html", "UTF-8",null);
    }

    class commandChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The percentage is shown while it is below 100 and the view is hidden at 100; nothing
            // makes it visible again, so later loads in the same dialog show no number.
            if(newProgress==100){
                textview.setVisibility(View.GONE);
            }else{
                textview.setText(""+newProgress );
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Deletes any existing file, creates an empty one and writes cont followed by a line
     * separator; because the file was just recreated, the append flag writes into an empty file.
     * Any I/O error is printed and swallowed, so the caller gets no failure signal.
     */
    public void writeHtml(String fileName, String cont) {
        try{
            File f = new File(fileName);
            if(f.exists()){
                f.delete();
            }
            f.createNewFile();
            FileWriter filerWriter = new FileWriter(f, true);//true,则追加写入 false,则覆盖写入
            BufferedWriter bufWriter =new BufferedWriter(filerWriter);
            try {
                bufWriter.write(cont);
                bufWriter.newLine();
            } finally {
                bufWriter.close();
                filerWriter.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public class commandView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logi.i("shouldOverrideUrlLoading"+url);
            // Matching is a plain substring test on the whole URL, so the marker can sit anywhere
            // in the query or path.
            if(url.contains("res_code=0")){
                dismiss();
                ShareData shareData = new ShareData(context);
                shareData.putValue(Constants.LOGIN_USERNAME, "会员用户");
                Toast.makeText(context,"操作成功...", Toast.LENGTH_SHORT).show();
                regView.onBackPressed();
            }
            // Returning true after loading the URL here keeps every navigation inside this WebView
            // instead of handing it to another app; the URL is still loaded even after a success
            // match has dismissed the dialog.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are only logged; the dialog stays open showing whatever the WebView
            // renders.
            Logi.e("errorCode"+errorCode+" description"+description +failingUrl );
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }
}
