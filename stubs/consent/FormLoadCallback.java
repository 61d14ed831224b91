// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package consent;

/** Told when a consent form fails to load. */
public interface FormLoadCallback {
    void onFailure(ConsentError.FormError error);
}
