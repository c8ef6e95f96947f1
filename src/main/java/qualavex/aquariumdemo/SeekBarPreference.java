/*
 * Preference row built in code as a RelativeLayout holding a title, a seek bar and a live number
 * readout. The range depends on the title: titles containing "Number of " run 0–100, capped at 5
 * while Tools.bUnlocked is false, and all others run 10–100. Dragging updates oldValue and the
 * readout on every change, but the value is written under the preference key only when the finger
 * lifts. The starting value comes from storage or the declared default through onSetInitialValue
 * and is applied to the bar when the view is built.
 */
package qualavex.aquariumdemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference   implements SeekBar.OnSeekBarChangeListener 
{
	public int maximum = 100;
	public int minimum = 10;
	public int interval = 1;
	public int defaultValue = 30;	
	
	
	private int oldValue = 30;
	private int g_progress = 30;
	private String gTitle = "";
	private TextView monitorBox;

	public SeekBarPreference(Context context) 
	{
		super(context);		
	}
	
	public SeekBarPreference(Context context,AttributeSet attrs) 
	{
		super(context,attrs); 
	}
	
	public SeekBarPreference(Context context,AttributeSet attrs,int defStyle) 
	{
		super(context,attrs,defStyle);
		defaultValue = attrs.getAttributeIntValue("qualavex.aquariumdemo", "defaultValue", 1); 	
	}
	
	protected View onCreateView(ViewGroup parent)
	{
		gTitle = (String) getTitle();		
		if (gTitle.contains("Number of "))
		{			
			maximum = 100;
			defaultValue = 10;
			if (!Tools.bUnlocked)
			{				
				maximum = 5;
				defaultValue = 5;
			}
			minimum = 0;
		}
		else
		{
			maximum = 100;
			minimum = 10;
			defaultValue = 30;
		}
		
		RelativeLayout relative = new RelativeLayout(getContext()); 
		///Make proper layouts to hold the views 
		RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
		// The bar height is a fixed 80 pixels rather than wrap-content.
		RelativeLayout.LayoutParams bar_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,80); 
		RelativeLayout.LayoutParams progress_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
		relative.setPadding(15, 5, 15, 5); 
		
		TextView view = new TextView(getContext()); 
		view.setText(getTitle()); 
		view.setTextSize(18); 
		view.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
		view.setGravity(Gravity.LEFT);
		
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(maximum);
		// setMax runs first, so a stored value above the cap is clamped: a locked count preference
		// stored as 10 shows 5. The change listener is attached only afterwards, so this initial
		// set does not reach onProgressChanged.
		bar.setProgress(oldValue);
		bar.setOnSeekBarChangeListener(this);
		
		monitorBox = new TextView(getContext()); 
		monitorBox.setTextSize(20);
		monitorBox.setTextColor(Color.WHITE);		
		monitorBox.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
		monitorBox.setPadding(5, 0, 5, 0);		
		// monitorBox must exist before this call, because setProgress writes the readout into it.
		g_progress = setProgress(bar.getProgress());
		
		// Layout the Ids 
		view.setId(1); 
		bar.setId(2); 
		monitorBox.setId(3);
		
		// Align the Ids to the relative layout 
		bar_params.addRule(RelativeLayout.BELOW,1); 		
		progress_params.addRule(RelativeLayout.BELOW,1); 
		progress_params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		progress_params.addRule(RelativeLayout.CENTER_VERTICAL);	

		view.setLayoutParams(title_params); 
	    bar.setLayoutParams(bar_params); 
		monitorBox.setLayoutParams(progress_params);
		
//		 Add the views to the relativeLayout  
		relative.addView(view); 
		relative.addView(bar); 
		relative.addView(monitorBox); 

		relative.setId(android.R.id.widget_frame); 
		return relative; 
	}

	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{		
		// SeekBar has no lower bound, so the minimum is enforced here: dragging to 4 with minimum
		// 10 shows and stores 10.
		if(progress < minimum) 
			progress =  minimum; 

		oldValue = progress;
		setProgress(progress); 
		g_progress = progress;
	}

	private int setProgress(int progress)
	{		
		// Distance settings show an "m" suffix, and every other setting shows the bare number.
		if (gTitle.contains("Max search distance"))
			monitorBox.setText(String.valueOf(progress)+"m"); 
		else
			monitorBox.setText(String.valueOf(progress)); 
		
		return progress;
	}

	public void onStartTrackingTouch(SeekBar seekBar) 
	{} 

	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		// Saving only when the touch ends avoids writing storage on every drag step; changes made
		// in code alone are never saved.
		updatePreference(g_progress); 
	}

	protected Object onGetDefaultValue(TypedArray ta, int index) 
	{ 
		// 50 is used when the declared default attribute has no integer value.
		return ta.getInt(index, 50);
	}

	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) 
	{
		// When restoring, a missing stored value yields 500; otherwise the declared default is
		// used and saved at once. The parameter hides the defaultValue field.
		int temp = restoreValue ? getPersistedInt(500) : (Integer)defaultValue; 
		if(!restoreValue) 
			persistInt(temp); 
		oldValue = temp; 
	}

	private void updatePreference(int newValue) 
	{
		SharedPreferences.Editor editor = getEditor(); 
		editor.putInt(getKey(), newValue); 
		// commit writes synchronously, and any change listeners registered on the same preferences
		// file are told of the new value.
		editor.commit(); 
	} 
}
