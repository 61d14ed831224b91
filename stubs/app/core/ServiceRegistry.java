// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package app.core;

import app.dialogs.IntentLauncher;

/** Shared SDK services. */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public final IntentLauncher intentLauncher = new IntentLauncher();
}
