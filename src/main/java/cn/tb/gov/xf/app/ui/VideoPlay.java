/*
 * Plays one video stream with standard playback controls and hides the loading overlay once
 * playback is prepared or fails. The source is the launching Intent's data Uri, or the "url" extra
 * when the Intent has no data. On a playback error, a dialog that cannot be cancelled explains it,
 * and closing it ends the screen.
 */
package cn.tb.gov.xf.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

/**
 * 播放 Intent 数据中的视频或直播地址（LiveTvActivity 用 extra "url" 传地址）
 */
public class VideoPlay extends BaseActivity {

    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        mLoading = findViewById(R.id.loading_layout);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        Uri uri = getIntent().getData();
        if (uri == null) {
            uri = Uri.parse(getIntent().getStringExtra("url"));
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(View.GONE);
                new AlertDialog.Builder(VideoPlay.this)
                        .setTitle(R.string.VideoView_error_title)
                        .setMessage(what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                                ? R.string.VideoView_error_text_invalid_progressive_playback
                                : R.string.VideoView_error_text_unknown)
                        .setPositiveButton(R.string.VideoView_error_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and no completion callback follows.
                return true;
            }
        });
        videoView.setVideoURI(uri);
        // Calling start before preparation is allowed; VideoView begins playing once the stream is
        // ready.
        videoView.start();
    }
}
