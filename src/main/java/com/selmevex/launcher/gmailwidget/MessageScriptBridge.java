package com.selmevex.launcher.gmailwidget;

final class MessageScriptBridge {
	private GmailMessageActivity activity;
	
	MessageScriptBridge(GmailMessageActivity activity) {
		this.activity = activity;
	}
}
