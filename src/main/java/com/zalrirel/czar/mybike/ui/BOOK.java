/*
 * Shows the book layout with a scrollable text view and a back button that closes the screen,
 * returning to whatever screen opened it.
 */
package com.zalrirel.czar.mybike.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalrirel.czar.mybike.R;

public class BOOK extends Activity implements View.OnClickListener {

    public static boolean types = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        findViewById(R.id.back_main).setOnClickListener(this);
        book = findViewById(R.id.text1);
        // Lets the single TextView scroll by itself, so long text can be read without an enclosing
        // ScrollView.
        book.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private TextView book;
    @Override
    public void onClick(View v) {
        finish();

    }
}
