/*
 * Shows, for each of the four suits, a histogram of simulated round scores with markers for a safe
 * bid and a suggested bid while a background simulation runs. Initialize caches the inflated child
 * views. AnimateAppearFor resets them, picks the score window, starts the simulation with this
 * view as its target and scales the view in. UpdateAllText draws each analysis it receives,
 * holding partial ones back until the appear animation ends, when onAnimationEnd draws the last
 * one kept. AnimateDisappear interrupts the simulation and slides the view away.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class RoundSimulationsView extends RelativeLayout {

    /**
     * Pixels per density-independent unit, as passed to AnimateAppearFor; every size and offset
     * here is a dp value multiplied by it.
     */
    public float dipScalar;
    /**
     * When set, bid numbers are shown ten times larger, while marker positions still use the
     * unscaled bids.
     */
    public boolean isUsingScoreMultiplier;
    /**
     * Most recent analysis handed to UpdateAllText, kept so onAnimationEnd can draw it if drawing
     * was held back during the appear animation.
     */
    RoundBidAnalysis latestRoundBidAnalysisReceived;
    private Thread simulationThread;
    private View [] histogramViews = new View[4];
    /**
     * Indexed by display row, not by suit: UpdateAllText puts the suit with the highest suggested
     * bid in row 0. Each row holds barViewsCount bar views found by the tags bar0 to bar59.
     */
    private View[][] roundSimulationsHistogramsBars = new View[4][];
    /**
     * One bar per score in the visible window, which spans 60 scores in both the single deck and
     * double deck ranges.
     */
    private int barViewsCount = 60;
    private TextView titleTextView;
    private ImageView[] suitImageViews = new ImageView[4];
    private Bitmap[] suitImageBitmaps = new Bitmap[4];
    private TextView[] safeBidTexts = new TextView[4];
    private View[] safeBidContainers = new View[4];
    private TextView[] suggestedBidTexts = new TextView[4];
    private View[] suggestedBidContainers = new View[4];
    private TextView[][] axisLabels = new TextView[4][];
    private float maxBarHeight;
    private float histogramWidth;
    /**
     * Histogram index shown by bar 0; bar b shows roundScoresHistograms[suit][firstVisibleScore +
     * b], so lastVisibleScore - firstVisibleScore + 1 has to equal barViewsCount.
     */
    private int firstVisibleScore = 0;
    private int lastVisibleScore = 59;
    /**
     * True from the start of the appear animation until onAnimationEnd; while it is set,
     * UpdateAllText draws only a finished analysis.
     */
    private boolean isAnimatingAppear;

    public RoundSimulationsView(Context context) {
        super(context);
        Initialize(context);
    }

    public RoundSimulationsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize(context);
    }

    public RoundSimulationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }
    
    /**
     * Inflates the layout into this view and looks up each row's child views by id and tag once,
     * so updates only reuse the cached references. Suit bitmaps are indexed by Suit.IntValue, the
     * same suit index UpdateAllText uses for the histogram and bid arrays.
     */
    private void Initialize(Context context)
    {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.round_simulations_view, this, true);
    	titleTextView = ((TextView)findViewById(R.id.round_simulations_title));
    	suitImageBitmaps[Suit.Heart.IntValue()] = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_heart);
    	suitImageBitmaps[Suit.Spade.IntValue()] = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_spade);
    	suitImageBitmaps[Suit.Diamond.IntValue()] = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_diamond);
    	suitImageBitmaps[Suit.Club.IntValue()] = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_club);
        histogramViews[0] = findViewById(R.id.RoundSimulationsHistogramView_0);
        histogramViews[1] =findViewById(R.id.RoundSimulationsHistogramView_1);
        histogramViews[2] = findViewById(R.id.RoundSimulationsHistogramView_2);
        histogramViews[3] = findViewById(R.id.RoundSimulationsHistogramView_3);
        
        for(int i = 0; i < 4; ++i)
        {
        	roundSimulationsHistogramsBars[i] = new View[barViewsCount];
        	View histogramView = histogramViews[i];
        	axisLabels[i] = new TextView[4];
        	axisLabels[i][0] = (TextView)histogramView.findViewWithTag("axisLabel0");
           	axisLabels[i][1] = (TextView)histogramView.findViewWithTag("axisLabel1");
           	axisLabels[i][2] = (TextView)histogramView.findViewWithTag("axisLabel2");
           	axisLabels[i][3] = (TextView)histogramView.findViewWithTag("axisLabel3");
        	safeBidContainers[i] = histogramView.findViewWithTag("RoundSimulationsHistogramSafeBidContainer");
        	safeBidTexts[i] = (TextView)histogramView.findViewWithTag("RoundSimulationsHistogramSafeBidText");
        	suggestedBidContainers[i] = histogramView.findViewWithTag("RoundSimulationsHistogramSuggestedBidContainer");
        	suggestedBidTexts[i] = (TextView)histogramView.findViewWithTag("RoundSimulationsHistogramSuggestedBidText");
        	suitImageViews[i] = (ImageView)histogramView.findViewWithTag("RoundSimulationsHistogramSuitImageView");
        	
        	for(int b = 0; b < barViewsCount; ++b)
        	{
        		roundSimulationsHistogramsBars[i][b] = histogramView.findViewWithTag(String.format("bar%d", b));
        	}
        }
    }

    public void AnimateAppearFor(Game game, Player player, int cardsToPass, float dipScalar, boolean isUsingScoreMultiplier)
    {
    	this.dipScalar = dipScalar;
    	this.isUsingScoreMultiplier = isUsingScoreMultiplier;
    	// Bars can grow to 54 dp, and the 400 dp histogram width is the span used to turn a score
    	// into a left margin.
    	maxBarHeight = 54.0f * dipScalar;
    	histogramWidth = 400.0f * dipScalar;
    	this.titleTextView.setText("This is the range of scores for your hand after 0 round simulations*");
        for(int i = 0; i < 4; ++i)
        {
            View [] barsForSuit = roundSimulationsHistogramsBars[i];
            for(int b = 0; b < barsForSuit.length; ++b)
            {
                View bar = barsForSuit[b];
                ViewGroup.LayoutParams lp = bar.getLayoutParams();
                // Bars left over from an earlier showing are flattened; a layout pass is requested
                // only when a height actually changes.
                if(lp.height != 0)
                {
                    lp.height = 0;
                    bar.requestLayout();
                }
            }

            View barContainer = safeBidContainers[i];
            barContainer.setVisibility(View.GONE);
            barContainer.requestLayout();

            barContainer = suggestedBidContainers[i];
            barContainer.setVisibility(View.GONE);
            barContainer.requestLayout();
            
            if(game.isDoubleDeck)
            {
            	// Double deck scores are shown from 30 to 89 with labels at 50, 60, 70 and 80. A
            	// label's margin maps its score across the width and shifts it left by 25 dp; at
            	// dipScalar 1, label 50 gets 400 * 20 / 59 - 25 = 110.
            	firstVisibleScore = 30;
            	lastVisibleScore = 89;
            	int t = 0;
            	for(int u = 50; u < 90; u += 10, ++t)
            	{
                	RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams)axisLabels[i][t].getLayoutParams();
                	labelLayoutParams.leftMargin = (int)((histogramWidth * (u - firstVisibleScore)) / (lastVisibleScore - firstVisibleScore) - dipScalar * 25.0f);
            		axisLabels[i][t].setText(String.format("%d", u));
            	}
            }
            else
            {
            	// The single deck window is 0 to 59 with labels at 20, 30, 40 and 50; label 20
            	// also lands at 400 * 20 / 59 - 25 = 110 at dipScalar 1.
            	firstVisibleScore = 0;
            	lastVisibleScore = 59;
            	int t = 0;
            	for(int u = 20; u < 55; u += 10, ++t)
            	{
                	RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams)axisLabels[i][t].getLayoutParams();
                	labelLayoutParams.leftMargin = (int)((histogramWidth * (u - firstVisibleScore)) / (lastVisibleScore - firstVisibleScore) - dipScalar * 25.0f);
            		axisLabels[i][t].setText(String.format("%d", u));
            	}
            }
        }
        ScrollView scrollView = (ScrollView)findViewById(R.id.round_simulations_scroll_view);
    	scrollView.fullScroll(ScrollView.FOCUS_UP);
    	// An analysis kept from an earlier showing belongs to another hand.
    	latestRoundBidAnalysisReceived = null;
    	// The returned thread is kept so AnimateDisappear can interrupt it.
    	simulationThread = GameSimulator.AsyncFindBidForPlayer(game, player, cardsToPass, this);
        isAnimatingAppear = true;
        
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animationSet.addAnimation(animation);
        // This is just to force onAnimationEnd to be called.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        startAnimation(animationSet);

    	this.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAnimationEnd () 
    {
    	super.onAnimationEnd();
    	// Clearing the flag first lets the UpdateAllText call below draw a partial analysis as
    	// well.
    	isAnimatingAppear = false;
    	if(latestRoundBidAnalysisReceived != null)  // This will happen if simulations finish before the animation does. 
    	{
    		UpdateAllText(latestRoundBidAnalysisReceived);
    	}
    }
    
    public void UpdateAllText(final RoundBidAnalysis roundBidAnalysis)
    {
    	this.latestRoundBidAnalysisReceived = roundBidAnalysis;
    	// During the appear animation, partial analyses are only stored; one whose
    	// simulationsCount has reached plannedSimulationsCount is drawn at once.
    	if(isAnimatingAppear && roundBidAnalysis.simulationsCount != roundBidAnalysis.plannedSimulationsCount)
    	{
    		return;
    	}
    	titleTextView.setText(String.format("This is the range of scores for your hand after %d round simulations*", roundBidAnalysis.simulationsCount)); 

    	// Orders suit indexes by suggested bid, highest first, by comparing and swapping every
    	// pair of entries. For bids [20, 35, 28, 22] the order becomes suits 1, 2, 3, 0.
    	int[] sortedSuits = new int[4];
    	float[] sortedSuggestedBids = new float[4];
    	int s;
		for(s = 0; s < 4; ++s)
		{
			sortedSuits[s] = s;
			sortedSuggestedBids[s] = roundBidAnalysis.suggestedBids[s];
		}
		for(int s2 = 0; s2 < 4; ++s2)
		{
	    	for(s = 0; s < 4; ++s)
	    	{
	    		if(sortedSuggestedBids[s] < sortedSuggestedBids[s2])
	    		{
	    			float sortedSuggestedBid = sortedSuggestedBids[s2];
	    			int sortedSuit = sortedSuits[s2];
	    			sortedSuggestedBids[s2] = sortedSuggestedBids[s];
	    			sortedSuits[s2] = sortedSuits[s];
	    			sortedSuggestedBids[s] = sortedSuggestedBid;
	    			sortedSuits[s] = sortedSuit;
	    		}
	    	}			
		}
    	// Row s shows suit sortedSuits[s]: its bitmap, histogram and bids are looked up by suit,
    	// and its views by row.
    	for(s = 0; s < 4; ++s)
    	{
    		int suit = sortedSuits[s];
    		suitImageViews[s].setImageBitmap(suitImageBitmaps[suit]);
            int [] barHeights = roundBidAnalysis.roundScoresHistograms[suit];
            // Bars are scaled to the tallest frequency inside the visible window only; scores
            // outside the window are ignored.
            int maxBarFrequency = 0;
        	for(int b = firstVisibleScore; b <= lastVisibleScore; b++)
        	{
        		int barFrequency = barHeights[b];
        		if(barFrequency > maxBarFrequency)
        		{
        			maxBarFrequency = barFrequency;
        		}
        	}

        	View[] histogramBars = roundSimulationsHistogramsBars[s];
        	for(int b = firstVisibleScore; b <= lastVisibleScore; ++b)
        	{
        		int barFrequency = barHeights[b];
                View bar = histogramBars[b - firstVisibleScore];
                ViewGroup.LayoutParams lp = bar.getLayoutParams();
                // For example, a frequency of 30 against a maximum of 120 gives 54 * 30 / 120 =
                // 13.5, which is cut to 13 px at dipScalar 1.
                int newHeight = (int)(maxBarHeight * barFrequency / maxBarFrequency);
                if(lp.height != newHeight)
                {
                    lp.height = newHeight;
                    bar.requestLayout();
                }
        	}
        	// With the multiplier on, a safe bid of 25 is shown as 250.
        	safeBidTexts[s].setText(String.format("%d", isUsingScoreMultiplier ? 10 * roundBidAnalysis.safeBids[suit] : roundBidAnalysis.safeBids[suit]));
        	suggestedBidTexts[s].setText(String.format("%d", isUsingScoreMultiplier ? 10 * roundBidAnalysis.suggestedBids[suit] : roundBidAnalysis.suggestedBids[suit]));
        	{
	        	View barContainer = safeBidContainers[s];
	        	RelativeLayout.LayoutParams barContainerLayoutParams = (RelativeLayout.LayoutParams)barContainer.getLayoutParams();
	        	// The safe marker uses the same score-to-margin mapping as the axis labels,
	        	// shifted left by 50 dp; a safe bid of 30 in the single deck window gives 400 * 30
	        	// / 59 - 50 = 153 at dipScalar 1.
	        	barContainerLayoutParams.leftMargin = (int)((histogramWidth * (roundBidAnalysis.safeBids[suit] - firstVisibleScore)) / (lastVisibleScore - firstVisibleScore) - dipScalar * 50.0f);
	            barContainer.setVisibility(View.VISIBLE);
	            barContainer.requestLayout();
        	}
        	{
	        	View barContainer = suggestedBidContainers[s];
	        	RelativeLayout.LayoutParams barContainerLayoutParams = (RelativeLayout.LayoutParams)barContainer.getLayoutParams();
	        	// The suggested marker uses the same mapping with no shift.
	        	barContainerLayoutParams.leftMargin = (int)((histogramWidth * (roundBidAnalysis.suggestedBids[suit] - firstVisibleScore)) / (lastVisibleScore - firstVisibleScore));
	            barContainer.setVisibility(View.VISIBLE);
	            barContainer.requestLayout();
        	}
    	}
    }
    
    /**
     * Needs an earlier AnimateAppearFor call, because that is where simulationThread is set. The
     * view then slides up by viewHeight over 500 ms.
     */
    public void AnimateDisappear(float viewHeight)
    {
    	simulationThread.interrupt();

        final RoundSimulationsView view = this;
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -viewHeight);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
		 public void onAnimationStart (Animation animation) 

		 {

		 }

		 public void onAnimationEnd (Animation animation) 

		 {
			 // The view is hidden only after the slide finishes, so it stays drawn while it moves.
			 view.setVisibility(View.GONE);
		 }
		 
		 public void onAnimationRepeat (Animation animation)
		 {
			 
		 }
        });

        startAnimation(animation);

    }
}
