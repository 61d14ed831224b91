// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package client;

import java.util.ArrayList;
import java.util.List;

import consent.FormLoader;

/** Receives the consent:// messages of the consent wall. */
public final class ConsentUrlHandler {
    public final Object formLoader = new FormLoader();
    public final List<String> handled = new ArrayList<>();

    public void handleUrl(String url) {
        handled.add(url);
    }
}
