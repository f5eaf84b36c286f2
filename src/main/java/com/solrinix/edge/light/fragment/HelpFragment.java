/*
 * Displays a bundled HTML help page in a WebView. onCreateView keeps the inflated root, so
 * onActivityCreated, which runs after it, can find the WebView. It then loads either a one-shot
 * asset named in pendingAsset or a default page chosen by language.
 */
package com.solrinix.edge.light.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrinix.edge.light2.R;

import java.util.Locale;

public class HelpFragment extends BaseLightFragment {

  /**
   * Asset file name for the next help page opened. onActivityCreated consumes it and resets it to
   * null, so later openings fall back to the default page.
   */
  public static String pendingAsset;

  private View rootView;

  @Override
  public ViewPredicate createActionHandler() {
    return null;
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.help);
  }

  @Override
  protected String getPageName() {
    return "帮助";
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    WebView webView = (WebView) rootView.findViewById(R.id.web_view);
    if (pendingAsset == null) {
      // Only the language code is compared, so any Chinese locale, simplified or not, gets
      // help-zh.html.
      if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
        webView.loadUrl("file:///android_asset/help-zh.html");
      } else {
        webView.loadUrl("file:///android_asset/help.html");
      }
    } else {
      webView.loadUrl("file:///android_asset/" + pendingAsset);
      pendingAsset = null;
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.help, null);
    return rootView;
  }
}
