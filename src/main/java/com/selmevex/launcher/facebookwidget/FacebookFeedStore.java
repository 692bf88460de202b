/*
 * Turns one Graph API post into a status-table row and makes sure the post's author has a
 * user-table row with a picture. savePost builds a ContentValues from the post's JSON fields. It
 * then updates the status row matching postId, and inserts one only if nothing matched. It does
 * the same for the author keyed by userId, downloading the picture only when no user row existed.
 * The parser in the static dateFormat is shared by every call.
 */
package com.selmevex.launcher.facebookwidget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.selmevex.launcher.UrlDownloader;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores a Graph API post in the status table and caches the profile
 * picture of its author in the user table.
 */
public final class FacebookFeedStore {
	/**
	 * The Z pattern reads numeric offsets such as "+0000", so created_time and updated_time must
	 * both be present in this form; parse returns null otherwise and getTime would throw.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	// target: 1 = news feed, 2 = wall. The Facebook and friends syncs call this from their own
	// threads; one at a time shares dateFormat and keeps a post to one row.
	public static synchronized void savePost(ContentResolver cr, JSONObject post, int target){
		// postId is the key for the later update, so a post without an id writes nothing at all.
		if(post.has("id")){
			final ContentValues cv = new ContentValues();
			// Any other target value sets neither flag, and an update then leaves the row's
			// existing inNews/inWall values as they were; a post saved once per target ends with
			// both flags set.
			if(target == 1){
			    cv.put("inNews", 1);
			}
			else if(target == 2){
				cv.put("inWall", 1);
			}

			cv.put("postId", post.optString("id"));

			String type = post.optString("type");
			// optString returns an empty string rather than null for a missing key, so type is
			// always written, and missing or unknown types fall to 0 like status.
			if(type != null){
				int typeValue;
				if(type.equals("status"))
					typeValue = 0;
				else if(type.equals("photo"))
					typeValue = 2;
				else if(type.equals("video"))
					typeValue = 3;
				else if(type.equals("link"))
					typeValue = 1;
				else
					typeValue = 0;

				cv.put("type", typeValue);
			}

			cv.put("createdTime", dateFormat.parse(post.optString("created_time"), new ParsePosition(0)).getTime() );
			cv.put("updatedTime", dateFormat.parse(post.optString("updated_time"), new ParsePosition(0)).getTime() );

			JSONObject from = post.optJSONObject("from");
			if(from != null){
				cv.put("fromName", from.optString("name"));
				cv.put("fromId", from.optString("id"));
			}

			// Recipients become two comma-joined strings in the same order; a to field without a
			// data array is caught and the post is still saved, just without recipient columns.
			if(post.has("to")){
				try{
					final JSONArray toArray = post.optJSONObject("to").getJSONArray("data");
					final int toSize = toArray.length();
					final ArrayList<String> names = new ArrayList<String>();
					final ArrayList<String> ids = new ArrayList<String>();
					for(int i = 0; i < toSize; i++){
						names.add(toArray.getJSONObject(i).optString("name"));
						ids.add(toArray.getJSONObject(i).optString("id"));
					}
					// An empty data array leaves toIds and toNames out of cv, so an update keeps
					// whatever the row already held.
					if(names.size() > 0 && ids.size() > 0){
						cv.put("toIds", TextUtils.join(",", ids));
						cv.put("toNames", TextUtils.join(",", names));
					}
				}
				catch(Exception e){
				    
				}
			}

			cv.put("text", post.optString("message"));
			cv.put("picture", post.optString("picture"));
			
			cv.put("link", post.optString("link"));
			cv.put("name", post.optString("name"));
			cv.put("caption", post.optString("caption"));
			cv.put("source", post.optString("source"));
			cv.put("description", post.optString("description"));

			// Missing or non-numeric counts are stored as 0.
			cv.put("likes", post.optInt("likes", 0));
			cv.put("comments", post.optInt("comments", 0));

			// The insert reuses cv, so a new row gets the same target flag and fields as the
			// update would have written.
			if(cr.update(StatusColumns.CONTENT_URI, cv, "postId=?", new String[]{ post.optString("id") }) <= 0)
				cr.insert(StatusColumns.CONTENT_URI, cv);
			
			final ContentValues cv2 = new ContentValues();
			// Since optString never returns null, ownerId is null only when the post has no from
			// object.
			String ownerId = from != null ? from.optString("id") : null;
			if(ownerId != null){
				cv2.put("fullName", from.optString("name"));
				cv2.put("userId", ownerId);
				// A known user only gets fullName refreshed and is never re-downloaded; for a new
				// user the row is inserted only once picture bytes arrive, so a failed download
				// leaves no row and the next post by that author tries again.
				if(cr.update(UserColumns.CONTENT_URI, cv2, "userId=?", new String[]{ ownerId }) <= 0){
					try{
						// This network fetch runs inside the synchronized method, so other
						// savePost callers wait until it finishes.
						final byte[] image = UrlDownloader.download(new URL("http://graph.facebook.com/" + ownerId + "/picture"));
						if(image != null){
							cv2.put("picture", image);
							cr.insert(UserColumns.CONTENT_URI, cv2);
						}
					}
					catch(Exception e){
					    e.printStackTrace();
						Log.e("LauncherPro", "FacebookException: Error while trying to fetch image for user " + ownerId);
					}
				}
			}
		}
	}
}
