/*
 * Chooses which video player type a device should use by looking up a channel and device code pair
 * in a lazily built table, returning MEDIA_PLAYER_VITAMIO when nothing matches.
 */
package com.torrono.ott.base.common.util;

import java.util.HashMap;

public class MediaPlayerRecommendUtil {

	/**
	 * 系统自带视频播放器
	 * */
	public static final int MEDIA_PLAYER_SYSTEM= 0;
	
	/**
	 * vitamio视频播放器
	 * */
	public static final int MEDIA_PLAYER_VITAMIO= 1;
	
	/**
	 * 创维视频播放器
	 * */
	public static final int MEDIA_PLAYER_OBBETIA = 2;

	
 /**===================安徽============================**/
	/**
	 * 安徽 摩合 创维 8205
	 * */
    private static final String KEY_ANHUI_MOHE_E8205 = "anhui_mohe_e8205";
    /**
     * 安徽 摩合 创维 e900
     * */
    private static final String KEY_ANHUI_MOHE_E900 = "anhui_mohe_e900";
    /**
     * 安徽 摩合 中兴 b760ev3
     * */
    private static final String KEY_ANHUI_MOHE_B760EV3 = "anhui_mohe_b760ev3";
	
 /**===================贵州============================**/
    /**
	 * 贵州 广电总局 中兴 n9201
	 * */
    private static final String KEY_GUIZHOU_SARFT_N9201 = "guizhou_sarft_n9201";
    
    
    
    /**
     * Keys are lower-case "channel_device" strings and values are MEDIA_PLAYER_ constants; the map
     * stays null until the first lookup builds it.
     */
    private static HashMap<String, Integer> mPlayerList ;
    
    /**
     * 获取推荐的视频播放器类型
     * @param channel 渠道
     * @param deviceCode 设备代码
     * @return
     */
    public static int getRecommendMediaPlayer(String channel, String deviceCode){
        if(mPlayerList==null) {
            loadData();
        }
        
        int result = MEDIA_PLAYER_VITAMIO;// 默认vitamio
        // A null channel or device code skips the lookup and keeps the default of 1.
        if(channel == null || deviceCode == null || mPlayerList == null) {
            return result;
        }
        
        // Both parts are lower-cased to match the keys, e.g. ("Anhui_Mohe", "E900") becomes
        // "anhui_mohe_e900" and yields MEDIA_PLAYER_OBBETIA, which is 2.
        String key = channel.toLowerCase()+"_"+deviceCode.toLowerCase();
        Integer value = mPlayerList.get(key);
        
        if(value != null) {// 找到对应值，返回
            result = value;
        }
        
        return result;
    }
   
    
    /**
     * Keys put here must already be lower case, because lookups lower-case their input before
     * searching.
     */
    private static void loadData() {
        if(mPlayerList==null) {
            mPlayerList = new HashMap<String, Integer>();
        }
        
        mPlayerList.put(KEY_ANHUI_MOHE_E8205, MEDIA_PLAYER_OBBETIA);
        mPlayerList.put(KEY_ANHUI_MOHE_E900, MEDIA_PLAYER_OBBETIA);
        mPlayerList.put(KEY_ANHUI_MOHE_B760EV3, MEDIA_PLAYER_SYSTEM);
        mPlayerList.put(KEY_GUIZHOU_SARFT_N9201, MEDIA_PLAYER_SYSTEM);
    }

}
