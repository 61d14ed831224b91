/*
 * Click handler for three menu buttons, each of which builds and shows a dialog. Index 0 opens a
 * text-entry dialog whose Add Remote button hands the text to AddRemoteListener. Index 1 opens a
 * scrolling list of logged messages, newest first. Any other index asks for confirmation before
 * deleting all remotes. Button sounds in each dialog follow MainActivity.soundEnabled as it is
 * when the dialog opens.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvalor.irremotecreator.MainActivity;
import com.ralvalor.irremotecreator.R;

public final class MenuClickListener implements View.OnClickListener {
    public final int index;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(final View view) {
        View inflate;
        AlertDialog.Builder builder;
        AlertDialog create;
        TextView textView;
        final MainActivity activity1 = this.activity;
        switch (this.index) {
            case 0:
                inflate = LayoutInflater.from(activity1).inflate(R.layout.remote_from_text, null);
                builder = new AlertDialog.Builder(activity1);
                builder.setView(inflate);
                // The same EditText instance is passed to both AddRemoteListener and
                // PasteClickListener, so both listeners act on one field.
                final EditText editText = inflate.findViewById(R.id.editText2);
                View findViewById = inflate.findViewById(R.id.buttonPaste);
                editText.setSoundEffectsEnabled(MainActivity.soundEnabled);
                findViewById.setSoundEffectsEnabled(MainActivity.soundEnabled);
                editText.setText("");
                // Because the dialog is not cancelable, back or an outside touch does not close
                // it; only Cancel or Add Remote do.
                builder.setCancelable(false);
                DialogHelper.withNegativeButton(activity1, 5, builder, "Cancel").setPositiveButton("Add Remote", new AddRemoteListener(0, editText, activity1));
                findViewById.setOnClickListener(new PasteClickListener(0, editText, activity1));
                activity1.followClipboard(findViewById);
                create = builder.create();
                // The volume keys change media volume while the
                // dialog is open.
                create.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                create.show();
                // getButton returns the dialog's buttons only after show(), so these calls must
                // follow it.
                create.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                create.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                // The size is applied after show() and set to 95% of the stored screen size; a
                // 1080 × 1920 screen gives 1026 × 1824. Gravity 17 is Gravity.CENTER.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(create.getWindow().getAttributes());
                params.width = (int) (((float) MainActivity.screenWidth) * 0.95f);
                params.height = (int) (((float) MainActivity.screenHeight) * 0.95f);
                params.x = 0;
                params.y = 0;
                params.gravity = 17;
                create.getWindow().setAttributes(params);
                return;
            case 1:
                builder = new AlertDialog.Builder(activity1);
                ScrollView scrollView = new ScrollView(activity1);
                LinearLayout linearLayout = new LinearLayout(activity1);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView textView2 = new TextView(activity1);
                textView2.setText("List of Recent Error/Warning/Other Messages");
                textView2.setTextSize(16.0f);
                textView2.setTextColor(Color.rgb(220, 220, 220));
                textView2.setPadding(10, 20, 10, 10);
                textView2.setGravity(Gravity.CENTER);
                linearLayout.addView(textView2);
                final TextView textView3 = new TextView(activity1);
                textView3.setText("(Most Recent First)");
                textView3.setTextSize(12.0f);
                textView3.setTextColor(Color.rgb(220, 220, 220));
                textView3.setPadding(10, 2, 10, 20);
                textView3.setGravity(Gravity.CENTER);
                linearLayout.addView(textView3);
                // The log buffer has 100 slots, so at most 100 entries are listed even when
                // logCount is larger.
                int i = MainActivity.logCount;
                if (i > 100) {
                    i = 100;
                }
                // The slot at logIndex - 1 is taken as the newest, with 0 wrapping to 99. For
                // logCount 150 and logIndex 3, the loop shows slots 2, 1, 0, 99, 98 and so on down
                // to 3, which is 100 entries.
                int i3 = MainActivity.logIndex - 1;
                if (i3 < 0) {
                    i3 = 99;
                }
                final TextView[] textViewArr = new TextView[100];
                for (int i4 = 0; i4 < i; i4++) {
                    int i5 = MainActivity.logTypes[i3];
                    textViewArr[i4] = new TextView(activity1);
                    textViewArr[i4].setTextSize(12.0f);
                    // Type 1 is shown blue, 2 red, 3 green, 4 yellow and any other value gray.
                    if (i5 == 1) {
                        textViewArr[i4].setTextColor(Color.rgb(80, 90, 200));
                    } else if (i5 == 2) {
                        textViewArr[i4].setTextColor(Color.rgb(210, 60, 60));
                    } else if (i5 == 3) {
                        textViewArr[i4].setTextColor(Color.rgb(40, 220, 60));
                    } else if (i5 == 4) {
                        textViewArr[i4].setTextColor(Color.rgb(220, 210, 60));
                    } else {
                        textViewArr[i4].setTextColor(Color.rgb(180, 180, 180));
                    }
                    textViewArr[i4].setGravity(Gravity.LEFT);
                    textViewArr[i4].setText("•  " + MainActivity.logMessages[i3]);
                    textViewArr[i4].setPadding(10, 20, 10, 20);
                    linearLayout.addView(textViewArr[i4]);
                    // The loop steps back one slot per entry and wraps from below 0 to 99,
                    // matching the 100-slot arrays.
                    i3--;
                    if (i3 < 0) {
                        i3 = 99;
                    }
                }
                // An empty 16 sp TextView leaves space below the last entry.
                textView = new TextView(activity1);
                textView.setText("");
                textView.setTextSize(16.0f);
                linearLayout.addView(textView);
                scrollView.addView(linearLayout);
                builder.setView(scrollView);
                builder.setPositiveButton("OK", new DialogCancelListener(activity1, 19));
                create = builder.create();
                create.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                create.show();
                create.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                create.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                return;
            // Any other index opens the areyousure layout with its textView1 set to the delete-all
            // question. OK goes to DialogCancelListener with 14, and Cancel is attached by
            // DialogHelper with 15.
            default:
                inflate = LayoutInflater.from(activity1).inflate(R.layout.areyousure, null);
                TextView textView4 = inflate.findViewById(R.id.textView1);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity1);
                textView4.setText("Delete All Remotes, Are you sure?");
                builder2.setView(inflate);
                builder2.setCancelable(false);
                DialogHelper.withNegativeButton(activity1, 15, builder2, "Cancel").setPositiveButton("OK", new DialogCancelListener(activity1, 14));
                create = builder2.create();
                create.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                create.show();
                create.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                create.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(MainActivity.soundEnabled);
                return;
        }
    }
}
