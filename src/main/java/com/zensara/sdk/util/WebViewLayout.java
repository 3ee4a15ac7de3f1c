/*
 * Wraps a single WebView that fills this relative layout, built entirely in the constructor and
 * handed out through the getter.
 */
package com.zensara.sdk.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import tv.big9.otg.asia.R;

public class WebViewLayout extends RelativeLayout {

	private WebView theWebView;
	
	public WebViewLayout(Context context) {
		super(context);
		
		theWebView = new WebView(context);
		theWebView.setId(R.anim.tooltip_enter);
		
		// Because it is not a scroll container, the web view gives the window no reason to shrink
		// when the soft keyboard opens.
		theWebView.setScrollContainer(false);
		
		RelativeLayout.LayoutParams webViewLayoutParams = 
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
    		RelativeLayout.LayoutParams.FILL_PARENT);
		webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
		theWebView.setLayoutParams(webViewLayoutParams);		
		
		addView(theWebView);
		
	}

	public WebView getTheWebView() {
		return theWebView;
	}

}
