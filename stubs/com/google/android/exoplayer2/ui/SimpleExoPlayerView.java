/*
 * Stand-in for ExoPlayer's SimpleExoPlayerView: a FrameLayout that holds the views its layout puts
 * inside it and the player it shows. There is no video surface.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Only stored; the library also attaches the player's video output to the view.
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void showController() {
        // The app's own views inside this layout are the controls; they are always shown.
    }
}
