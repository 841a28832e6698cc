/*
 * Wraps one video view, created in the constructor, and turns its prepared, info, completion and
 * error callbacks into calls on a single optional Player.Listener. A caller hands a PlaybackSource
 * to play, which chooses a URL, sets it on the view and starts playback; pause, resume, stop and
 * the position getters delegate to the same view. States go out as plain integers: 2 on prepared,
 * 3 and 4 around buffering, 5 on completion. detach lets the view be taken out of whatever layout
 * holds it.
 */
package com.zalvidex.fingertv.media.player;

import android.util.Log;
import android.view.ViewGroup;

import com.baidu.cyberplayer.core.BVideoView;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.media.PlaybackSource;
import com.zalvidex.fingertv.util.StringUtils;

public class VideoPlayer implements
		BVideoView.OnCompletionListener,
		BVideoView.OnErrorListener,
		BVideoView.OnInfoListener,
		BVideoView.OnPreparedListener,
		Player {

	private BVideoView videoView;
	/**
	 * Optional; each callback checks it for null, so events that arrive before setListener, or
	 * after null is set, are dropped.
	 */
	private Player.Listener listener;

	public VideoPlayer() {
		videoView = new BVideoView(TuoApplication.instance);

		videoView.showCacheInfo(false);

		// 解码模式
		videoView.setDecodeMode(0);

		//鉴权
		BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");

		// These four registrations route every view event into this object; without them no state
		// or error reaches the listener.
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);

	}

	public BVideoView getVideoView() {
		return videoView;
	}

	public boolean isSeekable() {
		return true;
	}


	/**
	 * Uses the remote URL unless StringUtils finds it blank, and otherwise the backup URL, which
	 * gets no check of its own; dataSource itself must be non-null.
	 */
	public void play(PlaybackSource dataSource) {
		if (StringUtils.isNotBlank(dataSource.getRemoteUrl())) {
			setVideoPath(dataSource.getRemoteUrl());
		}else {
			setVideoPath(dataSource.getBackupUrl());
		}
		start();
	}

	public void setListener(Player.Listener listener) {
		this.listener = listener;
	}


	@Override
	public void onPrepared() {
		if (listener != null) {
			listener.onStateChanged(2);
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Only codes 701 and 702 become states; any other code is ignored, yet true is returned
		// for every code.
		switch (what) {
		// 开始缓冲
		case 701:
			notifyState(3);
			break;
		// 缓冲结束
		case 702:
			notifyState(4);
			break;
		}
		return true;
	}

	@Override
	public void onCompletion() {
		if (listener != null) {
			listener.onStateChanged(5);
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		// Only the what code is passed to the listener; extra is dropped.
		Log.e("QiniuPlayer", "Error happened, errorCode = " + what);
		if (listener != null) {
			listener.onError(what);
		}
		return true;
	}

	private void notifyState(int playerState) {
		if(listener != null) {
			listener.onStateChanged(playerState);
		}
	}

	public final void start() {
		if (videoView != null) {
			videoView.start();
		}
	}

	public final boolean isPlaying() {
		return videoView != null ? videoView.isPlaying() : false;
	}

	public final void pause() {
		if (videoView != null) {
			videoView.pause();
		}
	}

	public final void resume() {
		if (videoView != null) {
			videoView.resume();
		}
	}

	public final void stop() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	private void setVideoPath(String url) {
		if (videoView != null) {
			videoView.setVideoPath(url);
		}
	}

	public long getCurrentPosition() {
		return videoView != null ? videoView.getCurrentPosition() : 0;
	}

	public long getCurrentPositionInMsec() {
		return videoView != null ? videoView.getCurrentPositionInMsec() : 0;
	}

	/**
	 * The cast expects the parent to be a ViewGroup; when there is no parent nothing happens.
	 */
	public void detach() {
		if (videoView != null && videoView.getParent() != null) {
			((ViewGroup)videoView.getParent()).removeView(videoView);
		}
	}
}
