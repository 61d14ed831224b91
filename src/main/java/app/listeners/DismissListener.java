/*
 * Dismiss handler shared by several dialogs. The index chooses which visibility flag to clear:
 * dialogVisible for 0, nightModeDlgVisible for 1, and confirmDeleteDlgVisible for 2 and above. The
 * same ad-container check then runs in every case. The container is put back only when none of the
 * three flags is still set, adsAllowed is true and MainActivity.mode is 2. Its layout is created
 * on first need, and overlayVisible keeps it from being added to rootLayout twice.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ralvalor.irremotecreator.MainActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int index;
    public final MainActivity activity;

    public DismissListener(MainActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        int i = this.index;
        final MainActivity activity1 = this.activity;
        // Each branch clears its own flag before the check, so the check sees this dialog as
        // closed. For example, dismissing the night-mode dialog (index 1) while dialogVisible is
        // still true leaves the container hidden.
        switch (i) {
            case 0:
                activity1.dialogVisible = false;
                if (activity1.adsAllowed && !activity1.nightModeDlgVisible && !activity1.confirmDeleteDlgVisible && MainActivity.mode == 2) {
                    // createAdLayout is called only while adLayoutAdded is false.
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    // adLayoutAdded is read again after createAdLayout, so nothing is added if
                    // that call leaves it false. The overlayVisible test prevents a second addView
                    // of adContainer, which Android rejects for a view that already has a parent.
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        // With overlayVisible set here, later dismissals skip the addView.
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            // Index 1 clears nightModeDlgVisible and then checks the other two flags.
            case 1:
                activity1.nightModeDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.confirmDeleteDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            // Index 2, 3, 4, 5 and any other value behave the same way. Each clears
            // confirmDeleteDlgVisible and then checks dialogVisible and nightModeDlgVisible.
            case 2:
                activity1.confirmDeleteDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.nightModeDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            case 3:
                activity1.confirmDeleteDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.nightModeDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            case 4:
                activity1.confirmDeleteDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.nightModeDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            case 5:
                activity1.confirmDeleteDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.nightModeDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
            default:
                activity1.confirmDeleteDlgVisible = false;
                if (activity1.adsAllowed && !activity1.dialogVisible && !activity1.nightModeDlgVisible && MainActivity.mode == 2) {
                    if (!MainActivity.adLayoutAdded) {
                        activity1.createAdLayout();
                    }
                    if (MainActivity.adLayoutAdded && !MainActivity.overlayVisible) {
                        MainActivity.rootLayout.addView(activity1.adContainer);
                        MainActivity.overlayVisible = true;
                    }
                }
                break;
        }
    }
}
