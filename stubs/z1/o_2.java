// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package z1;

/** Publisher privacy setting of the request configuration. */
public final class o_2 {
}
