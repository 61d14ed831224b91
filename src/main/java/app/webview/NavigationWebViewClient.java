package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.ads.k9;
import com.google.android.gms.internal.ads.mr0;
import com.google.android.gms.internal.ads.ts;
import com.ralvalor.irremotecreator.MainActivity;

import client.AdClientRegistry;
import client.ConsentUrlHandler;

import consent.ConsentError;
import consent.ConsentWall;
import consent.FormLoadCallback;
import consent.FormLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

// mode 0 serves an AdWebView, mode 1 a ConsentWall, any other mode the MainActivity
public final class NavigationWebViewClient extends WebViewClient {
    /**
     * The owner the callbacks act on, cast to ConsentWall, AdWebView or MainActivity according to
     * mode; a mismatched pair throws ClassCastException on the first callback that casts it.
     */
    public final Object target;
    
    /**
     * Picks the branch in every override; it is final, so one client serves one owner for its
     * whole life.
     */
    public final int mode;

    /**
     * The caller must pass a target whose type matches mode; nothing here checks it.
     */
    public NavigationWebViewClient(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Same as passing mode 1 and the wall to the other constructor.
     */
    public NavigationWebViewClient(final ConsentWall consentWall) {
        mode = 1;
        target = consentWall;
    }


    @Override
    public final void onLoadResource(final WebView webview, final String s) {
        switch (mode) {
            default:
                super.onLoadResource(webview, s);
                return;

            case 1:
                final ConsentWall consentWall = (ConsentWall) target;
                // The null check comes first so startsWith is never called on a null URL;
                // non-consent resources load normally.
                if (s == null || !s.startsWith("consent://")) {
                    return;
                }
                consentWall.urlHandler.handleUrl(s);
                return;
        }
    }
    /**
     * In mode 1 the flag is set on the first finished page only; later finishes return at once, so
     * the debug line is logged a single time per wall.
     */
    @Override
    public final void onPageFinished(final WebView webview, final String s) {
        switch (mode) {
            default:
                super.onPageFinished(webview, s);
                return;

            case 1:
                final ConsentWall consentWall = (ConsentWall) target;
                // A wall whose flag is already true skips both the log and the assignment.
                if (consentWall.wallHtmlLoaded) {
                    return;
                }
                Log.d("UserMessagingPlatform", "Wall html loaded.");
                consentWall.wallHtmlLoaded = true;
                return;
        }
    }

    /**
     * Four-argument error callback with errorCode n, description s and failingUrl s2. Mode 1 turns
     * the error into a ConsentError for the form loader.
     */
    @Override
    @Deprecated
    public final void onReceivedError(final WebView webview, final int n, final String s, final String s2) {
        switch (mode) {
            default:
                super.onReceivedError(webview, n, s, s2);
                return;

            case 1:
                final ConsentUrlHandler urlHandler = ((ConsentWall) target).urlHandler;
                // Fields go in code, URL, description order. For example, n -6, s2 "form.html" and
                // s "connection refused" give "WebResourceError(-6, form.html): connection
                // refused".
                final ConsentError consentError = new ConsentError(String.format(Locale.US, "WebResourceError(%d, %s): %s", n, s2, s), 2);
                // getAndSet(null) takes the waiting callback and clears it in one step, so a
                // second error for the same load finds null and reports nothing.
                final FormLoadCallback callback = (FormLoadCallback) ((FormLoader) urlHandler.formLoader).pendingCallback.getAndSet(null);
                // With no callback waiting, control drops out of the switch and the method ends
                // without calling super.
                if (callback != null) {
                    callback.onFailure(consentError.toError());
                    return;
                }
        }
    }

    /**
     * Only mode 1 handles this request-based overload here. The platform default for it forwards
     * the URL string to the String overload below, which is where mode 0 and the other modes do
     * their work.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webview, final WebResourceRequest request) {
        switch (mode) {
            default:
                return super.shouldOverrideUrlLoading(webview, request);

            case 1:
                final String s = request.getUrl().toString();
                final ConsentWall consentWall = (ConsentWall) target;
                if (s == null || !s.startsWith("consent://")) {
                    return false;
                }
                consentWall.urlHandler.handleUrl(s);
                return true;
        }
    }

    /**
     * Returns true when the app handled the URL and the WebView must not load it, false to let it
     * load. Although default is written first, Java still matches case 1 and case 0 before falling
     * back to it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webview, final String s) {
        final AdWebView adWebView;
        switch (mode) {
            default:
                // Help links use a kwl: scheme. The four prefix characters are cut off and the
                // rest is URL-decoded, so "kwl:ug%5Fstart" becomes "ug_start" and "kwl:intro.html"
                // becomes "intro.html".
                if (s.startsWith("kwl:")) {
                    // Starts empty, so a failed decode matches none of the names below and the
                    // link only returns true.
                    String decode = "";
                    try {
                        decode = URLDecoder.decode(s.substring(4), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Each name below is tested on its own, and a decoded name matching none of
                    // them is ignored. Both "ug_start" and "index.html" load the index asset.
                    if (decode.equals("ug_start")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/index.html");
                        // The click sound plays only when a sound id is loaded and sound is on.
                        // SoundPool.play takes left and right volume (both clickVolume here), priority
                        // 0, no loop, and a 1.5x playback rate.
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        // The vibration needs both a vibrator and haptics enabled.
                        // Vibrator.vibrate(long) takes linkVibrateMillis as a duration in milliseconds.
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    // Same pattern for each page name: load the matching asset into helpView, then
                    // play the same sound and vibration feedback under the same conditions.
                    if (decode.equals("index.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/index.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("intro.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/intro.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("fileio.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/fileio.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("list.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/list.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("edit.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/edit.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("edit_background.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/edit_background.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("edit_design.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/edit_design.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("edit_ir_pattern.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/edit_ir_pattern.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("settings.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/settings.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("more_ir.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/more_ir.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("examples.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/examples.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    if (decode.equals("ref.html")) {
                        ((MainActivity)target).helpView.loadUrl("file:///android_asset/ref.html");
                        if ((((MainActivity)target).clickSoundId != 0) && ((MainActivity)target).soundEnabled) {
                            ((MainActivity)target).soundPool.play(((MainActivity)target).clickSoundId, ((MainActivity)target).clickVolume, ((MainActivity)target).clickVolume, 0, 0, 1.5f);
                        }
                        if (((MainActivity)target).hasVibrator && ((MainActivity)target).hapticsEnabled) {
                            (((MainActivity)target).vibrator).vibrate(((MainActivity)target).linkVibrateMillis);
                        }
                    }
                    // The store search opens only while adTestMode is true.
                    if (decode.equals("ug_moreapps")) {
                        if (((MainActivity)target).adTestMode) {
                            final Intent intent = new Intent("android.intent.action.VIEW");
                            // If no activity can take the market: URI, the catch falls back to a
                            // web page; if that fails too, the tap is dropped silently.
                            intent.setData(Uri.parse("market://search?q=pub:sampledev"));
                            try {
                                ((MainActivity)target).startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                try {
                                    final Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://www.sampledev.example/apps.html"));
                                    ((MainActivity)target).startActivity(intent2);
                                } catch (ActivityNotFoundException ignored) {}
                            }
                        }
                    }
                    // The privacy and web links open in whatever activity handles the https
                    // intent; without one, the ActivityNotFoundException is swallowed and nothing
                    // happens.
                    if (decode.equals("privacy")) {
                        final Intent privacyIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.sampledev.example/privacy_policy/b/049pp3.html"));
                        try {
                            ((MainActivity)target).startActivity(privacyIntent);
                        } catch (ActivityNotFoundException e) {}
                    }
                    if (decode.equals("web")) {
                        final Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.sampledev.example/"));
                        try {
                            ((MainActivity)target).startActivity(webIntent);
                        } catch (ActivityNotFoundException e) {}
                    }
                } else {
                    // Any URL without the kwl: prefix goes to an external viewer instead of
                    // loading inside the help view.
                    try {
                        ((MainActivity)target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                    } catch (ActivityNotFoundException e) {}
                }
                // Both the kwl: branch and the external branch end here, so the help view does not
                // navigate by itself.
                return true;
            case 1:
                final ConsentWall consentWall = (ConsentWall) target;
                if (s == null || !s.startsWith("consent://")) {
                    return false;
                }
                consentWall.urlHandler.handleUrl(s);
                return true;
            
                
                
            case 0:
                adWebView = (AdWebView) target;
                // pages under the ad's own base URL load inside the web view
                if (s.startsWith(adWebView.getBaseUrl())) {
                    return false;
                }
                if (s.startsWith("gmsg://noAdLoaded")) {
                    if (adWebView.adListener != null) {
                        try {
                            adWebView.adListener.onLoadError(mr0.n1(3, null, null));
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    // The listener is null-checked again with its own try, so a RemoteException
                    // from the first call is logged and this second call still runs.
                    if (adWebView.adListener != null) {
                        try {
                            adWebView.adListener.onLoadFailed(3);
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    // Height 0 collapses the ad view after both listener calls.
                    adWebView.updateHeight(0);
                } else if (s.startsWith("gmsg://scriptLoadFailed")) {
                    if (adWebView.adListener != null) {
                        try {
                            adWebView.adListener.onLoadError(mr0.n1(1, null, null));
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    if (adWebView.adListener != null) {
                        try {
                            adWebView.adListener.onLoadFailed(0);
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    adWebView.updateHeight(0);
                } else if (s.startsWith("gmsg://adResized")) {
                    if (adWebView.adListener != null) {
                        try {
                            adWebView.adListener.onAdLoaded();
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    final String queryParameter = Uri.parse(s).getQueryParameter("height");
                    int height = 0;
                    // A missing or empty parameter skips the parse and keeps height 0. A value
                    // such as "abc" throws NumberFormatException, which is caught and also leaves
                    // 0, so the view collapses.
                    if (!TextUtils.isEmpty(queryParameter)) {
                        try {
                            height = AdClientRegistry.instance.util.l(adWebView.context, Integer.parseInt(queryParameter));
                        } catch (NumberFormatException e) {}
                    }
                    adWebView.updateHeight(height);
                } else if (!s.startsWith("gmsg://")) {
                    if (adWebView.adListener != null) {
                        try {
                            // Both calls share one try, so if onAdClicked throws RemoteException,
                            // onAdOpened is skipped for this click.
                            adWebView.adListener.onAdClicked();
                            ((AdWebView)target).adListener.onAdOpened();
                        } catch (RemoteException e) {
                            ts.i("#007 Could not call remote method.", e);
                        }
                    }
                    String url = s;
                    // Without a urlProcessor the URL opens unchanged; with one, its result
                    // replaces the parsed URI.
                    if (adWebView.urlProcessor != null) {
                        Uri parse = Uri.parse(s);
                        try {
                            parse = adWebView.urlProcessor.a(parse, adWebView.context, null, null);
                        } catch (k9 e) {
                            // If the call throws k9, parse still holds the original URI, so the
                            // click opens the unprocessed URL.
                            ts.h("Unable to process ad data", e);
                        }
                        url = parse.toString();
                    }
                    // The intent starts from the ad view's context. If no activity handles the
                    // URI, the click is dropped after the listener was already told the ad opened.
                    final Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setData(Uri.parse(url));
                    try {
                        adWebView.context.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {}
                }
                // Once past the base-URL check, the method returns true here, so the WebView loads
                // none of these URLs itself.
                return true;
        }
    }

    /**
     * Only mode 0 acts on this request-based error callback. For mode 1 and the others, the
     * platform default passes main-frame errors on to the deprecated four-argument overload above,
     * which is how the consent wall sees them.
     */
    @Override
    public final void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
        switch (mode) {
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;

            case 0:
                final AdWebView adWebView = (AdWebView) target;
                if (adWebView.adListener != null) {
                    try {
                        adWebView.adListener.onLoadError(mr0.n1(1, null, null));
                    } catch (RemoteException e) {
                        ts.i("#007 Could not call remote method.", e);
                    }
                }
                // Each listener call has its own null check and try, so a failure in the first
                // still lets the second run.
                if (adWebView.adListener != null) {
                    try {
                        adWebView.adListener.onLoadFailed(0);
                    } catch (RemoteException e) {
                        ts.i("#007 Could not call remote method.", e);
                    }
                    return;
                }
                return;
        }
    }
}
