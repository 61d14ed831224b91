/*
 * Robolectric tests of the banner and consent web views and the gesture dialog. The first test
 * moves between modes and opens and closes dialogs, checking after each step whether the banner
 * container hangs in rootLayout. The others feed URLs straight to the web view clients or pick a
 * dialog item and confirm it.
 */
package com.ralvalor.irremotecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.internal.ads.md0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.SettingsHost;
import app.listeners.RemoteCodec;
import app.webview.AdWebView;
import client.ConsentUrlHandler;
import consent.ConsentWall;
import f2.e2_2;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {
    @Test
    public void consentCheckPlacesTheBannerOnlyInUseModeAndOutsideDialogs() throws Exception {
        waitFor(() -> MainActivity.initDone);
        // the check places the ad 20 ms later: in the list it is only built
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(MainActivity.adLayoutAdded);
        assertTrue(MainActivity.irInitialized);
        assertEquals("G", e2_2.a().b.c);
        // After the imported script is parsed no overlay may show, so the following tap goes to
        // the screen itself.
        RemoteCodec.parseScript(ImportTest.script());
        assertFalse(MainActivity.overlayVisible);
        tap(MainActivity.screenWidth * 0.1f, MainActivity.screenHeight - 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(MainActivity.rootLayout, activity.adContainer.getParent());
        tapMenuBar(0);
        // Item 0 opens the settings dialog; while it shows the banner is detached, and dismissing
        // it puts the banner back.
        assertEquals(null, activity.adContainer.getParent());
        latestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(MainActivity.rootLayout, activity.adContainer.getParent());
        tapMenuBar(2);
        // Item 2 in use mode returns to the list, mode 0, where the banner stays off the screen.
        assertEquals(0, MainActivity.mode);
        assertEquals(null, activity.adContainer.getParent());
    }

    @Test
    public void adMessagesReachTheListenerAndSetTheHeight() throws Exception {
        AdWebView ad = new AdWebView(activity);
        ad.adListener = mock(AdWebView.Listener.class);
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "gmsg://adResized?height=50");
        verify(ad.adListener).onAdLoaded();
        // The height in the message is in dp, scaled by display density: at density 2, 50 becomes
        // 100 px.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), ad.getLayoutParams().height);
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "gmsg://noAdLoaded");
        // A failed load reports code 3 to the listener and collapses the view to zero height.
        verify(ad.adListener).onLoadFailed(3);
        assertEquals(0, ad.getLayoutParams().height);
        // a clicked link that no installed app opens is consumed without a crash
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, starting a link no app resolves throws; the client must still
        // return true and report the click.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nosuchapp://open"));
        verify(ad.adListener).onAdClicked();
        ConsentWall wall = new ConsentWall(activity, new ConsentUrlHandler());
        assertTrue(shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, "consent://dismiss"));
        // The consent view hands the URL to its handler, which records it as its first handled
        // entry.
        assertEquals("consent://dismiss", wall.urlHandler.handled.get(0));
    }

    @Test
    public void shakeChosenInTheGestureDialogIsStored() {
        SettingsHost host = new SettingsHost(activity);
        AlertDialog dialog = host.showGestureDialog("remote data");
        // Position 1 is the second list item; confirming with the positive button must then store
        // it and set proceeded.
        dialog.getListView().performItemClick(null, 1, 1);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(md0.SHAKE, host.gestureSettings.gesture);
        assertTrue(host.proceeded);
    }
}
