// Stand-in for the SwiftPass payment SDK, which no registry serves: reads an XML answer
// into a map from each child element of the root to its text.
package com.switfpass.pay.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

public final class XmlUtils {

    private XmlUtils() {
    }

    public static Map<String, String> parse(String xml) {
        Map<String, String> result = new LinkedHashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    name = parser.getName();
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT && name != null) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 2) {
                    result.put(name, text.toString());
                    name = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Not a well-formed XML document", e);
        }
        return result;
    }
}
