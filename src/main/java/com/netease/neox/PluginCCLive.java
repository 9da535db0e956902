/*
 * Exposes live-video playback and room-message polling as a plugin named "cclive". The activity
 * stored by onCreate is handed to each CCPlayer made by createCCPlayer, and every tracked player
 * is paused and resumed with the host. Messages go through the CCMsgSdk shared instance, which
 * controlMsg and fetchMsg reach on each call instead of holding a reference.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.CCMsgSdk.CCMsgSdk;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PluginCCLive implements IPlugin{
	
	/**
	 * Stays null until onCreate runs, so players created before then get a null activity.
	 */
	private Activity m_context = null;	
	/**
	 * Players that receive onPause and onResume; destroyCCPlayer takes them off this list.
	 */
	private ArrayList<CCPlayer> m_players = new ArrayList<CCPlayer>();

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		m_context = activity;
	}

	public void onPause(Activity activity) {
		for( CCPlayer p: m_players ){
			p.onPause();
		}
	}

	public void onResume(Activity activity) {
		for( CCPlayer p: m_players ){
			p.onResume();
		}
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	public String getName() {
		return "cclive";
	}
	
	public CCPlayer createCCPlayer() {
		// Registered before it is returned, so later lifecycle calls from the host reach it.
		CCPlayer player = new CCPlayer(m_context);
		m_players.add(player);
		return player;
	}
	
	public void destroyCCPlayer(CCPlayer player) {
		if( player != null ) {
			// A null player is ignored; a player this plugin never created is still destroyed, and
			// remove just finds nothing.
			player.destroy();
			m_players.remove(player);
		}
	}
	
	public int controlMsg(String roomId, int callid) {
		CCMsgSdk sdk = CCMsgSdk.shareInstance();
		return sdk.control(roomId, callid);
	}
	
	public String[] fetchMsg() {
		String[] ret = null;
		CCMsgSdk sdk = CCMsgSdk.shareInstance();
		List<String> list = sdk.fetchMessage();
		// Returns null when the SDK gives null or an empty list, otherwise every message as an
		// array, e.g. a list of two strings becomes a two-element array.
		while( list != null && list.isEmpty() == false ) {
			
			ret = list.toArray(new String[list.size()]);
			return ret;
		}
		return ret;
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	@Override
	public void onConfigurationChanged(Activity activity,Configuration newConfig) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	public boolean supportHardwareDecoder(){
        // True only when the player reports a non-null, non-empty preferred H.264 decoder name.
        String decoder = IjkMediaPlayer.getPreferH264Decoder();
        if(decoder == null || decoder.isEmpty()) {
            return false;
        }else {
            return true;
        }
    }
}
