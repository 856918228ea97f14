package at.obteto.fakegps.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.obteto.fakegps.R;
import at.obteto.fakegps.service.ChatHeadService;
import at.obteto.fakegps.superclass.AMActivity;

/**
 * Launcher: each time it comes to the front it shows the first need that is still unmet (location
 * permission, drawing over other apps, this app as mock location app) and lets the button ask for
 * it; once all are met it opens MainActivity.
 */
public class PermissionActivity extends AMActivity {
    TextView textTitle;
    TextView textDesc;

    /**
     * The title string of the need shown, which tells onBtnClick what to ask for.
     */
    private int need;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume, so returning from the permission dialog or a settings screen checks
        // again. The order of the checks sets which need is shown first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNeed(R.string.need_location_title, R.string.need_location_desc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showNeed(R.string.need_overlay_title, R.string.need_overlay_desc);
        } else if (!ChatHeadService.isMockLocationEnabled(this)) {
            showNeed(R.string.need_mock_title, R.string.mock_location_not_enabled_ext);
        } else {
            // Finished so that Back from MainActivity does not come back here.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void showNeed(int title, int desc) {
        // A resource id, compared by onBtnClick against the title ids.
        need = title;
        textTitle.setText(title);
        textDesc.setText(desc);
    }

    void onBtnClick() {
        if (need == R.string.need_location_title) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else if (need == R.string.need_overlay_title) {
            // The package URI opens this app's own entry in the overlay settings.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            // The mock location app is picked in developer options, so the last need leads there.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        }
    }
}
