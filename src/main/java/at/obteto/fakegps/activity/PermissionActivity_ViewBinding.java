/*
 * Binds PermissionActivity's title and description text fields and sends clicks on one button to
 * onBtnClick. unbind clears these references and that listener, and throws if it runs twice.
 */
package at.obteto.fakegps.activity;

import android.view.View;
import android.widget.TextView;

import at.obteto.fakegps.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  private View btnView;

  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
    // The button gets no field in the activity. It is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn, "method 'onBtnClick'");
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  /**
   * Throws on a second call, and nulls target first so a repeated call fails at the check.
   */
  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textDesc = null;

    btnView.setOnClickListener(null);
    btnView = null;
  }
}
