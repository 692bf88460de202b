package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the old Facebook SDK's Facebook client (the real SDK cannot run here: its
 * support-v4 dependency is not on Maven Central). Only the members the launcher calls. Graph
 * requests go over HTTP to graph.facebook.com, which the host points at the Graph stand-in server
 * through the JVM's http.proxyHost/http.proxyPort. Sign-in is a plain stand-in: authorize starts
 * the stand-in sign-in screen (com.facebook.LoginActivity) for a result, and authorizeCallback,
 * handed that result, completes the listener with the screen's token.
 */
public class Facebook {
    private static final String GRAPH_URL = "http://graph.facebook.com/";

    private String accessToken;
    private int authActivityCode;
    private DialogListener authListener;

    /** Receives the end of a sign-in. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode,
            DialogListener listener) {
        authActivityCode = activityCode;
        authListener = listener;
        activity.startActivityForResult(new Intent(activity, com.facebook.LoginActivity.class),
                activityCode);
    }

    /** Ends the sign-in that authorize started: a token completes it, anything else cancels it. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != authActivityCode || authListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            accessToken = data.getStringExtra("access_token");
            authListener.onComplete(data.getExtras());
        } else {
            authListener.onCancel();
        }
    }

    public String logout(Context context) {
        accessToken = null;
        return "true";
    }

    public String request(String graphPath, Bundle parameters) throws IOException {
        return request(graphPath, parameters, "GET");
    }

    /**
     * Sends the parameters and the token to graphPath and gives back the answer's text; an error
     * answer becomes a FacebookError.
     */
    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        if (isSessionValid()) {
            parameters.putString("access_token", accessToken);
        }
        StringBuilder query = new StringBuilder();
        for (String key : parameters.keySet()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
        }
        boolean get = httpMethod.equals("GET");
        HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_URL + graphPath
                + (get ? "?" + query : "")).openConnection();
        connection.setRequestMethod(httpMethod);
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        boolean failed = connection.getResponseCode() >= 400;
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = failed ? connection.getErrorStream() : connection.getInputStream()) {
            in.transferTo(answer);
        }
        if (failed) {
            throw new FacebookError(answer.toString("UTF-8"));
        }
        return answer.toString("UTF-8");
    }
}
