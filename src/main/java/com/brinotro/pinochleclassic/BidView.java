/*
 * Shows one player's bid as an overlay panel with a title, a number and a progress spinner, found
 * by tag after inflating the bidview layout into this view. A bid round moves through three steps:
 * IndicateIsThinking swaps the background for the spinner, UpdateBid sets the text and, when
 * showResult is set, swaps the spinner back out, and UpdateIsContract recolours the winning panel.
 * Show and Hide share the isVisible flag, so repeated calls do not restart the fade. Bump and
 * Shake play short chained animations for feedback.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BidView extends RelativeLayout 
{	
	TextView titleTextView;
	TextView numberTextView; 
	View backgroundView;
	View shadowView;
	ProgressBar progressBar;
	
	/**
	 * Last bid passed to UpdateBid, kept without the multiplier so UpdateScoreMultiplier can
	 * redraw it.
	 */
	int bid;
	/**
	 * Guards Show and Hide so each fade runs only on a real change of state.
	 */
	boolean isVisible;
	/**
	 * Compared with the incoming value in UpdateBid to decide whether to shake.
	 */
	boolean isPassed;
	/**
	 * Picks the contract colour in UpdateIsContract: blue when true, red when false.
	 */
	public boolean isNorthSouth;
	
    public BidView(Context context, AttributeSet attrs) {   
        super(context, attrs);   
        Initialize(context);
    }   

    public BidView(Context context) {   
        super(context);   
        Initialize(context);
    }   
	
	private void Initialize(Context context)
	{
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout means the tagged children below are searchable with
        // findViewWithTag.
        inflater.inflate(R.layout.bidview, this, true);
               
        isVisible = false;
        
        backgroundView = findViewWithTag("bidview_background");
        shadowView = findViewWithTag("bidview_shadow");
        progressBar = (ProgressBar) findViewWithTag("bidview_progress");
        titleTextView = (TextView) findViewWithTag("bidview_title");
        numberTextView = (TextView) findViewWithTag("bidview_number");
	}
	
	public void Show() 
	{ 
		if (isVisible) {return;}
		
		isVisible = true;
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		this.startAnimation(alphaAnim);
		// Visibility is set after the fade starts, so a view inflated as hidden becomes visible
		// under the running animation.
		this.setVisibility(View.VISIBLE);
	}

	public void Hide() 
	{ 
		// Hide leaves visibility unchanged and relies on fill-after to keep the view at zero alpha
		// once the fade ends.
		if (!isVisible) {return;}
		
		isVisible = false;
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		this.startAnimation(alphaAnim);

	}
	
	/**
	 * Hides the background and shadow so only the spinner shows. UpdateBid with showResult set
	 * restores them.
	 */
	public void IndicateIsThinking()
	{
		backgroundView.setVisibility(View.GONE);
		shadowView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		Show();
	}
	
	public void UpdateBrightness(boolean isHuman)
	{
		if (isHuman)
		{
			titleTextView.setTextColor(Color.argb(255, 255, 255, 255));
			numberTextView.setTextColor(Color.argb(255, 255, 255, 255));
		}
		else
		{
			titleTextView.setTextColor(Color.argb(255, 120, 120, 120));
			numberTextView.setTextColor(Color.argb(255, 120, 120, 120));
		}
	}
	
	/**
	 * A bid of -1 means no bid yet and blanks both texts. With hasMultiplier the shown number is
	 * ten times the stored bid, so a bid of 25 displays as 250.
	 */
	public void UpdateBid(int bid, boolean isPassed, boolean hasMultiplier, boolean showResult, boolean updateNoAnimate)
	{		
		// Shake when the passed state changes, unless animation is suppressed
		this.bid = bid;
		// This must run before the assignment below, because it compares the new passed state with
		// the stored one.
		if (isPassed != this.isPassed && !updateNoAnimate) {Shake();}
		this.isPassed = isPassed;
		
		// Each update resets the background to black, which clears any contract colour.
		// UpdateIsContract must therefore be called after the last UpdateBid.
		backgroundView.setBackgroundResource(R.drawable.bidview_black);
		if (isPassed == true)
		{
			titleTextView.setText("");
			numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			numberTextView.setText("Pass");
		}
		else if (bid == -1)
		{
			titleTextView.setText(""); 
			numberTextView.setText("");
		}
		else // defined bid
		{
				titleTextView.setText("Bid:"); 
				numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				numberTextView.setText(String.valueOf((hasMultiplier) ? bid * 10 : bid));
		}
		
		// if bid has finished, hide progress view, show normal view
		if (showResult)
		{
			progressBar.setVisibility(View.GONE);
			backgroundView.setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			Show();
		}
	}
	
	public void UpdateScoreMultiplier(boolean hasMultiplier)
	{
		// Redraws with the stored bid and passed state. Because isPassed is unchanged, no shake
		// runs, and showResult false keeps the current visibility.
		UpdateBid(bid, isPassed, hasMultiplier, false, false); 
	}

	public void UpdateIsContract()
	{
		// Replaces the "Bid:" title but keeps the number already shown.
		titleTextView.setText("Contract"); 
		if (isNorthSouth)
			{backgroundView.setBackgroundResource(R.drawable.bidview_blue);}
		else
			{backgroundView.setBackgroundResource(R.drawable.bidview_red);}
	}
		
	public void Bump() 
	{
		// Grows the view to 120% around its centre over 150 ms. Fill-after holds that size until
		// the second animation starts.
		ScaleAnimation fadeIn = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		fadeIn.setDuration(150);
		fadeIn.setFillAfter(true);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) {}
			@Override public void onAnimationRepeat(Animation arg0) {}
			@Override public void onAnimationEnd(Animation arg0) 
			{
				// Scale back down to normal size
				ScaleAnimation fadeIn2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				fadeIn2.setDuration(200);
				fadeIn2.setFillAfter(true);
				// Starting this from the end callback chains the shrink, so the whole bump lasts
				// 350 ms.
				startAnimation(fadeIn2);
			}
		});
		startAnimation(fadeIn);
	}
	
	public void Shake() 
	{
		// These are absolute pixel offsets: right 10 over 75 ms, then across to -10 over 150 ms,
		// then back to 0 over 100 ms, for 325 ms in total.
		TranslateAnimation fadeIn = new TranslateAnimation(0, 10, 0, 0);
		fadeIn.setDuration(75);
		fadeIn.setFillAfter(true);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) {}
			@Override public void onAnimationRepeat(Animation arg0) {}
			@Override public void onAnimationEnd(Animation arg0) 
			{
				TranslateAnimation fadeIn2 = new TranslateAnimation(10, -10, 0, 0);
				fadeIn2.setDuration(150);
				fadeIn2.setFillAfter(true);
				fadeIn2.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation arg0) {}
					@Override public void onAnimationRepeat(Animation arg0) {}
					@Override public void onAnimationEnd(Animation arg0) 
					{
						// Move back to the original position
						TranslateAnimation fadeIn3 = new TranslateAnimation(-10, 0, 0, 0);
						fadeIn3.setDuration(100);
						fadeIn3.setFillAfter(true);
						startAnimation(fadeIn3);
					}
				});
				startAnimation(fadeIn2);
			}
		});
		startAnimation(fadeIn);
	}
}
