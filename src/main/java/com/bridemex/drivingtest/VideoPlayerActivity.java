/*
 * Plays a named video from the app's assets on a SurfaceView and closes the screen when playback
 * completes, when the close view is tapped, or when the asset cannot be opened. The video name
 * comes from the intent extras on first launch and from the saved state after recreation. One
 * MediaPlayer is created in onCreate, loaded and started each time the surface is created, and
 * released in onDestroy.
 */
package com.bridemex.drivingtest;

import common.SoundPlayer;

import app.quiz.QuizRepository;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    SurfaceView surfaceView;
    View closeView;
    MediaPlayer mediaPlayer;
    String videoName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        // The "VideoName" key is written in onSaveInstanceState. On first launch the intent must
        // carry extras, because getExtras() is dereferenced directly.
        if (savedInstanceState != null )
            videoName = savedInstanceState.getString("VideoName");
        else
            videoName = getIntent().getExtras().getString("VideoName");
        surfaceView = findViewById(R.id.surface);
        closeView = findViewById(R.id.videoClose);

        closeView.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Loading is deferred to surfaceCreated because setDisplay needs a live surface.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putString("VideoName", videoName);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.play(R.raw.click, this);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is created again when the user comes back, so the player starts over.
        mediaPlayer.reset();
        mediaPlayer.setDisplay(holder);
        try {
            AssetManager assets = getAssets();
            String filename = QuizRepository.getVideoAssetPath(videoName);
            AssetFileDescriptor fd = assets.openFd(filename);
            // Assets are packed into a single file, so the start offset and length select just
            // this video's bytes within it.
            long start = fd.getStartOffset();
            long length = fd.getLength();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), start, length);
            // The descriptor is closed as soon as setDataSource has returned.
            fd.close();
            mediaPlayer.prepare();
            // Resizing has to follow prepare, because the video's width and height are known only
            // once the player is prepared.
            resizeVideoToFit();
            mediaPlayer.start();
        } catch (IOException e) {
            // On IOException the error is printed and the screen closes, as when playback ends.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    void resizeVideoToFit()
    {
        if (surfaceView == null || mediaPlayer == null)
            return;

        // The target size is measured from closeView, not from the surface itself.
        int viewWidth = closeView.getWidth();
        int viewHeight = closeView.getHeight();
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float widthScale = viewWidth / videoWidth;
        float heightScale = viewHeight / videoHeight;
        // The smaller scale keeps the aspect ratio and fits both sides: a 1280x720 video in a
        // 1080x1920 area gives scales 0.84375 and 2.667, so the surface becomes 1080x607.
        float minScale = Math.min(widthScale, heightScale);

        ViewGroup.LayoutParams layout = surfaceView.getLayoutParams();
        layout.width = (int) (videoWidth * minScale);
        layout.height = (int) (videoHeight * minScale);
        surfaceView.setLayoutParams(layout);
    }
}
