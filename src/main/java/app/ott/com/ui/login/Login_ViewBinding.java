/*
 * Butter Knife view binding for Login. It fills eight of Login's view fields from the layout and
 * routes clicks on the login and retry views to loginClickedUser and CheckUpdate. It keeps those
 * two clickable views so that unbind can detach their listeners and clear every field.
 */
package app.ott.com.ui.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ott.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class Login_ViewBinding implements Unbinder {
  private Login target;

  private View viewLoginUser;

  private View viewReTray;

  /**
   * Uses the window's decor view as the root for all id lookups.
   */
  public Login_ViewBinding(Login target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login_ViewBinding(final Login target, View source) {
    this.target = target;

    View view;
    target.loginUserLayout = Utils.findRequiredViewAsType(source, R.id.loginUserLayout, "field 'loginUserLayout'", LinearLayout.class);
    target.ed_userName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'ed_userName'", TextView.class);
    target.ed_Password = Utils.findRequiredViewAsType(source, R.id.ed_Password, "field 'ed_Password'", TextView.class);
    // Looked up as a plain View and then cast, because the same view also receives a click
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_Login_user, "field 'tv_Login_user' and method 'loginClickedUser'");
    target.tv_Login_user = Utils.castView(view, R.id.tv_Login_user, "field 'tv_Login_user'", TextView.class);
    viewLoginUser = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClickedUser();
      }
    });
    target.loginLoadingView = Utils.findRequiredViewAsType(source, R.id.loginLoadingView, "field 'loginLoadingView'", ProgressBar.class);
    // Same pattern as the login view: the field binding and the retry click share one lookup.
    view = Utils.findRequiredView(source, R.id.tv_reTray, "field 'tv_reTray' and method 'CheckUpdate'");
    target.tv_reTray = Utils.castView(view, R.id.tv_reTray, "field 'tv_reTray'", TextView.class);
    viewReTray = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CheckUpdate();
      }
    });
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    Login target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginUserLayout = null;
    target.ed_userName = null;
    target.ed_Password = null;
    target.tv_Login_user = null;
    target.loginLoadingView = null;
    target.tv_reTray = null;
    target.progressText = null;
    target.playerView = null;

    // Detaching the listeners stops the retained views from keeping a path back to the Login
    // instance.
    viewLoginUser.setOnClickListener(null);
    viewLoginUser = null;
    viewReTray.setOnClickListener(null);
    viewReTray = null;
  }
}
