package com.hg.myfitnessracer.spawners;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the course from the asset Level.xml, a list of events such as
 * {@code <event><step>4</step><command>left</command></event>}. Each command is one of
 * LevelXML's and is filed under its step; a later event for the same step replaces an earlier one.
 */
public class XMLLevelLoader {

	private XmlPullParser parser = Xml.newPullParser();
	private InputStream inputStream;

	public XMLLevelLoader(Context context) throws XmlPullParserException, IOException {
		inputStream = context.getAssets().open("Level.xml");
		parser.setInput(inputStream, null);
	}

	/**
	 * Returns the steps and their commands; a document without events gives an empty map.
	 */
	public HashMap<Integer, String> parseXML() throws XmlPullParserException, IOException {
		HashMap<Integer, String> level = new HashMap<Integer, String>();
		int step = 0;
		int eventType = parser.getEventType();

		try {
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("step")) {
						step = Integer.parseInt(parser.nextText().trim());
					} else if (parser.getName().equals("command")) {
						level.put(step, parser.nextText().trim());
					}
				}
				eventType = parser.next();
			}
		} finally {
			inputStream.close();
		}
		return level;
	}
}
