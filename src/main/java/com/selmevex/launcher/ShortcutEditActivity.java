/*
 * Activity that lets the user edit a shortcut's label and icon. onCreate builds the shortcut info
 * from the intent in the "intent" extra, then fills the label field and the icon view. Tapping the
 * icon goes through IconPickListener, and a successful pick returns to onActivityResult with
 * request code 1. There the chosen image is decoded into iconBitmap and shown. The OK button is
 * handled by OkClickListener.
 */
package com.selmevex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ShortcutEditActivity extends Activity {
	
	Intent shortcutIntent;
	
	EditText labelEdit;
	private ImageView iconView;
	
    
    Bitmap iconBitmap;
    
    private View.OnClickListener iconClickListener = new IconPickListener(this);
    private View.OnClickListener okClickListener = new OkClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the current icon unchanged.
		if( resultCode != RESULT_OK ) 
			return;
		
		switch( requestCode ) {
			case 1: { //results from icon pick
				String pathToIcon = null;
				Uri selectedFile = data.getData();
				if( selectedFile == null )
					Toast.makeText(this, "Ошибка при открытии выбранного изображения", Toast.LENGTH_LONG).show();
				else {
					try {
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						// The image URI is resolved to a file path through the media store DATA
						// column; any query failure is printed and leaves the path null, which
						// leads to the error toast below.
						Cursor cursor = getContentResolver().query(selectedFile, filePathColumn, null, null, null);
						if( cursor.moveToFirst() )
							pathToIcon = cursor.getString(0);
						cursor.close();
					} catch( Exception e ){ e.printStackTrace(); } 
					
					Bitmap bitmap = null;
					// Decoding exceptions are swallowed; a null bitmap from an empty path or an
					// unreadable file also leads to the error toast.
					if( pathToIcon != null && !pathToIcon.equals("") )
						try { bitmap = BitmapFactory.decodeFile(pathToIcon); } catch( Exception e2 ){}
					
					if( bitmap == null )
						Toast.makeText(ShortcutEditActivity.this, "Ошибка при открытии выбранного изображения", Toast.LENGTH_LONG).show();
					else {
						// In the code here, iconBitmap is assigned only at this point, so it stays
						// null unless the user picked an image.
						iconBitmap = bitmap;
						iconView.setImageDrawable(new BitmapDrawable(iconBitmap));
					}
				}
				break;
			}
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shortcuts_edit_dialog);
		
		Intent intent = getIntent();
		shortcutIntent = intent.getParcelableExtra("intent");
		// Type 0, the default when the extra is absent, builds shortcut info; any other value
		// builds application info and copies its launch intent into the EXTRA_SHORTCUT_INTENT
		// extra of shortcutIntent.
		int type = intent.getIntExtra("type", 0);
		
		ShortcutInfo shortcut = null;
		if( type == 0 )
			shortcut = Launcher.createShortcutInfo(this, shortcutIntent);
		else {
			shortcut = Launcher.createApplicationInfo(this, shortcutIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut.intent);
		}
		

		labelEdit = (EditText)findViewById(R.id.label_edit);
		labelEdit.setText(shortcut.title);
		iconView = (ImageView)findViewById(R.id.icon);
		iconView.setImageDrawable(shortcut.icon);
		iconView.setOnClickListener(iconClickListener);
		findViewById(R.id.ok_button).setOnClickListener(okClickListener);
	}


}
