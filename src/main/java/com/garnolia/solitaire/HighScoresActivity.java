/*
 * Shows two scores passed in the intent: the standard score as "N points" and the Vegas score as a
 * dollar amount, so 1200 and -52 display as "1200 points" and "$-52".
 */
package com.garnolia.solitaire;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HighScoresActivity extends Activity 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores);
		
		TextView standard_score_label = (TextView)findViewById(R.id.standard_score_label);
		// Bundle.getInt gives 0 for a missing extra, which displays as "0 points".
		standard_score_label.setText(Integer.toString(this.getIntent().getExtras().getInt("standard")) + " points");
		TextView vegas_score_label = (TextView)findViewById(R.id.vegas_score_label);
		vegas_score_label.setText("$" + Integer.toString(this.getIntent().getExtras().getInt("vegas")));
	}
}
