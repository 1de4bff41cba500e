/*
 * Hides the genre title and tabs as the track lists do, titles the toolbar from "title", and
 * returns a bare WebView loading "url" as the fragment's whole view.
 */
package com.priverex.free.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.ck;

/**
 * Shows the page at the "url" argument, titled with "title".
 */
public class WebPageFragment extends android.support.v4.app.j {

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((ck) c()).g().a(b().getString("title"));
		((ck) c()).g().a(true);
		c().findViewById(R.id.genre_title).setVisibility(View.GONE);
		c().findViewById(R.id.tab_layout).setVisibility(View.GONE);

		WebView webView = new WebView(c());
		// With a WebViewClient set, links followed inside the page load in this view instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(b().getString("url"));
		return webView;
	}
}
