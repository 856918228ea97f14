package at.obteto.fakegps.superclass;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base activity of the app: binds the activity's views with Butter Knife when its content view is
 * set, and unbinds them when it is destroyed.
 */
public class AMActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Bound after super.setContentView, because the views exist only from then on.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbound after super.onDestroy, so subclass cleanup that runs before the super call can
        // still use its views.
        unbinder.unbind();
    }
}
