/*
 * Holds the base URL that StickerCore reads once, when it first builds its Retrofit client.
 */
package com.drarezo.sticker;

public class StickerSDK {

    private static String STICKER_URL ;

    public static String getStickerUrl(){
        return STICKER_URL;
    }

    public static void setStickerUrl(String url){
        STICKER_URL = url;
    }
}
