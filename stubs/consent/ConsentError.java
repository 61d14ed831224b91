// Stand-in for the ad and consent SDK, which cannot be had here: only the members this app calls.
package consent;

/** A consent form error with its code. */
public final class ConsentError {
    public final String message;
    public final int code;

    public ConsentError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public FormError toError() {
        return new FormError(code, message);
    }

    /** The error as the form callback receives it. */
    public static final class FormError {
        public final int errorCode;
        public final String message;

        public FormError(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }
}
