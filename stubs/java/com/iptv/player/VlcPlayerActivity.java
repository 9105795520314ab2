/*
 * Stand-in for the com.iptv.player library (not served here): an activity that plays a path with
 * the LibVLC stand-in on a full-window surface, at the size set by setScreenSize, and takes its
 * components from the subclass.
 */
package com.iptv.player;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.iptv.player.components.Component;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public abstract class VlcPlayerActivity extends AppCompatActivity {

    private LibVLC libVLC;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceSize screenSize = SurfaceSize.SURFACE_BEST_FIT;
    private List<Component> components = new ArrayList<>();

    public abstract List<Component> getComponents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        frame.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        libVLC = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVLC);
        components = getComponents();
    }

    public void setScreenSize(SurfaceSize screenSize) {
        this.screenSize = screenSize;
    }

    public void setAndPlay(String path) {
        if (path == null) return;
        Media media = new Media(libVLC, Uri.parse(path));
        mediaPlayer.setMedia(media);
        media.release();
        switch (screenSize) {
            case SURFACE_16_9:
                mediaPlayer.setAspectRatio("16:9");
                mediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mediaPlayer.setAspectRatio("4:3");
                mediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(1);
                break;
            default:
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(0);
                break;
        }
        mediaPlayer.getVLCVout().setVideoView(surfaceView);
        mediaPlayer.getVLCVout().attachViews(null);
        mediaPlayer.play();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    protected void onStop() {
        mediaPlayer.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        libVLC.release();
        super.onDestroy();
    }
}
