/*
 * Connects MainActivity to its layout: it looks up each required view under a root, casts it into
 * the activity's fields, and attaches listeners that forward clicks, text changes and checkbox
 * changes to the activity's handler methods. Views that carry a listener are also kept in this
 * object so unbind can detach them later. unbind clears both the activity fields and those
 * listeners, and it may run only once per binding.
 */
package at.obteto.fakegps.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.obteto.fakegps.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, which doubles as the already-unbound marker.
   */
  private MainActivity target;

  /**
   * Views with listeners are held here only so unbind can remove those listeners.
   */
  private View clearView;

  private View inputView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher inputTextWatcher;

  private View actionMyLocationView;

  private View layoutBubbleMenuView;

  private View chBubbleView;

  private View textProView;

  private View sheetTextClearAllMyPositionView;

  private View sheetTextClearAllHistoryView;

  private View sheetImgCloseHistoryView;

  private View sheetImgCloseMyPositionsView;

  private View actionCurrentLocationView;

  private View actionSaveView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binding to the window's decor view lets the lookups search the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception raised when the id is missing from the
    // layout. It names both the field and the method that depend on the view.
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
    // castView checks the view against ImageView and fails with the same kind of descriptive
    // message on a type mismatch.
    target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
    clearView = view;
    // A debouncing listener drops a quick repeat click, so the handler is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClearClick();
      }
    });
    // For views with no handler, the lookup and cast are combined and no reference is kept in this
    // object.
    target.bnv = Utils.findRequiredViewAsType(source, R.id.bnv, "field 'bnv'", BottomNavigationView.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.input, "field 'input' and method 'onInputTextChanged'");
    target.input = Utils.castView(view, R.id.input, "field 'input'", AutoCompleteTextView.class);
    inputView = view;
    // Only onTextChanged forwards, passing the new text. The other two callbacks are needed by the
    // interface and do nothing.
    inputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(inputTextWatcher);
    target.layoutBottomSheetHistory = Utils.findRequiredViewAsType(source, R.id.layout_bottom_sheet_history, "field 'layoutBottomSheetHistory'", RelativeLayout.class);
    target.layoutBottomSheetMyPositions = Utils.findRequiredViewAsType(source, R.id.layout_bottom_sheet_my_positions, "field 'layoutBottomSheetMyPositions'", RelativeLayout.class);
    target.viewDim = Utils.findRequiredView(source, R.id.view_dim, "field 'viewDim'");
    target.sheetRecyclerHistory = Utils.findRequiredViewAsType(source, R.id.sheet_recycler_history, "field 'sheetRecyclerHistory'", RecyclerView.class);
    target.sheetRecyclerMyPosition = Utils.findRequiredViewAsType(source, R.id.sheet_recycler_my_position, "field 'sheetRecyclerMyPosition'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_my_location, "field 'actionMyLocation' and method 'onActionMyLocationClick'");
    target.actionMyLocation = Utils.castView(view, R.id.action_my_location, "field 'actionMyLocation'", FloatingActionButton.class);
    actionMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMyLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bubble_menu, "field 'layoutBubbleMenu' and method 'onLayoutBubbleMenuClick'");
    target.layoutBubbleMenu = Utils.castView(view, R.id.layout_bubble_menu, "field 'layoutBubbleMenu'", RelativeLayout.class);
    layoutBubbleMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutBubbleMenuClick();
      }
    });
    // The checked-change listener forwards only the new checked state, not the button.
    view = Utils.findRequiredView(source, R.id.ch_bubble, "field 'chBubble' and method 'onChBubbleCheckedChanged'");
    target.chBubble = Utils.castView(view, R.id.ch_bubble, "field 'chBubble'", CheckBox.class);
    chBubbleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is true when the box became checked.
        target.onChBubbleCheckedChanged(p1);
      }
    });
    target.imgBubble = Utils.findRequiredViewAsType(source, R.id.img_bubble, "field 'imgBubble'", ImageView.class);
    target.adViewBanner = Utils.findRequiredViewAsType(source, R.id.ad_view_banner, "field 'adViewBanner'", AdView.class);
    target.textNoDataHistory = Utils.findRequiredViewAsType(source, R.id.text_no_data_history, "field 'textNoDataHistory'", TextView.class);
    target.textNoDataMyPosition = Utils.findRequiredViewAsType(source, R.id.text_no_data_my_position, "field 'textNoDataMyPosition'", TextView.class);
    target.progressCurrentLocation = Utils.findRequiredViewAsType(source, R.id.progress_current_location, "field 'progressCurrentLocation'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.text_pro, "field 'textPro' and method 'onTextProClick'");
    target.textPro = Utils.castView(view, R.id.text_pro, "field 'textPro'", TextView.class);
    textProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextProClick();
      }
    });
    // These views are looked up only to attach a handler. The activity gets no field for them, so
    // unbind clears only their listeners.
    view = Utils.findRequiredView(source, R.id.sheet_text_clear_all_my_position, "method 'onSheetTextClearAllMyPositionClick'");
    sheetTextClearAllMyPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSheetTextClearAllMyPositionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sheet_text_clear_all_history, "method 'onSheetTextClearAllHistoryClick'");
    sheetTextClearAllHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSheetTextClearAllHistoryClick();
      }
    });
    // Both close icons, in the history and the my-positions sheets, call the same
    // onSheetImgCloseClick, so that handler must work out which sheet to close.
    view = Utils.findRequiredView(source, R.id.sheet_img_close_history, "method 'onSheetImgCloseClick'");
    sheetImgCloseHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSheetImgCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sheet_img_close_my_positions, "method 'onSheetImgCloseClick'");
    sheetImgCloseMyPositionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSheetImgCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_current_location, "method 'onActionCurrentLocationClick'");
    actionCurrentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionCurrentLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_save, "method 'onActionSaveClick'");
    actionSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionSaveClick();
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a repeated or re-entrant unbind fail at the check
    // above instead of running twice.
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind. Any later use of
    // these fields in the activity will see null.
    target.imgClear = null;
    target.bnv = null;
    target.frame = null;
    target.input = null;
    target.layoutBottomSheetHistory = null;
    target.layoutBottomSheetMyPositions = null;
    target.viewDim = null;
    target.sheetRecyclerHistory = null;
    target.sheetRecyclerMyPosition = null;
    target.actionMyLocation = null;
    target.layoutBubbleMenu = null;
    target.chBubble = null;
    target.imgBubble = null;
    target.adViewBanner = null;
    target.textNoDataHistory = null;
    target.textNoDataMyPosition = null;
    target.progressCurrentLocation = null;
    target.textPro = null;

    // Each listener refers to target, so detaching them drops the views' references back to the
    // activity.
    clearView.setOnClickListener(null);
    clearView = null;
    ((TextView) inputView).removeTextChangedListener(inputTextWatcher);
    // The watcher was removed from the input on the line above, so it is dropped only after that
    // removal.
    inputTextWatcher = null;
    inputView = null;
    actionMyLocationView.setOnClickListener(null);
    actionMyLocationView = null;
    layoutBubbleMenuView.setOnClickListener(null);
    layoutBubbleMenuView = null;
    ((CompoundButton) chBubbleView).setOnCheckedChangeListener(null);
    chBubbleView = null;
    textProView.setOnClickListener(null);
    textProView = null;
    sheetTextClearAllMyPositionView.setOnClickListener(null);
    sheetTextClearAllMyPositionView = null;
    sheetTextClearAllHistoryView.setOnClickListener(null);
    sheetTextClearAllHistoryView = null;
    sheetImgCloseHistoryView.setOnClickListener(null);
    sheetImgCloseHistoryView = null;
    sheetImgCloseMyPositionsView.setOnClickListener(null);
    sheetImgCloseMyPositionsView = null;
    actionCurrentLocationView.setOnClickListener(null);
    actionCurrentLocationView = null;
    actionSaveView.setOnClickListener(null);
    actionSaveView = null;
  }
}
