/*
 * Puts the "color" extra into a text field and waits for the OK button. OK checks the trimmed text
 * by parsing it with a leading #. Invalid text shows a toast and keeps the screen open.
 */
package com.selmevex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits a colour given in the extra "color" (hex RRGGBB) and returns the chosen one in "color".
 */
public class ColorPickerActivity extends Activity implements View.OnClickListener {
    private EditText colorEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        colorEdit = (EditText) findViewById(R.id.color_hex);
        colorEdit.setText(getIntent().getStringExtra("color"));
        findViewById(R.id.color_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String hex = colorEdit.getText().toString().trim();
        try {
            // The parse only validates. NumberFormatException for bad digits is an
            // IllegalArgumentException, so it is caught here too. Eight digits (AARRGGBB) also
            // pass.
            Color.parseColor("#" + hex);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Введите цвет в виде RRGGBB", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is returned as typed (trimmed, without #), not as the parsed int.
        setResult(RESULT_OK, new Intent().putExtra("color", hex));
        finish();
    }
}
