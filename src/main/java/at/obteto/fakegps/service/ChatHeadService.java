/*
 * Shows a draggable floating bubble over other apps that starts and stops mock locating. Touches
 * go to a GestureDetector: a confirmed single tap checks developer settings and mock-location
 * permission, then stops ForegroundService if it runs or else geocodes the stored position, saves
 * it to history and starts that service. A long press opens MainActivity, and dragging moves the
 * window. On release after a drag the bubble slides to the nearer side edge and its place is
 * saved. A receiver swaps the play and pause icon when MockHelper broadcasts those actions.
 */
package at.obteto.fakegps.service;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import at.obteto.fakegps.R;
import at.obteto.fakegps.activity.MainActivity;
import at.obteto.fakegps.database.AMDatabase;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.helper.ValueHelper;

import com.arasthel.asyncjob.AsyncJob;

import java.util.List;

public class ChatHeadService extends Service {
    private View mChatHeadView;
    private WindowManager mWindowManager;
    private GestureDetector mDetector;
    /**
     * Window position and raw touch point captured in onDown; onScroll adds the finger's travel to
     * these.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Set by onScroll and never set back to false, so once a drag has happened every later release
     * also runs the edge snap.
     */
    private boolean moved = false;
    private BroadcastReceiver receiver;
    private ImageView imgIcon;
    /**
     * The one layout-params object of the overlay window; drag, snap animation and restore all
     * change it and apply it with updateViewLayout.
     */
    private WindowManager.LayoutParams params;

    /**
     * The snap animation in progress; a new release cancels it before starting another.
     */
    private ValueAnimator valueAnimator;

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_toggle_mock_location_play");
        filter.addAction("action_toggle_mock_location_pause");
        receiver = new MockTriggerReceiver();
        registerReceiver(receiver, filter);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the view becomes the root of its own overlay window.
        mChatHeadView = inflater.inflate(R.layout.layout_chathead, null);

        // TYPE_PHONE up to API 25 and TYPE_APPLICATION_OVERLAY after it are the overlay window
        // types for those levels; NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys and outside touches
        // reach the app beneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_PHONE :
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With no saved spot the bubble starts 50 dp from the right edge and halfway down, e.g. x
        // = 1080 - 100 = 980 on a 1080 px wide screen of density 2.0.
        params.x = DefaultsHelper.getDefaults(getApplicationContext()).getInt("last_chat_x",
                getResources().getDisplayMetrics().widthPixels - (int) ValueHelper.dpToPx(getResources().getDisplayMetrics(), 50));
        params.y = DefaultsHelper.getDefaults(getApplicationContext()).getInt("last_chat_y",
                getResources().getDisplayMetrics().heightPixels / 2);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mChatHeadView, params);

        imgIcon = mChatHeadView.findViewById(R.id.img_icon);
        // The first icon comes from whether ForegroundService is already running, since earlier
        // play or pause broadcasts went out before this receiver existed.
        if (isForegroundServiceRunning(this)) {
            imgIcon.setImageResource(R.drawable.vec_pause);
        } else {
            imgIcon.setImageResource(R.drawable.vec_play);
        }

        mDetector = new GestureDetector(this, new MyGestureDetector());
        mDetector.setIsLongpressEnabled(true);
        RelativeLayout layoutRoot = mChatHeadView.findViewById(R.id.layout_root);
        // Release handling runs first, but every event still reaches the detector, so taps, long
        // presses and drags keep working.
        layoutRoot.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (moved) {
                    // Snap the bubble to the nearest horizontal screen edge
                    int halfScreen = getResources().getDisplayMetrics().widthPixels / 2;
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    if (params.x < halfScreen) {
                        // A bubble dragged past the left edge is clamped to 0 before animating.
                        if (params.x < 0) {
                            params.x = 0;
                        }
                        valueAnimator = ValueAnimator.ofInt(params.x, 0);
                        // Duration in ms equals the distance in px, e.g. from x = 300 the slide to
                        // 0 takes 300 ms.
                        valueAnimator.setDuration(params.x);
                        valueAnimator.addUpdateListener(animation -> {
                            try {
                                params.x = (Integer) valueAnimator.getAnimatedValue();
                                mWindowManager.updateViewLayout(mChatHeadView, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        valueAnimator.start();
                        // The target x is saved, not the animated value, so the stored spot is
                        // already final while the slide runs.
                        DefaultsHelper.getEditor(getApplicationContext()).putInt("last_chat_x", 0).putInt("last_chat_y",
                                params.y).apply();
                    } else if (params.x > halfScreen) {
                        if (params.x > halfScreen * 2) {
                            params.x = halfScreen * 2;
                        }
                        // The right target is the screen width minus the bubble's measured width,
                        // so its right side meets the edge, e.g. 1080 - 120 = 960, and from x =
                        // 700 the slide lasts |960 - 700| = 260 ms.
                        valueAnimator = ValueAnimator.ofInt(params.x, halfScreen * 2 - layoutRoot.getMeasuredWidth());
                        valueAnimator.setDuration(Math.abs(halfScreen * 2 - layoutRoot.getMeasuredWidth() - params.x));
                        valueAnimator.addUpdateListener(animation -> {
                            try {
                                params.x = (Integer) valueAnimator.getAnimatedValue();
                                mWindowManager.updateViewLayout(mChatHeadView, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        valueAnimator.start();
                        DefaultsHelper.getEditor(getApplicationContext()).putInt("last_chat_x",
                                halfScreen * 2 - layoutRoot.getMeasuredWidth()).putInt("last_chat_y", params.y).apply();
                    }
                }
            }
            return mDetector.onTouchEvent(motionEvent);
        });
    }

    /**
     * Refuses to start when both stored coordinates are 0, the preference default, so a real
     * position at exactly 0,0 counts as never set. Otherwise a background job looks up an address,
     * writes a history row and then starts ForegroundService on the main thread.
     */
    private void runForegroundService() {
        double currentLat = DefaultsHelper.getDouble(ChatHeadService.this, "current_lat", 0);
        double currentLng = DefaultsHelper.getDouble(ChatHeadService.this, "current_lng", 0);

        if (currentLat == 0 && currentLng == 0) {
            Toast.makeText(this, "Never assigned a location before.", Toast.LENGTH_SHORT).show();
            return;
        }

        AsyncJob.doInBackground(() -> {
            String name = null;
            try {
                Geocoder geocoder = new Geocoder(ChatHeadService.this);
                // Geocoding blocks on I/O, so it runs inside the background job; up to five
                // results are requested but only the first line of the first result is used.
                List<Address> addresses = geocoder.getFromLocation(currentLat, currentLng, 5);
                if (addresses != null && addresses.size() > 0) {
                    name = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed or empty lookup still saves the row, with name left null.
            DBHistory dbHistory = new DBHistory();
            if (name != null) {
                dbHistory.name = name;
            }
            dbHistory.latitude = currentLat;
            dbHistory.longitude = currentLng;

            // A new database handle is opened for this one insert and closed right after it.
            AMDatabase db = AMDatabase.create(ChatHeadService.this);
            db.historyDao().insert(dbHistory);
            db.close();

            // The service is started after the insert; ForegroundService then reads the same
            // stored coordinates through MockHelper.init.
            AsyncJob.doOnMainThread(() -> ContextCompat.startForegroundService(ChatHeadService.this,
                    new Intent(ChatHeadService.this, ForegroundService.class)));
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the icon receiver and removes the overlay window, so neither outlives the
        // service.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mChatHeadView != null) {
            mWindowManager.removeView(mChatHeadView);
        }
    }

    /**
     * True only when the development settings flag reads 1; a missing value counts as 0.
     */
    private boolean isDeveloperSettingsEnabled() {
        return Settings.Secure.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    /**
     * On API 23 and up it asks AppOps whether this uid and the hard-coded package name may use
     * mock location; below that it reads the old secure setting, where any value but "0" means
     * allowed. Any exception yields false.
     */
    public static boolean isMockLocationEnabled(Context context) {
        boolean isMockLocation;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) context.getApplicationContext().getSystemService(
                        Context.APP_OPS_SERVICE);
                String packageName = "at.obteto.fakegps";
                isMockLocation =
                        (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocation = !Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            }
        } catch (Exception e) {
            isMockLocation = false;
            e.printStackTrace();
        }
        return isMockLocation;
    }

    /**
     * Matches ForegroundService's class name against the running services; the Integer.MAX_VALUE
     * limit keeps the list from being cut short.
     */
    public static boolean isForegroundServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ForegroundService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report scrolls, taps and long
            // presses for this gesture.
            initialX = params.x;
            initialY = params.y;
            initialTouchX = e.getRawX();
            initialTouchY = e.getRawY();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The checks run in order and stop at the first one that fails, each with its own
            // toast.
            if (!isDeveloperSettingsEnabled()) {
                Toast.makeText(ChatHeadService.this, R.string.dev_settings_not_enabled_ext, Toast.LENGTH_SHORT).show();
            } else if (!isMockLocationEnabled(ChatHeadService.this)) {
                Toast.makeText(ChatHeadService.this, R.string.mock_location_not_enabled_ext, Toast.LENGTH_SHORT).show();
            } else {
                // Whether ForegroundService is running decides between stop and start; stopping it
                // makes its onDestroy stop mock locating.
                if (isForegroundServiceRunning(ChatHeadService.this)) {
                    stopService(new Intent(getApplicationContext(), ForegroundService.class));
                } else {
                    ChatHeadService.this.runForegroundService();
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Intent intent = new Intent(ChatHeadService.this, MainActivity.class);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP removes
            // activities above an existing MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed and do nothing; the window moves only in onScroll.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            moved = true;
            // Raw screen coordinates are measured against the down point, e.g. start x 100 and a
            // finger moving from 50 to 130 gives x = 180.
            params.x = initialX + (int) (event2.getRawX() - initialTouchX);
            params.y = initialY + (int) (event2.getRawY() - initialTouchY);
            mWindowManager.updateViewLayout(mChatHeadView, params);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }
    }

    /**
     * Mirrors MockHelper's broadcasts on the icon: play shows the pause image and pause shows the
     * play image.
     */
    private class MockTriggerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            // The receiver is registered before the icon view is looked up, so an early broadcast
            // is ignored.
            if (imgIcon == null) {
                return;
            }

            if (intent.getAction().equals("action_toggle_mock_location_play")) {
                imgIcon.setImageResource(R.drawable.vec_pause);
            } else if (intent.getAction().equals("action_toggle_mock_location_pause")) {
                imgIcon.setImageResource(R.drawable.vec_play);
            }
        }
    }
}
