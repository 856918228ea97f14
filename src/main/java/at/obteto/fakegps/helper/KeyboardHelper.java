/*
 * Hides the soft keyboard for the view that holds focus in an activity, then clears that focus;
 * nothing happens when no view is focused, and any exception is printed instead of thrown.
 */
package at.obteto.fakegps.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

public class KeyboardHelper {
    public static void hideKeyboard(@NonNull final Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Focus is cleared even when the input method manager could not be obtained.
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
