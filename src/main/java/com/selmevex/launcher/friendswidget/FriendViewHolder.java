/*
 * Groups the text and image views of one friends-list row, tied to the FriendsListAdapter it is
 * built for; it holds no behaviour of its own.
 */
package com.selmevex.launcher.friendswidget;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {
    TextView nameText;
    TextView bodyText;
    TextView dateText;
    TextView mediaNameText;
    TextView captionText;
    ImageView photo;
    ImageView mediaPhoto;
    ImageView retweetIcon;
    private FriendsListAdapter adapter;

    FriendViewHolder(FriendsListAdapter adapter) {
        this.adapter = adapter;
    }
}
