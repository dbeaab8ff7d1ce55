/*
 * Shows the web page whose URL arrives in the launching intent, in a WebView with JavaScript, DOM
 * storage, file access and pinch zoom enabled. A chrome client drives an animated progress bar
 * and, on each received title, sets the toolbar title from the current history entry; the page
 * client keeps the default error handling. The WebView is destroyed together with the activity.
 */
package com.velvatra.metacollection.android.controller.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;

public class WebActivity extends BaseActivity {

    /**
     * Extra name under which launch stores the URL and onCreate reads it back.
     */
    public static final String KEY = "WebActivity";


    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.KEY, url);
        context.startActivity(intent);
    }


    /**
     * 获取布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    private ProgressBar mProgressBar;
    private WebView webView;
    /**
     * Kept across progress callbacks so each new update cancels the animation still running from
     * the previous one.
     */
    ValueAnimator animator;
    private Toolbar title;

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
        title = findViewById(R.id.title);

        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);                          // 设置是否支持变焦
        settings.setBuiltInZoomControls(true);                  // 设置是否使用内置的缩放机制
        settings.setDisplayZoomControls(false);                 // 设置是否使用屏幕上的缩放控制按钮，默认为true
        settings.setDomStorageEnabled(true);                     //设置适应Html5
        settings.setAllowFileAccess(true);       //可以读取文件
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY));

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setAnimation(mProgressBar, newProgress);
            // The bar is hidden at 100 even if the animation toward 100 is still running, and
            // shown again when the next page starts loading.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title argument is ignored; the toolbar shows the title of the current history
            // entry instead.
            showWebTitle();
        }
    }

    private void showWebTitle() {
        // The list is a copy, and its current item is null before anything has loaded, hence the
        // check below.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        WebHistoryItem currentItem = webBackForwardList.getCurrentItem();
        if (currentItem != null) {
            initSystemToolbar(title, currentItem.getTitle());
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

    }

    /**
     * Animates from the bar's current value to the new one over 2000ms: at 30 with a new value of
     * 70 it runs from 30 to 70, and a cancelled run leaves the bar where it stopped, so the next
     * run starts from there.
     */
    private void setAnimation(final ProgressBar progressBar, int progress) {
        try {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(progressBar.getProgress(), progress);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is printed rather than thrown, so onDestroy returns normally
        // after super.onDestroy has already run.
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
