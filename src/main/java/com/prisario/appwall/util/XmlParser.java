package com.prisario.appwall.util;

import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.entity.GiftVersion;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the feed's two XML files. The gift list is a root element holding one
 * {@code <gift package="..." title="..." details="..." icon="..."/>} per gift, in display order;
 * the version file is one element {@code <giftconfig version="..." interval="..." subInterval="..."/>}.
 */
public class XmlParser {

    private static final String TAG = "XmlParser";

    private static final String MARKET_URL = "market://details?id=";

    /**
     * Parses the gift list. Icon paths are resolved against baseUrl (an absolute icon URL stays as
     * it is), and each gift's market URL is its store page followed by marketAppend. A gift without
     * package or icon is skipped; a broken XML gives the gifts read before the fault.
     */
    public static List<GiftEntity> loadFromXml(String xml, String baseUrl, String marketAppend) {
        List<GiftEntity> gifts = new ArrayList<GiftEntity>();
        try {
            XmlPullParser parser = newParser(xml);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"gift".equals(parser.getName())) {
                    continue;
                }
                String packageName = parser.getAttributeValue(null, "package");
                String icon = parser.getAttributeValue(null, "icon");
                if (packageName == null || icon == null) {
                    continue;
                }
                GiftEntity gift = new GiftEntity();
                gift.setPackageName(packageName);
                gift.setTitle(parser.getAttributeValue(null, "title"));
                gift.setDetails(parser.getAttributeValue(null, "details"));
                gift.setIconPath(resolve(baseUrl, icon));
                gift.setMarketUrl(MARKET_URL + packageName + (marketAppend == null ? "" : marketAppend));
                gifts.add(gift);
            }
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                Log.w(TAG, "gift list: " + e);
            }
        }
        return gifts;
    }

    /**
     * Parses the version file: the attributes of its root element. Returns null when it is no XML;
     * a missing or non-numeric interval is 0.
     */
    public static GiftVersion loadVersionFromXml(String xml) {
        try {
            XmlPullParser parser = newParser(xml);
            if (parser.nextTag() != XmlPullParser.START_TAG) {
                return null;
            }
            GiftVersion version = new GiftVersion();
            version.setVersion(parser.getAttributeValue(null, "version"));
            version.setInterval(parseLong(parser.getAttributeValue(null, "interval")));
            version.setSubInterval(parseLong(parser.getAttributeValue(null, "subInterval")));
            return version;
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                Log.w(TAG, "version: " + e);
            }
            return null;
        }
    }

    private static XmlPullParser newParser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    private static String resolve(String baseUrl, String path) {
        try {
            return new URL(baseUrl == null ? null : new URL(baseUrl), path).toString();
        } catch (MalformedURLException e) {
            return path;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
