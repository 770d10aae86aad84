package com.veldanix.stickhero.promotion;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CampaignParser {
	String xml;

	public CampaignParser(String paramString) {
		this.xml = paramString;
	}

	public final Campaign parse() {
		try {
			Campaign localCampaign = new Campaign();
			XmlPullParser localXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			localXmlPullParser.setInput(new ByteArrayInputStream(this.xml.getBytes("UTF-8")), "UTF-8");
			int i = localXmlPullParser.getEventType();
			CampaignItem localCampaignItem = null;
			String str = null;
			while (i != XmlPullParser.END_DOCUMENT) {
				switch (i) {
				case XmlPullParser.START_TAG:
					if (localXmlPullParser.getName().equals("app")) {
						localCampaignItem = new CampaignItem(localCampaign);
					}
					break;
				case XmlPullParser.TEXT:
					str = localXmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (localXmlPullParser.getName().equals("app")) {
						assert (localCampaignItem != null);
						localCampaign.campaigns.add(localCampaignItem);
						Log.d("CampaignParser", localCampaignItem.getId() + " - " + localCampaignItem.getDisplayLimit() + " - " + localCampaignItem.getImage() + " - " + localCampaignItem.getPackageName());
						localCampaignItem = null;
					}else if (localXmlPullParser.getName().equals("id")) {
						assert (localCampaignItem != null);
						assert (str != null);
						localCampaignItem.setId(str);
						str = null;
					}else if (localXmlPullParser.getName().equals("repeat")) {
						assert (localCampaignItem != null);	
						assert (str != null);
						localCampaignItem.setDisplayLimit(Integer.parseInt(str));
						str = null;
					}else if (localXmlPullParser.getName().equals("image")) {
						assert (localCampaignItem != null);
						assert (str != null);				
						localCampaignItem.setImage(str);
						str = null;
					}else if (localXmlPullParser.getName().equals("package")) {
						assert (localCampaignItem != null);	
						assert (str != null);
						localCampaignItem.setPackageName(str);
						str = null;
					}
				}
				i = localXmlPullParser.next();
			}
			return localCampaign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
