/*
 * A RelativeLayout panel that shows a set of melds as a title naming each meld and a number giving
 * their total score. Initialize inflates the layout, finds the child views by tag, and keeps a
 * shadow view sized to the background with a 10dp offset. Show and Hide fade the panel with 300 ms
 * alpha animations, and the isVisible flag makes repeated calls do nothing. UpdateMeldScore sorts
 * the melds, builds the title and stores the unscaled total, which UpdateScoreMultiplier later
 * rescales without needing the melds again.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MeldScoreView extends RelativeLayout
{
	public boolean isNorthSouth;
	boolean isVisible;
	TextView titleTextView, numberTextView;
	View backgroundView, shadowView;
	int meldScore;
	float dipScalar;
		
	public MeldScoreView(Context context) 
	{
		super(context);
		Initialize(context);
	}

	public MeldScoreView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		Initialize(context);
	}
	
	/**
	 * Every other method uses the views found here by tag, so each constructor calls this first.
	 */
	private void Initialize(Context context)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		inflater.inflate( R.layout.meld_score_view, this, true );
		
		// Pixels per dp, used to turn the 10dp shadow offset into pixels; at a density of 2.0 the
		// offset is 20 px.
		dipScalar = context.getResources().getDisplayMetrics().density;
		
		isVisible = false;
		backgroundView = this.findViewWithTag("view_background");
		shadowView = this.findViewWithTag("view_shadow");
		titleTextView = (TextView)this.findViewWithTag("view_title");
		numberTextView = (TextView)this.findViewWithTag("view_number");
		
		// The shadow is re-sized to the background's new bounds on every layout pass, so it
		// follows any size change of the background.
		backgroundView.addOnLayoutChangeListener(new OnLayoutChangeListener()
		{
			public void onLayoutChange(View view, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) 
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right - left, bottom - top);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.leftMargin = (int)(10 * dipScalar);
				params.topMargin = (int)(10 * dipScalar);
				shadowView.setLayoutParams(params);
			}
		});
	}
	
	public void SetIsNorthSouth(boolean value)
	{
		// isNorthSouth starts false, so calling this with false on a new view leaves the inflated
		// background as it is; the red drawable is applied only when switching back from true.
		if (isNorthSouth != value)
		{
			isNorthSouth = value;
			backgroundView.setBackgroundResource(value ? R.drawable.bidview_blue : R.drawable.bidview_red);
		}
	}
	
	public void Show()
	{
		Show(0);
	}
	
	public void Show(long startDelay)
	{
		// Calls made while the panel is already shown return early, so a running fade is not
		// restarted.
		if (isVisible)
			return;
		
		isVisible = true;
		
		final AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
		alpha.setStartOffset(startDelay);
    	alpha.setDuration(300);
    	alpha.setFillAfter(true);
		startAnimation(alpha);
		
		setVisibility(View.VISIBLE);
	}
	
	public void Hide()
	{
		if (!isVisible)
			return;
		
		isVisible = false;

		// Hide never changes the view's visibility; the fill-after keeps the panel at alpha 0
		// instead.
		final AlphaAnimation alpha = new AlphaAnimation(1, 0);
    	alpha.setDuration(300);
    	alpha.setFillAfter(true);
		startAnimation(alpha);
	}

	public void UpdateMeldScore(ArrayList<Meld> melds, boolean hasMultiplier)
	{
		// Sorts the caller's list in place by MeldType declaration order, which also puts every
		// Marriage meld next to the others for the merge below.
		Collections.sort(melds, new Comparator<Meld>() 
		{
	        public int compare(Meld meld1, Meld meld2) 
	        {
	            return meld1.meldType.compareTo(meld2.meldType);
	        }
	    });
		
		StringBuilder sb = new StringBuilder();
		int score = 0;
		for(int i = 0; i < melds.size(); i++)
		{
			final Meld meld = melds.get(i);
			
			if (sb.length() > 0)
				sb.append(", ");
			
			score += meld.score;
			
			switch(meld.meldType)
			{
			case AcesAround: sb.append("AcesAround"); break;
			case KingsAround: sb.append("KingsAround"); break;
			case QueensAround: sb.append("QueensAround"); break;
			case JacksAround: sb.append("JacksAround"); break;
			case AcesAbound: sb.append("AcesAbound"); break;
			case KingsAbound: sb.append("KingsAbound"); break;
			case QueensAbound: sb.append("QueensAbound"); break;
			case JacksAbound: sb.append("JacksAbound"); break;
			case Marriage:
				// Consecutive marriages are shown as a single entry.
				int marriageCount = 1;
				// Moves i past each following Marriage so the whole run is listed once; three
				// Marriage melds in a row give the title "3 Marriages".
				while(i + 1 < melds.size() && melds.get(i + 1).meldType == MeldType.Marriage)
				{
					score += meld.score;
					marriageCount++;
					i++;
				}
				
				if (marriageCount == 1)
					sb.append("Marriage");
				else
					sb.append(String.format("%d Marriages", marriageCount));
				break;
			case RoyalMarriage: sb.append("RoyalMarriage"); break;
			case DoubleMarriage: sb.append("DoubleMarriage"); break;
			case DoubleRoyalMarriage: sb.append("DoubleRoyalMarriage"); break;
			case Run: sb.append("Run"); break;
			case DoubleRun: sb.append("DoubleRun"); break;
			case Pinochle: sb.append("Pinochle"); break;
			case DoublePinochle: sb.append("DoublePinochle"); break;
			case Dix: sb.append("Dix"); break;
			case DoubleDix: sb.append("Dix,Dix"); break;
			case AcesTriple: sb.append("TripleAces"); break;
			case KingsTriple: sb.append("TripleKings"); break;
			case QueensTriple: sb.append("TripleQueens"); break;
			case JacksTriple: sb.append("TripleJacks"); break;
			case AcesQuadruple: sb.append("AllAces"); break;
			case KingsQuadruple: sb.append("AllKings"); break;
			case QueensQuadruple: sb.append("AllQueens"); break;
			case JacksQuadruple: sb.append("AllJacks"); break;
			case QuadrupleRun: sb.append("QuadRun"); break;
			case TripleRun: sb.append("TripleRun"); break;
			case QuadrupleRoyalMarriage: sb.append("QuadRoyalMarriage"); break;
			case TripleRoyalMarriage: sb.append("TripleRoyalMarriage"); break;
			case QuadrupleMarriage: sb.append("QuadMarriage"); break;
			case TripleMarriage: sb.append("TripleMarriage"); break;
			case QuadruplePinochle: sb.append("QuadPinochle"); break;
			case TriplePinochle: sb.append("TriplePinochle"); break;
			}
		}
		
		meldScore = score;
		// With hasMultiplier the number shown is ten times the score; for example, 25 shows 250.
		// meldScore keeps the unscaled value for UpdateScoreMultiplier.
		numberTextView.setText(String.format("%d", hasMultiplier ? score * 10 : score));
		
		// An empty meld list leaves the score at 0, and the title falls back to the plain word.
		if (sb.length() > 0)
			titleTextView.setText(sb);
		else
			titleTextView.setText("Meld");
	}
	
	public void UpdateScoreMultiplier(boolean hasMultiplier)
	{
		// Uses the score saved by the last UpdateMeldScore, so it shows 0 if no update has run
		// yet.
		numberTextView.setText(String.format("%d", hasMultiplier ? meldScore * 10 : meldScore));
	}
}
