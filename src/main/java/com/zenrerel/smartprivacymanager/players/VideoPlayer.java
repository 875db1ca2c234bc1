package com.zenrerel.smartprivacymanager.players;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.MediaPlayerLoader;
import com.zenrerel.smartsystem.R;

import net.protyposis.android.mediaplayer.MediaSource;

import java.io.File;

/**
 * The internal video player. Needs the "fileUri" extra (the path of a hidden video); the media
 * object comes from MediaPlayerLoader and is played in a VideoView with the standard controls.
 */
public class VideoPlayer extends BaseActivity {

    private static final String STATE_POSITION = "position";

    VideoView videoView;
    // Playback position in ms, kept across pause and rotation.
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String fileUri = getIntent().getExtras().getString("fileUri");
        getSupportActionBar().setTitle(new File(fileUri).getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayer.this, "This video cannot be played.", Toast.LENGTH_LONG).show();
                finish();
                return true;
            }
        });

        // The extra holds a file path, so it is turned into a file uri rather than parsed.
        Uri uri = fileUri.startsWith("/") ? Uri.fromFile(new File(fileUri)) : Uri.parse(fileUri);
        MediaPlayerLoader.loadMedia(this, uri, new MediaPlayerLoader.LoadListener() {
            @Override
            public void onLoaded(MediaSource player) {
                videoView.setVideoURI(player.getUri());
                videoView.seekTo(position);
                videoView.start();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(VideoPlayer.this, "This video cannot be played.", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Before the video is prepared the position reads 0, which would lose a restored one.
        if (videoView.getCurrentPosition() > 0) {
            position = videoView.getCurrentPosition();
        }
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface is rebuilt after a pause; the view seeks once the video is prepared again.
        if (position > 0) {
            videoView.seekTo(position);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }
}
