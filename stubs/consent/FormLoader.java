// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package consent;

import java.util.concurrent.atomic.AtomicReference;

/** Loads the consent form and keeps the callback waiting for it. */
public final class FormLoader {
    public final AtomicReference<FormLoadCallback> pendingCallback = new AtomicReference<>();
}
