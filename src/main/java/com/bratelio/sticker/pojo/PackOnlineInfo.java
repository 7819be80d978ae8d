/*
 * Wraps a pack or sticker key and turns it into store navigation data. create checks the key, and
 * getAndroidUrl builds a navigator URL whose type depends on the key's prefix. The package-name
 * and iOS getters read app-wide values from the AppConfig service and ignore the key.
 */
package com.bratelio.sticker.pojo;

import app.sticker2.AppDiversion;

import config.AppConfig;

import app.analytics.ServiceLocator;

import app.util.StringUtils;

import app.util2.Logger;

import app.sticker2.StoreNavigator;

public class PackOnlineInfo {

    private static final String TAG = "PackOnlineInfo";

    private String mKey;

    /**
     * A key containing a dot yields an instance whose key stays null. So does a null key: its
     * contains call throws, and the exception is logged.
     */
    public static PackOnlineInfo create(String key){
        PackOnlineInfo packOnlineInfo =new PackOnlineInfo();
        try{
            if(key.contains(".")){
                return packOnlineInfo;
            }
            packOnlineInfo.mKey = key;
        }catch (Exception e){
            Logger.logException(TAG,e);
        }
        return packOnlineInfo;
    }

    public String getKey() {
        return mKey;
    }

    public String getAndroidPkgName() {
        AppConfig config = ServiceLocator.getService(AppConfig.class);
        return config.getAndroidPackageName();
    }

    public String getIOSUrl(){
        AppConfig config = ServiceLocator.getService(AppConfig.class);
        return config.getIosUrl();
    }

    public String getAndroidUrl() {
        Logger.debug(TAG,"getAndroidUrl : "+mKey);
        // Keys starting with "box" become a sticker link with return action "box_return". Every
        // other key, for example "abc", becomes a pack link with "pack_return".
        if(StringUtils.isStartWith(mKey,"box")){
            String url = StoreNavigator.newBuilder()
                    .diversion(AppDiversion.instance.forType("sticker").build())
                    .type("sticker")
                    .id(getKey())
                    .returnAction("box_return")
                    .build();
            return url;
        }
        return StoreNavigator.newBuilder()
                .diversion(AppDiversion.instance.forType("pack").build())
                .type("pack")
                .id(getKey())
                .returnAction("pack_return")
                .build();
    }
}
