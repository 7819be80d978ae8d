/*
 * Parses and normalises URL and path strings into android.net.Uri values. Every method parses
 * through parseUri, which turns null into an empty string before calling Uri.parse.
 */
package app.util;

import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import app.util2.Logger;

/**
 * Uri工具类，封装uri解析方法，单一职责
 *
 */
public class UriUtils {

    /**
     * 标准化URL，如果URL没有scheme 则加上http://
     */
    public static String normalizeUrl(String originalUrl) {
        Logger.debug("UriUtils","originalUrl = " + originalUrl);
        if (StringUtils.isEmpty(originalUrl)) {
            return null;
        }
        try {
            Uri hdUri = parseUri(originalUrl);
            if (StringUtils.isEmpty(hdUri.getScheme())) {
                return "http://" + originalUrl;
            }
        } catch (Exception e) {
            Logger.exception("UriUtils", e);
        }
        return originalUrl;
    }

    // 判断是否SD卡上的路径
    public static boolean isSdcardPath(String path) {
        // empty
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        // /sdcard/...
        if (StringUtils.isStartWith(path, "/sdcard")) return true;

        // 外部存储目录
        if (StringUtils.isStartWith(path, Environment.getExternalStorageDirectory().toString())) return true;

        return false;
    }

    // 路径转换为Uri
    public static Uri toUri(String path) {
        if (URLUtil.isNetworkUrl(path)) {
            return parseUri(path);
        }

        return parseUri("file://" + path);
    }

    public static String getUrlKey(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = parseUri(url);
            if (StringUtils.isEmpty(uri.getScheme())) {
                uri = parseUri("http://" + url);
            }
            return uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            Logger.exception("UriUtils", e);
        }
        return url;
    }


    /**
     * 解析URI
     */
    public static Uri parseUri(String uriString) {
        if (uriString == null) uriString = "";
        return Uri.parse(uriString);
    }

    /** The name some callers use for parseUri. */
    public static Uri parse(String uriString) {
        return parseUri(uriString);
    }
}
