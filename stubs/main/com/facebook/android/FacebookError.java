package com.facebook.android;

/**
 * Stand-in for the old Facebook SDK's FacebookError (the SDK cannot run here; see the README's
 * stand-ins): an error answer of the Graph API.
 */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
