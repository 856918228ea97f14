/*
 * Converts dp and sp values to raw pixels for the given display metrics, e.g. 50 dp on a
 * density-2.0 screen gives 100 px.
 */
package at.obteto.fakegps.helper;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class ValueHelper {
    public static float dpToPx(@NonNull final DisplayMetrics displayMetrics, final float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float spToPx(@NonNull final DisplayMetrics displayMetrics, final float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }
}
