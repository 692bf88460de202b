/*
 * Builds list rows for two kinds of feed items: FeedMessage rows, whose layout depends on the
 * message type, and FeedEntry rows for tweets. A row is inflated and styled from the widget's
 * colors, backgrounds and logos only when no recycled view is given. A FriendViewHolder kept in
 * the view's tag holds the row's child views, and every bind rewrites each field the row shows, so
 * recycled rows drop old content. Sender photos, media pictures and tweet author photos come from
 * three loaders. Each returns a drawable or null and reports later through a callback.
 */
package com.selmevex.launcher.friendswidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

import java.util.ArrayList;

public final class FriendsListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private boolean hideSubtitle;
    final FriendsWidget widget;

    /**
     * Each adapter builds its own three loader objects.
     */
    private DrawableCache userPhotos;
    private PictureLoader mediaPhotos;
    private FriendsImageLoader twitterUserPhotos;

    public FriendsListAdapter(FriendsWidget widget, Context context, ArrayList items,
                              boolean subtitle) {
        super(context, 0, items);
        this.widget = widget;
        // The subtitle argument is stored in hideSubtitle, so true leaves the recipients out of
        // the message text.
        this.hideSubtitle = subtitle;
        inflater = LayoutInflater.from(context);
        userPhotos = new DrawableCache(widget, getContext());
        mediaPhotos = new PictureLoader();
        twitterUserPhotos = new FriendsImageLoader(widget);
    }

    /**
     * The FeedMessage type is returned as is, and every other item gets 4. These values must stay
     * below the 5 from getViewTypeCount. ListView only passes back a recycled view of the same
     * type, which lets getView reuse its layout and holder without checking.
     */
    public final int getItemViewType(int position) {
        FeedItem item = (FeedItem) getItem(position);
        int type;
        if (item instanceof FeedMessage) {
            type = ((FeedMessage) item).type;
        } else {
            type = 4;
        }
        return type;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FriendViewHolder holder;
        // Anything that is not a FeedMessage is cast to FeedEntry, so the list may only hold those
        // two kinds of item.
        FeedItem item = (FeedItem) getItem(position);
        if (item instanceof FeedMessage) {
            FeedMessage fbNews = (FeedMessage) item;

            // Only a fresh row is inflated and styled. A recycled row already has its layout,
            // colors and holder.
            if (convertView == null) {
                holder = new FriendViewHolder(this);

                // Type 0 uses the status layout. Types 1 to 3 share the media layout, which adds
                // the icon, name and caption views.
                switch (fbNews.type) {
                    case 0:
                        v = inflater.inflate(R.layout.friends_widget_facebook_list_status,
                                parent, false);
                        // nameText shows the sender, bodyText the message and dateText the time.
                        // The color calls below follow this mapping.
                        holder.nameText = (TextView) v.findViewById(R.id.user);
                        holder.bodyText = (TextView) v.findViewById(R.id.body);
                        holder.dateText = (TextView) v.findViewById(R.id.date);
                        holder.photo = (ImageView) v.findViewById(R.id.user_photo);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        v = inflater.inflate(R.layout.friends_widget_facebook_list_media, parent,
                                false);
                        holder.nameText = (TextView) v.findViewById(R.id.user);
                        holder.bodyText = (TextView) v.findViewById(R.id.body);
                        holder.dateText = (TextView) v.findViewById(R.id.date);
                        holder.photo = (ImageView) v.findViewById(R.id.user_photo);
                        holder.mediaPhoto = (ImageView) v.findViewById(R.id.photo);
                        holder.mediaNameText = (TextView) v.findViewById(R.id.name);
                        holder.captionText = (TextView) v.findViewById(R.id.caption);

                        // A null color leaves the layout's own text color in place.
                        if (widget.messageMediaNameColor != null) {
                            holder.mediaNameText.setTextColor(widget.messageMediaNameColor);
                        }

                        if (widget.messageMediaCaptionColor != null) {
                            holder.captionText.setTextColor(widget.messageMediaCaptionColor);
                        }

                        break;
                }

                // The source logo replaces the layout's image only when the widget has one.
                if (widget.facebookLogo != null) {
                    ((ImageView) v.findViewById(R.id.source_logo)).setImageDrawable(
                            widget.facebookLogo);
                }

                // newDrawable gives each row its own drawable instance, because sharing one
                // Drawable object between views lets their bounds and callbacks clash.
                if (widget.rowBackground != null) {
                    v.setBackgroundDrawable(
                            widget.rowBackground.getConstantState().newDrawable(
                                    widget.resources));
                }

                // The inner status_layout gets the message background, while the row itself gets
                // the row background.
                if (widget.messageBackground != null) {
                    v.findViewById(R.id.status_layout).setBackgroundDrawable(
                            widget.messageBackground.getConstantState().newDrawable(
                                    widget.resources));
                }

                if (widget.messageSenderColor != null) {
                    holder.nameText.setTextColor(widget.messageSenderColor);
                }

                if (widget.messageTimeColor != null) {
                    holder.dateText.setTextColor(widget.messageTimeColor);
                }

                if (widget.messageTextColor != null) {
                    holder.bodyText.setTextColor(widget.messageTextColor);
                }

                // The holder is stored in the tag, so a recycled view skips the findViewById
                // lookups.
                v.setTag(holder);
            } else {
                holder = (FriendViewHolder) v.getTag();
            }

            // A null sender name shows as empty, so a recycled row does not keep the previous
            // name.
            holder.nameText.setText(fbNews.fromName != null ? fbNews.fromName : "");

            // Type 0 has no media views. For types 1 to 3, an empty name, caption or picture hides
            // its view with GONE. A present one sets VISIBLE again, in case a recycled row had
            // hidden it.
            switch (fbNews.type) {
                case 1:
                case 2:
                case 3:
                    if (holder.mediaNameText != null) {
                        if (fbNews.name == null || fbNews.name.equals("")) {
                            holder.mediaNameText.setVisibility(View.GONE);
                        } else {
                            holder.mediaNameText.setText(fbNews.name);
                            holder.mediaNameText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (holder.captionText != null) {
                        if (fbNews.caption == null || fbNews.caption.equals("")) {
                            holder.captionText.setVisibility(View.GONE);
                        } else {
                            holder.captionText.setText(fbNews.caption);
                            holder.captionText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (holder.mediaPhoto != null) {
                        if (fbNews.picture == null || fbNews.picture.equals("")) {
                            // The old image is cleared as well, so a recycled row never shows a
                            // previous picture.
                            holder.mediaPhoto.setImageDrawable(null);
                            holder.mediaPhoto.setVisibility(View.GONE);
                        } else {
                            // The tag is set before the load starts, so the view already names the
                            // picture it now wants. When the loader returns null, the image stays
                            // empty until the callback arrives.
                            holder.mediaPhoto.setTag(fbNews.picture);

                            Drawable drawable = mediaPhotos.loadPicture(
                                    fbNews.picture, new ImageTagCallback(this, fbNews.picture));

                            holder.mediaPhoto.setVisibility(View.VISIBLE);
                            holder.mediaPhoto.setImageDrawable(drawable);
                        }
                    }

                    break;
            }

            // Empty or null text hides the body view. A later bind with text makes it visible
            // again.
            if (fbNews.text == null || fbNews.text.equals("")) {
                holder.bodyText.setVisibility(View.GONE);
            } else {
                holder.bodyText.setVisibility(View.VISIBLE);

                // The recipients are placed in front of the text. For example, recipients "a,b"
                // and text "hi" become "a, b: hi". The two inserts at 0 run in reverse order to
                // build that result.
                if (hideSubtitle || fbNews.toNames == null || fbNews.toNames.equals("")) {
                    holder.bodyText.setText(fbNews.text);
                } else {
                    StringBuilder text = new StringBuilder(fbNews.text);
                    text.insert(0, ": ");
                    // replaceAll takes a regex, but a comma has no special meaning there, so each
                    // comma simply gains a following space.
                    text.insert(0, fbNews.toNames.replaceAll(",", ", "));

                    holder.bodyText.setText(text.toString());
                }
            }

            // A timestamp of zero or less is treated as unknown and shows no date.
            if (fbNews.timestamp > 0) {
                holder.dateText.setText(SmsWidget.formatDateTime(fbNews.timestamp));
            } else {
                holder.dateText.setText("");
            }

            // The tag holds the sender whose photo is being loaded. DrawableCache returns the cached
            // drawable or null, and on a miss it loads in the background and reports to
            // ListRefreshCallback.
            holder.photo.setTag(fbNews.fromId);

            // Sender photos are requested by fromId, which is passed where DrawableCache expects
            // its url key.
            Drawable d = userPhotos.loadDrawable(fbNews.fromId,
                    new ListRefreshCallback(this));

            holder.photo.setImageDrawable(d);
        } else {
            FeedEntry tweet = (FeedEntry) item;

            // Tweet rows use a single layout, so the same holder fields are filled for every
            // tweet, including the retweet icon.
            if (convertView == null) {
                v = inflater.inflate(R.layout.friends_widget_twitter_list_item, parent, false);
                holder = new FriendViewHolder(this);

                holder.nameText = (TextView) v.findViewById(R.id.user);
                holder.bodyText = (TextView) v.findViewById(R.id.body);
                holder.dateText = (TextView) v.findViewById(R.id.date);
                holder.photo = (ImageView) v.findViewById(R.id.photo);
                holder.retweetIcon = (ImageView) v.findViewById(R.id.retweet_icon);

                if (widget.twitterLogo != null) {
                    ((ImageView) v.findViewById(R.id.source_logo)).setImageDrawable(
                            widget.twitterLogo);
                }

                if (widget.rowBackground != null) {
                    v.setBackgroundDrawable(
                            widget.rowBackground.getConstantState().newDrawable(
                                    widget.resources));
                }

                // Tweet rows put the message background on tweet_layout, the counterpart of
                // status_layout in message rows.
                if (widget.messageBackground != null) {
                    v.findViewById(R.id.tweet_layout).setBackgroundDrawable(
                            widget.messageBackground.getConstantState().newDrawable(
                                    widget.resources));
                }

                if (widget.messageSenderColor != null) {
                    holder.nameText.setTextColor(widget.messageSenderColor);
                }

                if (widget.messageTimeColor != null) {
                    holder.dateText.setTextColor(widget.messageTimeColor);
                }

                if (widget.messageTextColor != null) {
                    holder.bodyText.setTextColor(widget.messageTextColor);
                }

                // Only tweet rows set a link color. Message rows keep the layout's default.
                if (widget.messageLinkColor != null) {
                    holder.bodyText.setLinkTextColor(widget.messageLinkColor);
                }

                v.setTag(holder);
            } else {
                holder = (FriendViewHolder) v.getTag();
            }

            // A null name or text and a zero timestamp clear their views, so a recycled row
            // drops what it showed before.
            if (tweet.screenName != null) {
                holder.nameText.setText(tweet.screenName);
            } else {
                holder.nameText.setText("");
            }

            if (tweet.text != null) {
                holder.bodyText.setText(tweet.text);
                // The text view is kept from taking taps, long presses and focus, which leaves
                // them to the list row.
                holder.bodyText.setClickable(false);
                holder.bodyText.setFocusable(false);
                holder.bodyText.setLongClickable(false);
            } else {
                holder.bodyText.setText("");
            }

            // The retweeted flag shows the retweet icon. Otherwise it is cleared so a recycled
            // row does not keep it.
            if (tweet.retweeted) {
                holder.retweetIcon.setImageResource(R.drawable.widget_twitter_retweet_icon);
            } else {
                holder.retweetIcon.setImageDrawable(null);
            }

            if (tweet.timestamp > 0) {
                holder.dateText.setText(SmsWidget.formatDateTime(tweet.timestamp));
            } else {
                holder.dateText.setText("");
            }

            // The photo key is userId written in decimal, so 12345 becomes "12345".
            String imagePath = Long.toString(tweet.userId);

            holder.photo.setTag(imagePath);

            // As with sender photos, a null result leaves the photo empty, clearing any picture
            // left from a recycled row, until the loader reports through ListRowCallback.
            final Drawable photo = twitterUserPhotos.loadDrawable(
                    imagePath, new ListRowCallback(this));

            holder.photo.setImageDrawable(photo);
        }

        // The same view is returned whether it was fresh or recycled, now filled for this
        // position.
        return v;
    }

    public final int getViewTypeCount() {
        // Five covers the values getItemViewType returns. Adding more message types means raising
        // this number too.
        return 5;
    }
}
