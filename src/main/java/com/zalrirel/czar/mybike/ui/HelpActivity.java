/*
 * Inflates the help layout and keeps its ListView. No adapter is set here, so the list shows only
 * what the layout itself supplies.
 */
package com.zalrirel.czar.mybike.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.zalrirel.czar.mybike.R;

public class HelpActivity extends AppCompatActivity {
    ListView listView_help ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        listView_help=findViewById(R.id.listView);
    }
}
