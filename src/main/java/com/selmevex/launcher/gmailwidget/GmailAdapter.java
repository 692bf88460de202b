/*
 * Binds GmailMessage items to list rows inflated from gmail_widget_list_item. The setters store an
 * optional row background and sender, subject, date and snippet colors, which getView applies only
 * when it inflates a new row. Each call to getView then fills the row's cached ViewHolder views
 * from one message. The sender line comes from GmailTextUtils.buildSnippet using the "me", draft
 * and drafts strings that the constructor reads from resources.
 */
package com.selmevex.launcher.gmailwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

import java.util.ArrayList;

public final class GmailAdapter extends ArrayAdapter {
	private View.OnClickListener contactClickListener;
	private final LayoutInflater inflater;
	private Drawable background;
	private Resources resources;
	private String meLabel;
	private String draftLabel;
	private String draftsLabel;
	private Integer senderColor;
	private Integer subjectColor;
	private Integer dateColor;
	private Integer snippetColor;

	/**
	 * Passes 0 as the layout resource because getView inflates rows itself and never uses
	 * ArrayAdapter's default view creation.
	 */
	public GmailAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.contactClickListener = new ContactClickListener(this);
		this.resources = context.getResources();
		this.meLabel = this.resources.getString(R.string.me);
		this.draftLabel = this.resources.getString(R.string.draft);
		this.draftsLabel = this.resources.getString(R.string.drafts);
		PreferenceManager.getDefaultSharedPreferences(context);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Background and colors are read only when a row is first inflated, so calls made after rows
	 * exist do not change recycled rows.
	 */
	public final void setBackground(Drawable drawable) {
		this.background = drawable;
	}
	
	public final void setSenderColor(Integer value) {
		this.senderColor = value;
	}
	
	public final void setSubjectColor(Integer value) {
		this.subjectColor = value;
	}
	
	public final void setDateColor(Integer value) {
		this.dateColor = value;
	}
	
	public final void setSnippetColor(Integer value) {
		this.snippetColor = value;
	}

	/**
	 * A null convertView gets a fresh row with styling and a ViewHolder tag. A recycled row reuses
	 * its tag, so every recycled view must come from this method.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GmailMessage message = (GmailMessage)getItem(position);
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.gmail_widget_list_item, parent, false);
			holder = new ViewHolder(this);
			holder.senderView = (TextView) view.findViewById(R.id.sender);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.subjectView = (TextView) view.findViewById(R.id.subject);
			holder.snippetView = (TextView) view.findViewById(R.id.snippet);

			if (background != null) {
				// Gives each row its own Drawable from the shared constant state, because one
				// Drawable instance keeps a single set of bounds and callback and cannot serve
				// several views at once.
				Drawable draw = background.getConstantState().newDrawable(this.resources);
				view.setBackgroundDrawable(draw);
			}
			if (senderColor != null) {
				holder.senderView.setTextColor(senderColor);
			}
			if (subjectColor != null) {
				holder.subjectView.setTextColor(subjectColor);
			}
			if (dateColor != null) {
				holder.dateView.setTextColor(dateColor);
			}
			if (snippetColor != null) {
				holder.snippetView.setTextColor(snippetColor);
			}
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		
		// buildSnippet appends to a fresh builder, and the literal strings passed after the draft
		// labels serve as its sent and error status texts.
		if (message.from != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			GmailTextUtils.buildSnippet(message.from, builder, meLabel, draftLabel, draftsLabel, "Отправлено", "Ошибка");
			holder.senderView.setText(builder.toString());
		} else {
			holder.senderView.setText("Unknown");
		}
		
		// A date of 0 or less hides the date view instead of showing a formatted epoch value.
		if (message.date > 0) {
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(SmsWidget.formatDateTime(message.date));
		} else {
			holder.dateView.setVisibility(View.GONE);
		}
			
		// Each optional field resets visibility in both branches, because a recycled row may still
		// be GONE or VISIBLE from an earlier message.
		if (message.subject != null) {
			holder.subjectView.setVisibility(View.VISIBLE);
			holder.subjectView.setText(message.subject);
		} else {
			holder.subjectView.setVisibility(View.GONE);
		}
		
		if (message.snippet != null) {
			holder.snippetView.setVisibility(View.VISIBLE);
			holder.snippetView.setText(message.snippet);
		} else {
			holder.snippetView.setVisibility(View.GONE);
		}
		
		return view;
	}
}
