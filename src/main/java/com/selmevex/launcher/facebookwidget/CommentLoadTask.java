/*
 * Loads one post's likes and comments in the background and then shows them in the post screen.
 * doInBackground runs loadComments, which uses the static FacebookWidget.accessToken and requests
 * activity.postId with the comments and likes fields. The like count goes through publishProgress
 * to onProgressUpdate, and the parsed comments come back as a list of PostData. onPostExecute then
 * hides the loading view and adds one inflated row per comment, in the order the response lists
 * them.
 */
package com.selmevex.launcher.facebookwidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so parameters, progress values and the result are all plain Objects and are cast
 * by hand in each callback.
 */
final class CommentLoadTask extends AsyncTask {

    private FacebookPostActivity activity;

    CommentLoadTask(FacebookPostActivity activity) {
        this.activity = activity;
    }
    
    @SuppressWarnings("unchecked")
    private ArrayList loadComments() {
        ArrayList result = new ArrayList();
        
        Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		fb.setAccessToken(FacebookWidget.accessToken);
		// When fb.isSessionValid() returns false, only a log line is written and an empty list is returned.
		if (!fb.isSessionValid()) {
			
		    Log.d("LauncherPro", "Invalid Facebook credentials or API service is not available");

		} else {
		    try {
		        // Matches timestamps such as "2011-03-04T10:15:30+0000"; Z takes a numeric offset
		        // like +0000.
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

				JSONObject jsonObject = null;
				Bundle params = new Bundle();
				// A single request is made and no further pages are fetched, so at most this many
				// comments are read.
				params.putString("limit", "1000");
				params.putString("fields", "comments,likes");
				// Any exception from the request or the JSON access below ends in the catch
				// blocks, and the list keeps whatever entries were added before the failure.
				jsonObject = Util.parseJson(fb.request(activity.postId, params));
				
				if (jsonObject.has("likes")) {
				    // optInt yields 0 when the value is not a number, and onProgressUpdate treats
				    // 0 as no likes.
				    int likes = jsonObject.optInt("likes");
				    // publishProgress hands the value to onProgressUpdate on the UI thread; views
				    // must not be touched from this background thread.
				    publishProgress(new Integer[] { likes });
				}
				if (jsonObject.has("comments")) {
					JSONObject comments = jsonObject.getJSONObject("comments");
					JSONArray array = comments.getJSONArray("data");
					int count = array.length();
					
				    Log.d("LauncherPro", "Facebook: " + count + " comments found");
						
					for (int i = 0; i < count; i++) {
						JSONObject object = array.getJSONObject(i);

						PostData postData = new PostData(activity);

						postData.id = object.optString("id");
						postData.message = object.optString("message");
						// Parsing starts at index 0 of the string, and getTime turns the date into
						// epoch milliseconds, which is what SmsWidget.formatDateTime is given
						// later.
						postData.createdTime = formatter.parse(
								object.optString("created_time"), new ParsePosition(0))
								.getTime();
						JSONObject from = object.optJSONObject("from");
						if (from != null) {
							postData.fromId = from.optString("id");
							postData.fromName = from.optString("name");
						}
						result.add(postData);
					}
				}
			} catch (FacebookError e1) {
				e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
		}
        
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadComments();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        // loadComments always returns a list, empty when the session or the request failed, so the
        // cast and the loop need no null check.
        ArrayList commentList = (ArrayList) result;
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.content_view);
        // The loading indicator is hidden even when no comments came back.
        activity.findViewById(R.id.loading_comments).setVisibility(View.GONE);
        for (Iterator iter = commentList.iterator(); iter.hasNext();) {
            PostData postData = (PostData) iter.next();
            // Passing root with attachToRoot false gives the row root's layout params without
            // adding it yet; it is added explicitly below.
            View view = inflater.inflate(R.layout.facebook_post_activity_comment, root, false);
            TextView userNameView = (TextView) view.findViewById(R.id.user);
            TextView timeView = (TextView) view.findViewById(R.id.date);
            TextView commentView = (TextView) view.findViewById(R.id.body);
            if (postData.fromName != null) {
                userNameView.setText(postData.fromName);
            }
            // A time of 0 or less is taken as unknown, and the date view keeps its layout text.
            if (postData.createdTime > 0) {
                timeView.setText(SmsWidget.formatDateTime(postData.createdTime));
            }
            if (postData.message != null) {
                commentView.setText(postData.message);
            }
            root.addView(view);
        }
    }
    
    @Override
    protected final void onProgressUpdate(Object... progress) {
        // The Integer[] built in doInBackground is passed to publishProgress as the varargs array
        // itself, so progress is that same Integer[] and the cast holds.
        Integer[] p = (Integer[]) progress;
        TextView likesView = ((TextView)this.activity.findViewById(R.id.likes));
        int likes = p[0].intValue();
        if (likes > 0) {
            likesView.setVisibility(View.VISIBLE);
            // For example, 1 gives "1 person likes this" and 4 gives "4 people like this".
            likesView.setText(likes + (likes > 1 ? " people like this" : " person likes this"));
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            likesView.setVisibility(View.INVISIBLE);
        }
    }
}
