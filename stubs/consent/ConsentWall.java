// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package consent;

import android.content.Context;
import android.webkit.WebView;

import app.webview.NavigationWebViewClient;
import client.ConsentUrlHandler;

/** The web view that shows the consent form; consent:// links go to its handler. */
public final class ConsentWall extends WebView {
    public final ConsentUrlHandler urlHandler;
    public boolean wallHtmlLoaded;

    public ConsentWall(Context context, ConsentUrlHandler urlHandler) {
        super(context);
        this.urlHandler = urlHandler;
        setWebViewClient(new NavigationWebViewClient(this));
    }
}
