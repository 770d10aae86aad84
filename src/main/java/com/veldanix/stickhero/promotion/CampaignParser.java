/*
 * Turns campaign XML into a Campaign in one pass over pull-parser events. An app start tag begins
 * a new CampaignItem; the text of its id, repeat, image and package children is held in text and
 * assigned at each child's end tag, and the item joins the campaign when app closes. Any
 * exception, such as a non-numeric repeat value, yields null.
 */
package com.veldanix.stickhero.promotion;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CampaignParser {
	String xml;

	public CampaignParser(String xml) {
		this.xml = xml;
	}

	public final Campaign parse() {
		try {
			Campaign campaign = new Campaign();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(this.xml.getBytes("UTF-8")), "UTF-8");
			int event = parser.getEventType();
			CampaignItem item = null;
			String text = null;
			// Example: app containing id a and repeat 3 produces one item with id a and
			// displayLimit 3, image and package left null.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("app")) {
						item = new CampaignItem(campaign);
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as TEXT, so text holds the latest run;
					// each field consumes it and clears it at its end tag.
					text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("app")) {
						// With assertions disabled, a field tag outside an app element throws
						// NullPointerException, which the catch below turns into a null result.
						assert (item != null);
						campaign.campaigns.add(item);
						Log.d("CampaignParser", item.getId() + " - " + item.getDisplayLimit() + " - " + item.getImage() + " - " + item.getPackageName());
						item = null;
					}else if (parser.getName().equals("id")) {
						assert (item != null);
						assert (text != null);
						item.setId(text);
						text = null;
					}else if (parser.getName().equals("repeat")) {
						assert (item != null);	
						assert (text != null);
						item.setDisplayLimit(Integer.parseInt(text));
						text = null;
					}else if (parser.getName().equals("image")) {
						assert (item != null);
						assert (text != null);				
						item.setImage(text);
						text = null;
					}else if (parser.getName().equals("package")) {
						assert (item != null);	
						assert (text != null);
						item.setPackageName(text);
						text = null;
					}
				}
				event = parser.next();
			}
			return campaign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
