/*
 * Makes a view open a single-choice dialog whose pick is stored in the private "settings"
 * preferences. The key is the host activity's canonical class name, then "_", then the given key.
 * The dialog is built on first click and reused after that. Picking an item dismisses the dialog,
 * stores the index and calls the listener. getSavedIndex reads the same key, so it needs
 * bindToView to have set prefKey and an activity of the same class.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

public class SingleChoiceDialog {


    public AppCompatDialog dialog;
    public int defaultIndex;
    public String prefKey;


    /**
     * dialogItems are string resource ids, listed in the order of the indices the listener
     * receives.
     */
    public void bindToView(final Activity hostActivity, int viewToClickId, final String key, int defaultIndex, final ChoiceListener listener, final int... dialogItems) {
        this.defaultIndex = defaultIndex;
        this.prefKey = key;
        (hostActivity.findViewById(viewToClickId)).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // For example, key "sort" in an activity class a.b.Main gives "a.b.Main_sort".
                String keyName = hostActivity.getClass().getCanonicalName() + "_" + key;

                final SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("settings", Activity.MODE_PRIVATE);
                if (dialog == null) {

                    CharSequence[] charSequences = new CharSequence[dialogItems.length];
                    for (int i = 0; i < charSequences.length; i++) {
                        charSequences[i] = hostActivity.getText(dialogItems[i]);
                    }




                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

                    // The preselected index is read only when the dialog is first built.
                    builder.setSingleChoiceItems(charSequences, sharedPreferences.getInt(keyName, defaultIndex), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SingleChoiceDialog.this.dialog.dismiss();
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so getSavedIndex sees the new index immediately.
                            sharedPreferences.edit().putInt(keyName, which).apply();
                            listener.onChoice(which);
                        }
                    });
                    dialog = builder.create();
                }

                // isDestroyed exists from API 17 on, hence the version check; nothing is shown for
                // a finishing or destroyed activity.
                if (!hostActivity.isFinishing() &&
                        (Build.VERSION.SDK_INT < 17 || !hostActivity.isDestroyed())) {
                    // Any exception from show is swallowed, and the click then does nothing.
                    try { // prevent crash
                        dialog.show();

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public int getSavedIndex(Activity activity) {
        String keyName = activity.getClass().getCanonicalName() + "_" + this.prefKey;

        final SharedPreferences sharedPreferences = activity.getSharedPreferences("settings", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt(keyName, defaultIndex);
    }
}
