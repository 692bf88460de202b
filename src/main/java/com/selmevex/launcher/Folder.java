package com.selmevex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * An open folder over the home screen: its title, a tap on which offers renaming, above its items
 * in a list or a grid (contentView). Back closes it.
 */
public abstract class Folder extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	AbsListView contentView;
	FolderInfo info;
	Launcher launcher;
	private TextView title;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.folder_title);
		title.setOnClickListener(this);
		contentView = (AbsListView) findViewById(R.id.folder_content);
		contentView.setOnItemClickListener(this);
		contentView.setOnItemLongClickListener(this);
	}

	void bindItems(FolderInfo info) {
		this.info = info;
		title.setText(info.title);
	}

	void bindItems(ListAdapter adapter) {
		contentView.setAdapter(adapter);
	}

	void onOpened() {
		info.opened = true;
	}

	void onClosed() {
		info.opened = false;
	}

	/**
	 * The title: the folder closes and the rename dialog opens for it.
	 */
	public void onClick(View v) {
		launcher.closeFolder(this);
		launcher.showRenameDialog(info);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				launcher.closeFolder(this);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
