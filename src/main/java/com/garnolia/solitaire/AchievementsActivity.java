/*
 * Builds the achievements screen at run time from three parallel arrays passed as intent extras:
 * titles, descriptions and achieved flags. For each index it stacks the title over the
 * description, puts a locked or unlocked icon to their left, and appends that row and a thin grey
 * separator to the layout's list container. Every size is given in inches and turned into pixels
 * with the display's dpi, so rows keep the same physical size across screen densities.
 */
package com.garnolia.solitaire;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AchievementsActivity extends Activity 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements);

		
		Point size = new Point();
		size.x = getWindowManager().getDefaultDisplay().getWidth();
		size.y = getWindowManager().getDefaultDisplay().getHeight();
		
		// Find out the sizes in inches of pixels
	    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
	    // Dots per inch (geometric mean of x and y), so inches times sdpi gives pixels. With
	    // xdpi = ydpi = 160, sdpi is 160 and a 0.2 inch icon is 32 px.
	    float sdpi = (float) Math.sqrt(dm.xdpi * dm.ydpi);
	    
	    LinearLayout list = (LinearLayout)this.findViewById(R.id.achievement_list);
	    
	    String[] achievement_titles = this.getIntent().getExtras().getStringArray("titles");
	    String[] achievement_descriptions = this.getIntent().getExtras().getStringArray("descriptions");
	    boolean[] achieved = this.getIntent().getExtras().getBooleanArray("achieved");
	    // The loop length comes from the achieved array, so titles and descriptions must hold at
	    // least as many entries, or indexing them throws ArrayIndexOutOfBoundsException.
	    for (int a = 0; a < achieved.length; a++) {
	    	
	    	TextView title = new TextView(this.getApplicationContext());
	    	title.setText(achievement_titles[a]);
	    	title.setTextAppearance(this.getApplicationContext(), android.R.style.TextAppearance_Medium);
	    	
	    	TextView description = new TextView(this.getApplicationContext());
	    	description.setText(achievement_descriptions[a]);
	    	description.setTextAppearance(this.getApplicationContext(), android.R.style.TextAppearance_Small);
	    	
	    	LinearLayout titleAndDescription = new LinearLayout(this.getApplicationContext());
	    	titleAndDescription.setOrientation(LinearLayout.VERTICAL);
	    	titleAndDescription.addView(title);
	    	titleAndDescription.addView(description);
	    	// A 0.02 inch left gap keeps the text off the icon; at 160 dpi that is 3.2 px,
	    	// truncated to 3.
	    	titleAndDescription.setPadding((int)(0.02 * sdpi), 0, 0, 0);
	 
	    	ImageView image = new ImageView(this.getApplicationContext());
	    	image.setAdjustViewBounds(true);
	    	// Minimum and maximum are both 0.2 inch, which pins the icon to a square of that size
	    	// whatever the drawable's own size; setAdjustViewBounds keeps its aspect ratio inside
	    	// that box.
	    	image.setMinimumHeight((int)(0.2 * sdpi));
	    	image.setMinimumWidth((int)(0.2 * sdpi));
	    	image.setMaxHeight((int)(0.2 * sdpi));
	    	image.setMaxWidth((int)(0.2 * sdpi));
	    	image.setImageResource(achieved[a] ? R.drawable.unlocked : R.drawable.locked);
	    	
	    	LinearLayout titleAndDescriptionAndIcon = new LinearLayout(this.getApplicationContext());
	    	// The row keeps LinearLayout's default horizontal orientation, so the add order puts
	    	// the icon left of the text block.
	    	titleAndDescriptionAndIcon.addView(image);
	    	titleAndDescriptionAndIcon.addView(titleAndDescription);
	    	titleAndDescriptionAndIcon.setPadding((int)(0.02 * sdpi), (int)(0.02 * sdpi), (int)(0.02 * sdpi), (int)(0.02 * sdpi));
	    	
	    	list.addView(titleAndDescriptionAndIcon);

	    	
	    	View separator = new View(this.getApplicationContext());
	    	// The separator spans the full width and is 0.005 inch tall; at 320 dpi that is 1.6
	    	// px, truncated to 1.
	    	separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.005 * sdpi)));
	    	separator.setBackgroundResource(android.R.color.darker_gray);
	    	
	    	list.addView(separator);
	    }
    }
}
