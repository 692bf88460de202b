/*
 * Syncs the news feed and then the wall into the local store. For each feed it finds the newest
 * stored post's time, asks the Graph API (me/home, then me/feed) for newer posts and saves each
 * one with a feed flag of 1 or 2. The two passes fail independently, and a post that fails to save
 * is logged and skipped without stopping the rest. Observers of the status and friends URIs are
 * notified at the end, and the service is stopped afterwards, also when the session is invalid.
 */
package com.selmevex.launcher.facebookwidget;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedSyncTask implements Runnable {
	private FacebookUpdateService service;
	
	FeedSyncTask(FacebookUpdateService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
    	ContentResolver cr = service.getContentResolver();
        Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        facebook.setAccessToken(FacebookWidget.accessToken);

        // With no valid session no request is made; observers of the status URI are still notified
        // before the service stops.
        if (!facebook.isSessionValid()) {
        	Log.d("LauncherPro", "Invalid Facebook credentials or API service is not available");
        	cr.notifyChange(StatusColumns.CONTENT_URI, null);
    		service.stopSelf();
    		return;
        }

        try {
            long latestPostTime = 0;
        	// The limit=1 query parameter and the DESC order return only the newest news-feed
        	// post, and its createdTime becomes the lower bound for the request.
        	Cursor c = cr.query(Uri.parse("content://com.selmevex.launcher.facebook/status?limit=1"),
        			new String[] { "createdTime" }, "inNews=1",
        			null, "createdTime DESC");
        	if (c != null) {
        		try {
            		if (c.getCount() > 0) {
            			c.moveToFirst();
            			// stored in milliseconds, the "since" parameter takes seconds
            			latestPostTime = c.getLong(0) / 1000;
            		}
        		} catch (Exception e) {
        			e.printStackTrace();
        		} finally {
        			c.close();
        		}
        	}
            
            Bundle params = new Bundle();
            // With an empty store latestPostTime stays 0 and no since is sent, so the request
            // returns up to 200 of the newest posts; a stored time of 1300000000000 ms instead
            // sends since=1300000000.
            if (latestPostTime > 0)
            	params.putString("since", String.valueOf(latestPostTime));
            params.putString("limit", "200");
            // A FacebookError thrown here or by the request ends only this pass; the wall pass
            // below still runs.
            JSONObject json = Util.parseJson(facebook.request("me/home", params));
            JSONArray newsJson = json.getJSONArray("data");
            int size = newsJson.length();

            Log.d("LauncherPro", "FacebookUpdateService: " + size + " new posts on news feed");
            for (int i = 0; i < size; i++) {
                try {
                	JSONObject postJson = newsJson.getJSONObject(i);
    				// Feed flag 1 marks news-feed posts; each savePost failure is caught on its
    				// own so the loop goes on.
    				FacebookFeedStore.savePost(cr, postJson, 1);
    			} catch (Exception e) {
                	e.printStackTrace();
                    Log.d("LauncherPro", "FacebookUpdateException: " + e.getMessage());
    			}
            }
        } catch (FacebookError e) {
        	e.printStackTrace();
            Log.d("LauncherPro", "FacebookError: " + e.getMessage());
        } catch (Exception e) {
        	e.printStackTrace();
            Log.d("LauncherPro", "FacebookUpdateException: " + e.getMessage());
        }

        // Same steps for the wall, with its own latest time taken from inWall=1 rows, so the two
        // feeds advance separately.
        try {
            long latestPostTime = 0;
        	Cursor c = cr.query(Uri.parse("content://com.selmevex.launcher.facebook/status?limit=1"),
        			new String[] { "createdTime" }, "inWall=1",
        			null, "createdTime DESC");
        	if (c != null) {
        		try {
            		if (c.getCount() > 0) {
            			c.moveToFirst();
            			latestPostTime = c.getLong(0) / 1000;
            		}
        		} catch (Exception e) {
        			e.printStackTrace();
        		} finally {
        			c.close();
        		}
        	}
            
            Bundle params = new Bundle();
            if (latestPostTime > 0)
            	params.putString("since", String.valueOf(latestPostTime));
            params.putString("limit", "200");
            JSONObject json = Util.parseJson(facebook.request("me/feed", params));
            JSONArray wallJson = json.getJSONArray("data");
            int size = wallJson.length();

            Log.d("LauncherPro", "FacebookUpdateService: " + size + " \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd");
            for (int i = 0; i < size; i++) {
                try {
                	JSONObject postJson = wallJson.getJSONObject(i);
    				// Feed flag 2 marks wall posts.
    				FacebookFeedStore.savePost(cr, postJson, 2);
    			} catch (Exception e) {
                	e.printStackTrace();
                    Log.d("LauncherPro", "FacebookUpdateException: " + e.getMessage());
    			}
            }
        } catch (FacebookError e) {
        	e.printStackTrace();
            Log.d("LauncherPro", "FacebookError: " + e.getMessage());
        } catch (Exception e) {
        	e.printStackTrace();
            Log.d("LauncherPro", "FacebookUpdateException: " + e.getMessage());
        }
        
        // Notifies once after both passes, whether or not they succeeded, so listeners reload once
        // for the whole sync.
        cr.notifyChange(StatusColumns.CONTENT_URI, null);
        cr.notifyChange(FriendsUpdateService.friendsUri, null);

        Log.d("LauncherPro", "Stopping Facebook service");
        
        service.stopSelf();
    }
}
