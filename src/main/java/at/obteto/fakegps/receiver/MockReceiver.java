/*
 * Alarm tick handler: reads the current coordinates from preferences, pushes them through
 * MockHelper.exec, then re-arms the next one-second alarm, so a changed stored position takes
 * effect on the next tick.
 */
package at.obteto.fakegps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.helper.MockHelper;

public class MockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MockHelper.exec(DefaultsHelper.getDouble(context, "current_lat", 0), DefaultsHelper.getDouble(context, "current_lng", 0));
        MockHelper.initAlarm(context);
    }
}
