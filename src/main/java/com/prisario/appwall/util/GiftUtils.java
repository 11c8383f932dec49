package com.prisario.appwall.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.MD5Util;
import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.entity.GiftVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Helpers of the app wall: settings, icon cache paths, the store and the feed downloads.
 */
public class GiftUtils {

    private static final String TAG = "GiftUtils";

    /**
     * The feed setting in the assets; a Java system property "appwall.&lt;key&gt;" overrides a key.
     */
    private static final String URL_SETTING = "appwall_url.properties";

    private static final int TIMEOUT = 10 * 1000;

    public static boolean isLogEnabled = false;

    private static String sCacheDir;

    /**
     * Sets up the icon cache folder, "appwall" in the app's cache folder.
     */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "appwall");
        FileUtil.createFile(dir.getAbsolutePath(), false);
        sCacheDir = dir.getAbsolutePath();
    }

    /**
     * The cache file of an icon url: its MD5 in the cache folder. Null for a null url.
     */
    public static String getImagePath(String url) {
        if (url == null || sCacheDir == null) {
            return null;
        }
        return sCacheDir + File.separator + MD5Util.getMD5(url);
    }

    /**
     * A gift is new while it is neither clicked nor installed.
     */
    public static boolean isGiftNew(GiftEntity gift) {
        return !gift.isHasClicked() && !gift.isHasInstalled();
    }

    /**
     * Opens the url (a gift's market URL) in the store. Returns false when nothing can open it.
     */
    public static boolean openAppStore(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the feed setting from the assets. Returns null when it can't be read.
     */
    public static AppWallUrl parseAppWallUrl(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(URL_SETTING);
            properties.load(in);
        } catch (IOException e) {
            if (isLogEnabled) {
                Log.w(TAG, "no " + URL_SETTING + ": " + e);
            }
            return null;
        } finally {
            IOUtil.close(in);
        }
        return new AppWallUrl(getSetting(properties, "first_base_url"), getSetting(properties, "first_xml_url"),
                getSetting(properties, "second_base_url"), getSetting(properties, "second_xml_url"),
                getSetting(properties, "market_append"));
    }

    private static String getSetting(Properties properties, String key) {
        return System.getProperty("appwall." + key, properties.getProperty(key));
    }

    /**
     * Downloads the gift list XML. Null when the download fails.
     */
    public static String loadGiftXmlFromNet(String url) {
        return loadTextFromNet(url);
    }

    /**
     * Downloads and parses the version file. Null when either fails.
     */
    public static GiftVersion loadVersionFromNet(String url) {
        String xml = loadTextFromNet(url);
        return xml == null ? null : XmlParser.loadVersionFromXml(xml);
    }

    /**
     * The body of a GET as UTF-8 text, or null unless the server answers 200.
     */
    private static String loadTextFromNet(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtil.writeStream(in, out, null, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (isLogEnabled) {
                Log.w(TAG, "load " + url + ": " + e);
            }
            return null;
        } finally {
            IOUtil.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
