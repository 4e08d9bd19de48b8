/*
 * Shows a web page inside the fragment: the title and url come from the arguments, each empty when
 * absent, so getArguments must not be null. The page loads with JavaScript on, and the plain
 * WebViewClient keeps followed links inside this WebView.
 */
package mm.app.packagee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import mm.app.packagee.R;

public class WebViewFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        ((TextView) rootView.findViewById(R.id.top_bar_title)).setText(getArguments().getString("title", ""));
        WebView webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url", ""));
        return rootView;
    }
}
