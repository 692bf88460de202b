/*
 * Lets the user pick which contact group a people widget shows and returns the choice as an int
 * "group" extra. The layout supplies fixed "all" and "favorites" radio buttons, and onCreate adds
 * one radio button per row of the contacts group summary query.
 */
package com.selmevex.launcher.peoplewidget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;

import com.selmevex.launcher.R;

public class GroupChooserActivity extends Activity implements View.OnClickListener {
    private RadioGroup groupRadio;
    private View okButton;

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Returns -1 when nothing is checked, and that value is returned as the group
            // unchanged.
            int id = groupRadio.getCheckedRadioButtonId();

            // Maps the fixed choices to -100 and -101. -100 is also the default
            // PeopleWidget.handleIntent uses when the extra is absent.
            if (id == R.id.group_all)
                id = -100;
            else if (id == R.id.group_favorites)
                id = -101;

            setResult(Activity.RESULT_OK, new Intent().putExtra("group", id));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.people_widget_source);

        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);

        groupRadio = (RadioGroup)findViewById(R.id.group);

        ContentResolver cr = getContentResolver();
        // Returns null when the provider cannot be queried, in which case only the fixed choices
        // remain.
        Cursor c = cr.query(ContactsContract.Groups.CONTENT_SUMMARY_URI, new String[] {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.SYSTEM_ID,
                ContactsContract.Groups.SUMMARY_COUNT,
        }, null, null, null);
        if (c != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            while (c.moveToNext()) {
                // A group's system id, when present, is shown instead of its title.
                String title = c.getString(c.getColumnIndex(ContactsContract.Groups.SYSTEM_ID));
                if (title == null) {
                    title = c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE));
                }
                int id = c.getInt(c.getColumnIndex(ContactsContract.Groups._ID));
                c.getInt(c.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT));
                RadioButton rb = new RadioButton(this);
                rb.setText(title);
                // Uses the group row's _ID as the button id, so getCheckedRadioButtonId yields
                // that group id directly.
                rb.setId(id);
                groupRadio.addView(rb, -1, lp);
            }
            c.close();
        }
    }
}
