package com.bp.sdkmini;

/**
 * Stand-in for the platform SDK's app information, read by BPMiniPlatformEntry.
 */
public class BPMiniAppInformation {
	String channelId;
	int languageId;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}
}
