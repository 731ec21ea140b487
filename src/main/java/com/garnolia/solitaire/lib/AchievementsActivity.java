/*
 * Builds the achievements screen from four parallel arrays in the launching intent's extras:
 * titles, descriptions, identifiers and achieved flags. For each entry it adds a row with an icon
 * and a two-line text block to the achievement_list layout, followed by a thin gray separator. The
 * icon is the drawable named after the lowercased identifier when the achievement is earned, and a
 * locked drawable otherwise. All sizes scale from one density figure computed from the display
 * metrics.
 */
package com.garnolia.solitaire.lib;

import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.solitaire.R;

public class AchievementsActivity extends AnalyticsActivity
{
	  public int getResourceID(final String resName)
	  {
		  // Looks up a drawable by name in this app's package; getIdentifier returns 0 when no
		  // such drawable exists.
		  return getResources().getIdentifier(resName, "drawable", getPackageName());
	  }
	  
	  @Override 
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.achievements);
	    
	    @SuppressWarnings("deprecation")
		Point size = new Point();
	    size.x = getWindowManager().getDefaultDisplay().getWidth();
	    size.y = getWindowManager().getDefaultDisplay().getHeight();
	    
	    DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
	    // Geometric mean of horizontal and vertical dpi, multiplied by the font scale factor.
	    // Example: xdpi and ydpi of 320 with scaledDensity 2 give 640, so after truncation padding
	    // is 12 px, icons are 128 px and separators are 3 px.
	    float density = (float)Math.sqrt(metrics.xdpi*metrics.ydpi)*metrics.scaledDensity;
	    
	    LinearLayout list = (LinearLayout)findViewById(R.id.achievement_list);
	    // The extras and all four arrays must be present: a null Bundle throws here, and a missing
	    // array throws in the loop.
	    String[] titles = getIntent().getExtras().getStringArray("titles");
	    String[] descs = getIntent().getExtras().getStringArray("descriptions");
	    String[] ids = getIntent().getExtras().getStringArray("identifiers");
	    boolean[] achieved = getIntent().getExtras().getBooleanArray("achieved");
	    
	    // The row count comes from achieved, so titles, descriptions and identifiers must each
	    // hold at least that many entries.
	    for(int i = 0; i < achieved.length; i++)
	    {
	      TextView title = new TextView(getApplicationContext());
	      title.setText(titles[i]);
	      title.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Medium);
	      title.setTextColor(getResources().getColor(android.R.color.white));
	      TextView desc = new TextView(getApplicationContext());
	      desc.setText(descs[i]);
	      desc.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Small);
	      desc.setTextColor(getResources().getColor(android.R.color.white));
	      
	      LinearLayout tdiv = new LinearLayout(getApplicationContext());
	      tdiv.setOrientation(LinearLayout.VERTICAL);
	      tdiv.addView(title);
	      tdiv.addView(desc);
	      tdiv.setPadding((int)(0.02*density), 0, 0, 0);
	      
	      ImageView img = new ImageView(getApplicationContext());
	      img.setAdjustViewBounds(true);
	      img.setMinimumHeight((int)(0.2*density));
	      img.setMinimumWidth((int)(0.2*density));
	      img.setMaxHeight((int)(0.2*density));
	      img.setMaxWidth((int)(0.2*density));
	      
	      // Lowercased because Android resource names are lowercase.
	      int resource = getResourceID(ids[i].toLowerCase());
	      img.setImageResource((achieved[i]) ? resource : R.drawable.locked);
	      
	      // A LinearLayout defaults to horizontal orientation, so the icon sits to the left of the
	      // text column.
	      LinearLayout div = new LinearLayout(getApplicationContext());
	      div.addView(img);
	      div.addView(tdiv);
	      int pad = (int)(0.02*density);
	      div.setPadding(pad, pad, pad, pad); 
	      list.addView(div);
	        
	      View sep = new View(getApplicationContext());
	      sep.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(density*0.005)));
	      sep.setBackgroundResource(android.R.color.darker_gray);
	      list.addView(sep);
	    }
	  }
}
