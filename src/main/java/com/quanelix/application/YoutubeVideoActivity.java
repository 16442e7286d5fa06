/*
 * Plays one YouTube video, whose id arrives as an intent extra, inside a YouTubePlayerView.
 * onCreate starts player initialization. The success callback keeps the player, tracks fullscreen
 * through a listener and loads the video unless the player was restored. onStop releases and nulls
 * the player, and onResume initializes a new one when it is null. Back leaves fullscreen first,
 * and entry and exit use slide animations.
 */
package com.quanelix.application;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.onesignal.OneSignal;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

public class YoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
	
	/**
	 * API key used to initialize the YouTube player.
	 */
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	
	/**
	 * Intent extra key for the video id; a missing id becomes an empty string.
	 */
	public static final String YOUTUBE_ID_EXTRA = "youtube_id_bundle";
	
	/**
	 * Request code handed to the recoverable-error dialog.
	 */
	private static final int RECOVERY_REQUEST = 201;

	String videoId = "";
	
	RelativeLayout container;
	
	YouTubePlayerView playerView;
	YouTubePlayer player;
	Dialog errorDialog;
	
	/**
	 * Kept current by the player's fullscreen listener and read by onBackPressed.
	 */
	boolean fullscreen;
	/**
	 * Plays the exit slide animation on every finish, including one from back.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_to_center_activity,
				R.anim.center_to_right_activity);
	}
	
	@Override
	public void onBackPressed() {
		// In fullscreen, back only leaves fullscreen; otherwise it closes the activity.
		if(player != null && fullscreen){
			player.setFullscreen(false);			
		}else{
			super.onBackPressed();
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_player_layout);
		
		// Entry slide animation, the counterpart of the one in finish.
		overridePendingTransition(R.anim.right_to_center_activity,
				R.anim.center_to_left_activity);
		
	
		try {
			videoId = getIntent().getStringExtra(YOUTUBE_ID_EXTRA);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}//end try
		
		if (videoId == null) {
			videoId = "";			
		}//end if id null
		container = findViewById(R.id.video_layout);
		playerView = findViewById(R.id.youtube_view);
		try {
			// Initialization is asynchronous; its result arrives in onInitializationSuccess or
			// onInitializationFailure.
			playerView.initialize(DEVELOPER_KEY, this);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}//end try
		
	}//end onCreate
	
	@Override
	protected void onDestroy() {
		// Releases the view tree before the superclass teardown.
		AppUtils.releaseViewTree(container, this);
		super.onDestroy();
	}//end onDestroy
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		if (!isFinishing()) {
			
			// Recoverable errors show the library's dialog under RECOVERY_REQUEST, and other
			// errors show a toast. Nothing is shown if the activity is finishing.
			if (result.isUserRecoverableError()) {
				errorDialog = result.getErrorDialog(this, RECOVERY_REQUEST);
				errorDialog.show();
			}//end if
			else {
				AppUtils.showToast(this, getString(R.string.no_video_function));
			}//end else
			
		}//end if		
	}//end onInitializationFailure

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		this.player
				.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
					@Override
					public void onFullscreen(boolean isFullscreen) {
						fullscreen = isFullscreen;
					}
				});
		if (!wasRestored) {
			this.player.loadVideo(videoId);
		}//end if a video isn't loading - wasRestored is true if something
		//was already in the video player
	}//end onInitializationSuccess
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Clears all push notifications each time the screen resumes.
		OneSignal.getNotifications().clearAllNotifications();		
		// The player is null after onStop has released it, so returning to the screen initializes
		// a new one.
		if(player == null){
			playerView.initialize(DEVELOPER_KEY, this);
		}// end if if player is null
	}//end onResume
	
	@Override
	protected void onStop() {
		
		super.onStop();
		if(player != null){
			// Leaves fullscreen before release. Nulling the field tells onResume and onBackPressed
			// that no player exists.
			player.setFullscreen(false);	
			player.release();
			player = null;
		}	
	}// end onStop
	
}//end YoutubeVideoActivity
