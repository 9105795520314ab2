/*
 * Butter Knife view binding for VodZalPlayer. The constructor looks up 21 views by id in the given
 * root and assigns each one to the matching field of the target. unbind clears the same 21 fields.
 * No click listeners are attached, so, unlike bindings that handle clicks, no views are kept in
 * this object.
 */
package app.ott.com.ui.vod;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class VodZalPlayer_ViewBinding implements Unbinder {
  private VodZalPlayer target;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public VodZalPlayer_ViewBinding(VodZalPlayer target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has a different
   * type. The quoted field name appears in that error message.
   */
  public VodZalPlayer_ViewBinding(VodZalPlayer target, View source) {
    this.target = target;

    target.tv_VideoSize = Utils.findRequiredViewAsType(source, R.id.tv_VideoSize, "field 'tv_VideoSize'", TextView.class);
    // The field is named playerView, but it is bound to the layout id video_view.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.tv_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tv_channel_name'", TextView.class);
    // The episode, season and recorded lists are bound as RecyclerViews. Their adapters are not
    // set here.
    target.rv_Episodes = Utils.findRequiredViewAsType(source, R.id.rv_Episodes, "field 'rv_Episodes'", RecyclerView.class);
    target.rv_Seasons = Utils.findRequiredViewAsType(source, R.id.rv_Seasons, "field 'rv_Seasons'", RecyclerView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", ScrollView.class);
    target.movieLinearInfo = Utils.findRequiredViewAsType(source, R.id.movieLinearInfo, "field 'movieLinearInfo'", LinearLayout.class);
    target.progressInfo = Utils.findRequiredViewAsType(source, R.id.progressInfo, "field 'progressInfo'", ProgressBar.class);
    // Each info row is bound twice: once as its LinearLayout container and once as the TextView
    // holding its value.
    target.releasedateLayout = Utils.findRequiredViewAsType(source, R.id.releasedateLayout, "field 'releasedateLayout'", LinearLayout.class);
    target.releasedate = Utils.findRequiredViewAsType(source, R.id.releasedate, "field 'releasedate'", TextView.class);
    target.genreLayout = Utils.findRequiredViewAsType(source, R.id.genreLayout, "field 'genreLayout'", LinearLayout.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", TextView.class);
    target.plotLayout = Utils.findRequiredViewAsType(source, R.id.plotLayout, "field 'plotLayout'", LinearLayout.class);
    target.plot = Utils.findRequiredViewAsType(source, R.id.plot, "field 'plot'", TextView.class);
    target.castLayout = Utils.findRequiredViewAsType(source, R.id.castLayout, "field 'castLayout'", LinearLayout.class);
    target.cast = Utils.findRequiredViewAsType(source, R.id.cast, "field 'cast'", TextView.class);
    target.directorLayout = Utils.findRequiredViewAsType(source, R.id.directorLayout, "field 'directorLayout'", LinearLayout.class);
    target.director = Utils.findRequiredViewAsType(source, R.id.director, "field 'director'", TextView.class);
    // The field movieVodImage is bound to the layout id movieImage, so a search by field name will
    // not find the id.
    target.movieVodImage = Utils.findRequiredViewAsType(source, R.id.movieImage, "field 'movieVodImage'", ImageView.class);
    target.rv_recorded = Utils.findRequiredViewAsType(source, R.id.rv_recorded, "field 'rv_recorded'", RecyclerView.class);
    target.contentOfSeries = Utils.findRequiredViewAsType(source, R.id.contentOfSeries, "field 'contentOfSeries'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    VodZalPlayer target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled.
    this.target = null;

    // Nulling every field releases the activity's references to views from its layout.
    target.tv_VideoSize = null;
    target.playerView = null;
    target.tv_channel_name = null;
    target.rv_Episodes = null;
    target.rv_Seasons = null;
    target.layoutInfo = null;
    target.movieLinearInfo = null;
    target.progressInfo = null;
    target.releasedateLayout = null;
    target.releasedate = null;
    target.genreLayout = null;
    target.genre = null;
    target.plotLayout = null;
    target.plot = null;
    target.castLayout = null;
    target.cast = null;
    target.directorLayout = null;
    target.director = null;
    target.movieVodImage = null;
    target.rv_recorded = null;
    target.contentOfSeries = null;
  }
}
