/*
 * Displays standard and Vegas high scores that arrive as intent extras. The "standard" int is
 * followed by the "points" label, so 1250 with "points" reads "1250 points". The "vegas" int is
 * prefixed with "$", so 300 reads "$300". The two titles are set as given, and a missing int extra
 * shows as 0.
 */
package com.garnolia.solitaire.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.garnolia.solitaire.R;

public class HighScoresActivity extends AnalyticsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.high_scores);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; with none, getExtras() returns null and this line throws
        // NullPointerException.
        String points = bundle.getString("points");

        TextView score = findViewById(R.id.standard_score_label);
        score.setText(getIntent().getExtras().getInt("standard") + " " + points);

        score = findViewById(R.id.vegas_score_label);
        score.setText("$" + getIntent().getExtras().getInt("vegas"));

        score = findViewById(R.id.standard_score_title);
        score.setText(getIntent().getExtras().getString("standardTitle"));

        score = findViewById(R.id.vegas_score_title);
        score.setText(getIntent().getExtras().getString("vegasTitle"));
    }
}
