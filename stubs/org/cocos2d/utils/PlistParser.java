// Stand-in for the org.cocos2d engine: reads an XML plist into HashMap/ArrayList/String/Number/Boolean.
package org.cocos2d.utils;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;

public class PlistParser {
    // a file in the assets
    public static HashMap<String, Object> parse(String file) {
        try (InputStream in = CCDirector.theApp.getAssets().open(file)) {
            return parse(in);
        } catch (Exception e) {
            Log.w("cocos2d", "plist not readable: " + file + " (" + e + ")");
            return new HashMap<>();
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parse(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next())
            if (e == XmlPullParser.START_TAG && !"plist".equals(p.getName()))
                return (HashMap<String, Object>) value(p);
        return new HashMap<>();
    }

    private static Object value(XmlPullParser p) throws Exception {
        String tag = p.getName();
        switch (tag) {
        case "dict":
            HashMap<String, Object> map = new HashMap<>();
            String key = null;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                if ("key".equals(p.getName())) key = p.nextText();
                else map.put(key, value(p));
            }
            return map;
        case "array":
            ArrayList<Object> list = new ArrayList<>();
            while (p.nextTag() == XmlPullParser.START_TAG) list.add(value(p));
            return list;
        case "true":
        case "false":
            p.nextTag();
            return Boolean.valueOf(tag);
        case "integer":
            return Long.valueOf(p.nextText().trim());
        case "real":
            return Double.valueOf(p.nextText().trim());
        default:
            return p.nextText();
        }
    }
}
