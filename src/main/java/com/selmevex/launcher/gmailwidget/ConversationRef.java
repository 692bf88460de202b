package com.selmevex.launcher.gmailwidget;

final class ConversationRef {
	String label;
	long conversationKey;
}
