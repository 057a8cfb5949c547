/*
 * Plays one audio URL at a time through a single shared player and mirrors its state onto
 * whichever ImageView and TextView pair is currently stored in the static fields. startPlayer
 * resets the player, then on a worker thread installs listeners, posts a preparing message, sets
 * the source and prepares synchronously. The prepared listener starts playback and posts a start
 * message, while completion, errors and exceptions lead to a stop message. MediaPlayerViewHandler
 * turns those messages into label and animation changes. changeCurrentView restores the old views
 * before swapping in new ones, and releasePlayer frees the player and clears the instance.
 */
package net.dalravo.mobile.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class AudioPlayerManager extends MediaPlayer {

	/**
	 * Cleared by releasePlayer, so the next getInstance call builds a fresh player after a
	 * release.
	 */
	private static AudioPlayerManager instance = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the player, so
	 * messages posted from the worker thread are handled there.
	 */
	private Handler handler = new MediaPlayerViewHandler();
	/**
	 * Static and shared by every instance, and replaced only through changeCurrentView; its
	 * background must be an AnimationDrawable because the handler and changeCurrentView cast it.
	 */
	public static ImageView mAudioImageView;
	public static TextView mPreparTextView;
	
	/**
	 * Double-checked creation: the class lock is taken only while no instance exists yet.
	 */
	public static AudioPlayerManager getInstance() {
		if (instance == null) {
			synchronized (AudioPlayerManager.class) {
				if (instance == null) {
					instance = new AudioPlayerManager();
				}
			}
		}
		return instance;
	}
	
	public AudioPlayerManager() {
		this.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 开始播放音频 
	 * @param aideoUrl 音频地址
	 */
	public void startPlayer(final String aideoUrl) {

		this.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Returns the player to idle so setDataSource can be called again after an earlier
		// playback.
		this.reset();
		// prepare() below blocks until the source is ready, so the whole setup runs off the
		// calling thread.
		new Thread(new Runnable() {

			public void run() {
				/**
				 * 设置监听
				 */
				AudioPlayerManager.this.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						stopPlayer();// 结束播放
					}
				});
				
				AudioPlayerManager.this.setOnErrorListener(new OnErrorListener() {
					
					public boolean onError(MediaPlayer mp, int what, int extra) {
						stopPlayer();// 结束播放
						return false;
					}
				});
				
				AudioPlayerManager.this.setOnPreparedListener(new OnPreparedListener() {
					
					//准备完成之后开始播放
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						handler.sendEmptyMessage(MediaPlayerViewHandler.start);// 数据准备好后
					}
				});
				
				try {
					// Posted before setDataSource so the label shows the loading state for the
					// whole blocking prepare.
					handler.sendEmptyMessage(MediaPlayerViewHandler.prepar);// 数据准备
					
					AudioPlayerManager.this.setDataSource(aideoUrl);
					//在setDataSource 之前已经setOnErrorListener
					AudioPlayerManager.this.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// For each of the three failure types, the views return to their idle look
					// just as after a normal stop.
					handler.sendEmptyMessage(MediaPlayerViewHandler.stop);// 播放失败，恢复状态
				} catch (IllegalStateException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MediaPlayerViewHandler.stop);// 播放失败，恢复状态
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MediaPlayerViewHandler.stop);// 播放失败，恢复状态
				} 
			
			}
		}).start();// 启动进程，开始播放
	}

	/**
	 * 停止播放
	 */
	public void stopPlayer() {
		// The view reset is posted before the player is stopped.
		handler.sendEmptyMessage(MediaPlayerViewHandler.stop);// 播放停止
		this.stop();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}// 睡眠一段时间，
	}
	
	/**
	 * After release the object cannot play again, so the instance is dropped and the registered
	 * views are restored and detached by passing nulls.
	 */
	public void releasePlayer(){
		this.release();
		changeCurrentView(null, null);//全部设置为空处理
		instance = null;
	}
	
	/***************************************************************************
	 * changeCurrentView
	 * 		在点击页面切换时，旧的页面需要恢复状态
	 */
	public void changeCurrentView(ImageView lastImg, TextView lastPrepartv){
		// The previous item's views are reset first: idle label, animation stopped and rewound to
		// frame 0.
		if(mPreparTextView!=null)
			mPreparTextView.setText("语音");
		if(mAudioImageView!=null){
			AnimationDrawable animator1 = (AnimationDrawable) mAudioImageView.getBackground();
			animator1.stop();
			animator1.selectDrawable(0);
		}
		
		mAudioImageView = lastImg;
		mPreparTextView = lastPrepartv;
	
		//在选择播放的时候给状态判断旧的页面是否有播放，重置播放状态	 
	}
	
	
	
	/**
	 * Message codes: stop = 0 restores the idle look, start = 1 shows playing and runs the
	 * animation, prepar = 2 changes only the label.
	 */
	public class MediaPlayerViewHandler extends Handler{
		public static final int stop = 0;
		public static final int start = 1;
		public static final int prepar = 2;
		
		@Override
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case stop:
				if(mPreparTextView!=null)
				mPreparTextView.setText("语音");
				if(mAudioImageView!=null){
					AnimationDrawable animator1 = (AnimationDrawable) mAudioImageView.getBackground();
					animator1.stop();
					animator1.selectDrawable(0);
				}
				break;
				
			case prepar:
				if(mPreparTextView!=null){
					mPreparTextView.setText("下载中");
				}
				break;
			case start:
				if(mPreparTextView!=null)
				mPreparTextView.setText("播放中");
				if(mAudioImageView!=null){
					AnimationDrawable animator1 = (AnimationDrawable) mAudioImageView.getBackground();
					animator1.start();
				}
				break;
				
			default:
				break;
		}
			// Runs after every message code, including unknown ones.
			if(mPreparTextView!=null)
				mPreparTextView.invalidate();
		
		super.handleMessage(msg);
		}

		
	};
}
