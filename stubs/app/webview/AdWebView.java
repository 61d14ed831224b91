// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package app.webview;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.k9;
import com.google.android.gms.internal.ads.mr0;

/** The web view an ad is shown in; it loads nothing by itself. */
public final class AdWebView extends WebView {
    public final Context context;
    public Listener adListener;
    public UrlProcessor urlProcessor;

    public AdWebView(Context context) {
        super(context);
        this.context = context;
        setWebViewClient(new NavigationWebViewClient(0, this));
    }

    public String getBaseUrl() {
        return "https://ads.invalid/";
    }

    /** Sets the view's height in pixels; 0 hides the ad. */
    public void updateHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        setLayoutParams(params);
        setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /** Told of the ad's load result and clicks. */
    public interface Listener {
        void onLoadError(mr0 error) throws RemoteException;

        void onLoadFailed(int code) throws RemoteException;

        void onAdLoaded() throws RemoteException;

        void onAdClicked() throws RemoteException;

        void onAdOpened() throws RemoteException;
    }

    /** Rewrites a clicked ad URL before it is opened. */
    public interface UrlProcessor {
        Uri a(Uri uri, Context context, View view, android.app.Activity activity) throws k9;
    }
}
