/*
 * Wraps the app's private "pref" SharedPreferences file and adds double storage, which
 * SharedPreferences lacks, by saving a double's 64-bit pattern as a long.
 */
package at.obteto.fakegps.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class DefaultsHelper {
    @NonNull
    public static SharedPreferences getDefaults(@NonNull Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    @NonNull
    public static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
    }

    public static void putDouble(@NonNull final Context context, final String key, final double value) {
        // The raw bits round-trip exactly, so getDouble restores the same value with
        // longBitsToDouble.
        getEditor(context).putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static double getDouble(@NonNull final Context context, final String key, final double defaultValue) {
        // The default is encoded the same way, so a missing key returns defaultValue unchanged,
        // e.g. 0 comes back as 0.0.
        return Double.longBitsToDouble(getDefaults(context).getLong(key, Double.doubleToLongBits(defaultValue)));
    }
}
