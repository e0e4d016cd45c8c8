/*
 * A score panel for a four-player partnership game, built as a RelativeLayout that inflates its
 * own child views. InitializeGame must run before the other game-driven calls: it stores the game
 * and dip scale, sets the contracted width and picks which bid, meld and counter rows to show.
 * UpdateScoreboard then fills in names, totals, fill bars and rows, and animates the height. A tap
 * on the left part toggles ExpandView and ContractView. ExpandView builds one column per finished
 * round and animates the width, height and background, and ContractView reverses it.
 * UpdateScoreboardAfterRound animates the totals counting up, then calls back into the activity.
 * Players 0 and 2 form the NorthSouth side, and players 1 and 3 form EastWest.
 */
package com.brinotro.pinochleclassic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoreBoard extends RelativeLayout {

	/**
	 * Both constructors run Initialize, so the child views exist whether the board is built in
	 * code or inflated from XML.
	 */
	public ScoreBoard(Context context) {
		super(context);
		Initialize(context);
	}

	public ScoreBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize(context);
	}

	/**
	 * Stays null until InitializeGame. ExpandView and UpdateScoreboard return early while it is
	 * null, but UpdateScoreboardAfterRound does not.
	 */
	private Game game;
	/**
	 * While true, taps do not toggle expansion and ExpandView returns at once.
	 */
	public boolean isSlidUp = false;
	public float dipScalar;
	/**
	 * When true, every score, bid, meld and counter figure is shown multiplied by 10.
	 */
	public boolean isUsingScoreMultiplier;
	
	private View cardsCanvas;
	
	private View playerScoresFillNorthSouth;
	private View playerScoresFillEastWest;
	private TextView playerScoreNorthSouth;
	private TextView playerScoreEastWest;
	
	private TextView 
		bidLabel, bidNorthSouthView, bidEastWestView,
		meldLabel, meldNorthSouthView, meldEastWestView,
		countersLabel, countersNorthSouthView, countersEastWestView;
	
	/**
	 * currentHeight is the height in pixels that the last height animation targeted. Both
	 * curDisplayedScore fields hold the last totals shown, before any multiplier.
	 */
	private int 
		currentHeight,
		contractedWidth,
		expandedWidth,
		curDisplayedScoreNorthSouth, 
		curDisplayedScoreEastWest;

	private void Initialize(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views to this board, so the findViewById calls below
		// can find them.
		inflater.inflate(com.brinotro.pinochleclassic.R.layout.scoreboard, this, true);
		
		// This is the start value of the first height animation in UpdateScoreboard. It is in raw
		// pixels, not scaled by dipScalar.
		currentHeight = 65;
		
		playerScoresFillNorthSouth = findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_fill_northsouth);
		playerScoresFillEastWest = findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_fill_eastwest);
		playerScoreNorthSouth = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_score_northsouth);
		playerScoreEastWest = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_score_eastwest);
		
		bidLabel = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_bid);
		bidNorthSouthView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_bid_northsouth);
		bidEastWestView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_bid_eastwest);
		
		meldLabel = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_meld);
		meldNorthSouthView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_meld_northsouth);
		meldEastWestView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_meld_eastwest);
		
		countersLabel = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_counters);
		countersNorthSouthView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_counters_northsouth);
		countersEastWestView = (TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_counters_eastwest);
		
		// The listener consumes a touch only when it is ACTION_DOWN, the board is not slid up, x
		// lies inside the contracted width and no expand or contract animation is running. Every
		// other touch returns false and passes on.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();

				float x = event.getX();

				if (!isSlidUp && eventAction == MotionEvent.ACTION_DOWN) {
					Log.d("TEST", String.format("x=%f isAnimatingExpansion=%s", x, isAnimatingExpansion));
					// x is relative to this view, so only taps on the left, contracted part toggle
					// the board. Taps on the round columns further right are not consumed here.
					if (x < contractedWidth && !isAnimatingExpansion) {
						Log.d("TEST", String.format("IsExpanded=%s", IsExpanded));
						if (IsExpanded) {
							Log.d("TEST", "Contracting");
							ContractView();
						} else {
							Log.d("TEST", "Expanding");
							ExpandView();
						}
						return true;
					}
				}

				return false;
			}
		});
	}

	/**
	 * The width is set to the contracted width here; before this call contractedWidth is 0. The
	 * game stage then decides which extra rows UpdateScoreboard shows.
	 */
	public void InitializeGame(Game game, float dipScalar, View cardsCanvas, boolean isUsingScoreMultiplier) {
		this.game = game;
		this.dipScalar = dipScalar;
		this.isUsingScoreMultiplier = isUsingScoreMultiplier;
		this.cardsCanvas = cardsCanvas;
		
		// For example, with dipScalar 2 this gives 154 × 2 = 308 pixels.
		contractedWidth = (int) (154 * dipScalar);
		getLayoutParams().width = contractedWidth;
		requestLayout();
		
		// A skill value not listed in these cases leaves the difficulty text unchanged.
		switch (game.skill) {
		case Easy: ((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_difficulty)).setText("Easy"); break;
		case Standard: ((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_difficulty)).setText("Standard"); break;
		case Pro: ((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_difficulty)).setText("Pro"); break;
		}
		
		boolean
			showBid = true,
			showMeld = false,
			showCounters = false;

		// ChoosingPassCards and ChoosingTrumpSuit show only the bid row. AcceptingMelds adds the
		// meld row. ChoosingTrickCard and AcceptingRoundScores show all three rows. Any other
		// stage shows none of them.
		switch (game.stage) {
		case ChoosingPassCards:
		case ChoosingTrumpSuit:
			showMeld = false;
			showCounters = false;
			break;
		case ChoosingTrickCard:
		case AcceptingRoundScores:
			showMeld = true;
			showCounters = true;
			break;
		case AcceptingMelds:
			showMeld = true;
			break;
		default:
			showBid = false;
			showCounters = false;
			break;
		}

		UpdateScoreboard(showBid, showMeld, showCounters, isUsingScoreMultiplier);
	}
	
	public void ClearDifficultyText() {
		((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_difficulty)).setText("");
	}
	
	/**
	 * This does nothing unless the board is slid up. It restores the contracted width, then
	 * animates from 110 dp above back to the resting position over 500 ms.
	 */
	public void SlideDown() {
		if (!isSlidUp) return;
		
		isSlidUp = false;
		
		getLayoutParams().width = contractedWidth;
		requestLayout();
		
		TranslateAnimation t = new TranslateAnimation(0, 0, -110 * dipScalar, 0);
		t.setDuration(500);
		// fillAfter keeps the final translation applied after the animation ends.
		t.setFillAfter(true);
		startAnimation(t);
	}
	
	/**
	 * With isAnimated false the duration is 0, so the board jumps straight to 110 dp up, and
	 * fillAfter holds it there.
	 */
	public void SlideUp(boolean isAnimated) {
		if (isSlidUp) return;
		
		isSlidUp = true;
		TranslateAnimation t = new TranslateAnimation(0, 0, 0, -110 * dipScalar);
		t.setDuration(isAnimated ? 500 : 0);
		t.setFillAfter(true);
		startAnimation(t);
	}
	
	/**
	 * This flips at the start of ExpandView and ContractView, before their animations finish.
	 */
	public boolean IsExpanded = false;
	
	/**
	 * It returns without change if the board is slid up, already expanded, has no game, or no
	 * round has been recorded yet.
	 */
	public void ExpandView() {
		if (isSlidUp) return;
		if (IsExpanded) return;
		if (game == null || game.roundScores.size() == 0) return;
		
		// isAnimatingExpansion stays true until the size animation ends. Until then the touch
		// listener ignores taps.
		IsExpanded = true;
		isAnimatingExpansion = true;
		
		// This raises the board above its siblings so the expanded panel draws over them.
		// ContractView later sends it back.
		bringToFront();
		
		// Create a sorted list containing the players in the order of their overall scores.
		final ArrayList<Player> orderedPlayers = new ArrayList<Player>(4);
		orderedPlayers.addAll(game.players);
		
		// p2 minus p1 is positive when p2 has the higher total, so players are sorted from highest
		// to lowest gameScore.
		final Comparator<Player> comparer =
				new Comparator<Player>() {
				    @Override
				    public int compare(Player p1, Player p2) {
				        return p2.gameScore - p1.gameScore;
				    }
				};
		Collections.sort(orderedPlayers, comparer);
		
		// Set the expanded view's data.
		LinearLayout roundScoresLayout = (LinearLayout) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_scores_layout);
		// The columns are rebuilt from scratch on every expand, so expanding again does not
		// duplicate them.
		roundScoresLayout.removeAllViews();
		for (int i = 0; i < game.roundScores.size(); i++) {
			ScoreboardRoundColumn rc = new ScoreboardRoundColumn(getContext());
			
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_title))
				.setText(String.format("Round %d", i + 1));
			
			// Round i reads entry i of four parallel lists, so each list needs at least
			// roundScores.size() entries. In each array, index 0 is NorthSouth and index 1 is
			// EastWest.
			int[] contracts = game.roundContracts.get(i);
			int[] melds = game.roundMelds.get(i);
			int[] countersTaken = game.roundCountersTaken.get(i);
			int[] scores = game.roundScores.get(i);
			
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_name_northsouth))
				.setText(String.format("Y&%s", game.players.get(2).name.charAt(0)));
			
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_name_eastwest))
				.setText(String.format("%s&%s", game.players.get(1).name.charAt(0), game.players.get(3).name.charAt(0)));
			
			// A contract shows in parentheses only when it is positive. For example, 25 with the
			// multiplier shows "(250)", and 0 shows blank.
			int c = isUsingScoreMultiplier ? contracts[0] * 10 : contracts[0];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_contract_northsouth))
				.setText(c > 0 ? String.format("(%d)", c) : "");
			
			c = isUsingScoreMultiplier ? contracts[1] * 10 : contracts[1];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_contract_eastwest))
				.setText(c > 0 ? String.format("(%d)", c) : "");
			
			c = isUsingScoreMultiplier ? melds[0] * 10 : melds[0];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_meld_northsouth))
				.setText(String.format("%d", c));
			
			c = isUsingScoreMultiplier ? melds[1] * 10 : melds[1];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_meld_eastwest))
				.setText(String.format("%d", c));
			
			int ns = isUsingScoreMultiplier ? countersTaken[0] * 10 : countersTaken[0];
			int ew = isUsingScoreMultiplier ? countersTaken[1] * 10 : countersTaken[1];
			
			// A negative counter count shows "-" on that side and blank on the other. If both are
			// negative, the NorthSouth branch wins.
			if (ns < 0) {
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_northsouth)).setText("-");
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_eastwest)).setText("");
			}
			else if (ew < 0) {
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_northsouth)).setText("");
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_eastwest)).setText("-");
			}
			else {
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_northsouth))
					.setText(String.format("%d", ns));
				((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_counters_eastwest))
					.setText(String.format("%d", ew));
			}
			
			// A positive score gets a "+" sign: 12 shows "+12", or "+120" with the multiplier.
			// Zero and negative scores print as they are, such as "-30".
			int s = isUsingScoreMultiplier ? scores[0] * 10 : scores[0];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_score_northsouth))
				.setText(s > 0 ? String.format("+%d", s) : String.format("%d", s));
			
			s = isUsingScoreMultiplier ? scores[1] * 10 : scores[1];
			((TextView) rc.findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_column_score_eastwest))
				.setText(s > 0 ? String.format("+%d", s) : String.format("%d", s));
			
			roundScoresLayout.addView(rc);
		}
		
		// Adjust the width.
		int w = (int) (175 * dipScalar + 100 * game.roundScores.size() * dipScalar);
		
		// The width is 175 dp plus 100 dp per round, capped at 400 dp. One round gives 275 dp.
		// Three rounds give 475 dp, which is capped to 400.
		if (w > 400 * dipScalar)
			expandedWidth = (int) (400 * dipScalar);
		else
			expandedWidth = w;
		
		final HorizontalScrollView roundScoresScrollView = (HorizontalScrollView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_round_scores_scroll_view);
		// The round columns get whatever remains after the fixed 155 dp left part. With 400 dp
		// that leaves 245 dp.
		roundScoresScrollView.getLayoutParams().width = (int) (expandedWidth - 155 * dipScalar);
		// This runs only when the width was capped and the columns overflow. The 150 ms delay lets
		// layout happen first. HorizontalScrollView clamps scrollTo, so passing expandedWidth
		// reaches the right end.
		if (w > expandedWidth) {
			// Scroll the scrollable view to the right.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					roundScoresScrollView.scrollTo(expandedWidth, 0);
				}
			}, 150);
		}
		
		// The cast requires this layout's background to be a GradientDrawable. Its color fades
		// from black at alpha 76 to opaque black over 300 ms.
		final GradientDrawable background = (GradientDrawable) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_background_layout).getBackground();
		int beginColor = Color.argb(76, 0, 0, 0);
		int endColor = Color.BLACK;
		ValueAnimator backgroundAnim = ValueAnimator.ofObject(new ArgbEvaluator(), beginColor, endColor);
		backgroundAnim.setDuration(300);
		backgroundAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				background.setColor((Integer) animation.getAnimatedValue());
			}
		});
		backgroundAnim.start();
		
		// The current height is saved as the contracted height, so ContractView can return to it.
		// The expanded height is 120 dp.
		currentExpandedHeight = (int) (120 * dipScalar);
		currentContractedHeight = currentHeight;
		
		// Width and height are interpolated linearly as v goes from 0 to 1. For example, with
		// dipScalar 1, contracted 154 and expanded 275, v = 0.5 gives 154 + 60.5, truncated to
		// 214.
		ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		final ScoreBoard board = this;
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = board.getLayoutParams();
				lp.width = (int) (contractedWidth + (expandedWidth - contractedWidth) * v);
				// The same formula as ContractView's, on the heights saved above.
				lp.height = (int) (currentContractedHeight + (currentExpandedHeight - currentContractedHeight) * v);
				board.requestLayout();
			}
		});
		anim.setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the flag lets taps toggle the board again.
				isAnimatingExpansion = false;
			}
		});
		anim.start();
	}
	
	/**
	 * This reverses ExpandView: the background fades back to translucent, and v runs from 1 to 0
	 * over the widths and heights saved by the last expand. Unlike ExpandView, it does not check
	 * isSlidUp.
	 */
	public void ContractView() {
		if (!IsExpanded) return;
		
		IsExpanded = false;
		isAnimatingExpansion = true;
		
		final GradientDrawable background = (GradientDrawable) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_background_layout).getBackground();
		int beginColor = Color.BLACK;
		int endColor = Color.argb(76, 0, 0, 0);
		ValueAnimator backgroundAnim = ValueAnimator.ofObject(new ArgbEvaluator(), beginColor, endColor);
		backgroundAnim.setDuration(300);
		backgroundAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				background.setColor((Integer) animation.getAnimatedValue());
			}
		});
		backgroundAnim.start();

		ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
		final ScoreBoard board = this;
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = board.getLayoutParams();
				lp.width = (int) (contractedWidth + (expandedWidth - contractedWidth) * v);
				lp.height = (int) (currentContractedHeight + (currentExpandedHeight - currentContractedHeight) * v);
				board.requestLayout();
			}
		});
		anim.setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Once the board has shrunk, it is sent behind its siblings so they draw over it
				// again.
				sendViewToBack(board);
				isAnimatingExpansion = false;
			}
		});
		anim.start();
	}
	
	/**
	 * These are set by ExpandView and read by the animators of both ExpandView and ContractView.
	 */
	private int currentExpandedHeight;
	private int currentContractedHeight;
	private boolean isAnimatingExpansion;
	
	/**
	 * The parent's child list is rotated left childCount − 1 times, which moves the view at index
	 * k to index (k + 1) mod childCount. A view at the last, front position, as left by
	 * bringToFront, ends at index 0 and draws first. For example, [A,B,C,S] becomes [S,A,B,C]. The
	 * work is posted to the parent's queue, and nothing happens when the view has no parent.
	 */
	public static void sendViewToBack(final View child) {
	    final ViewGroup parent = (ViewGroup)child.getParent();
	    if (null != parent) {
	        parent.post(new Runnable() {
	        	public void run() {
			        int childCount = parent.getChildCount();
			        
			        for (int i = 0; i < childCount - 1; i++)
			        	parent.bringChildToFront(parent.getChildAt(0));
	        	}
	        });
	    }
	}
	
	/**
	 * The NorthSouth total comes from player 0 and the EastWest total from player 1. The displayed
	 * totals are saved for the next UpdateScoreboardAfterRound.
	 */
	public void UpdateScoreboard(boolean showBid, boolean showMeld, boolean showCounters, boolean isUsingScoreMultiplier) {
		if (game == null) return;
		
		((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_northsouth_name)).setText(String.format("%s & %s", game.players.get(0).name, game.players.get(2).name));
		((TextView) findViewById(com.brinotro.pinochleclassic.R.id.scoreboard_eastwest_name)).setText(String.format("%s & %s", game.players.get(1).name, game.players.get(3).name));
	
		curDisplayedScoreNorthSouth = game.players.get(0).gameScore;
		playerScoreNorthSouth.setText(String.format("%d", isUsingScoreMultiplier ? curDisplayedScoreNorthSouth * 10 : curDisplayedScoreNorthSouth));
		
		// The fill width is score ÷ winningScore, clamped to the range 0 to 1, times 67.5 dp. For
		// example, 75 of 150 with dipScalar 2 gives 0.5 × 135, truncated to 67 pixels.
		float fillFraction = curDisplayedScoreNorthSouth / (float) game.winningScore;
		
		if (fillFraction > 1) fillFraction = 1;
		else if (fillFraction < 0) fillFraction = 0;
		final int newWidthNorthSouth = (int) (dipScalar * 67.5 * fillFraction);
		playerScoresFillNorthSouth.getLayoutParams().width = newWidthNorthSouth;
		playerScoresFillNorthSouth.requestLayout();
		
		curDisplayedScoreEastWest = game.players.get(1).gameScore;
		playerScoreEastWest.setText(String.format("%d", isUsingScoreMultiplier ? curDisplayedScoreEastWest * 10 : curDisplayedScoreEastWest));

		fillFraction = curDisplayedScoreEastWest / (float) game.winningScore;
		
		if (fillFraction > 1) fillFraction = 1;
		else if (fillFraction < 0) fillFraction = 0;
		final int newWidthEastWest = (int) (dipScalar * 67.5 * fillFraction);
		playerScoresFillEastWest.getLayoutParams().width = newWidthEastWest;
		playerScoresFillEastWest.requestLayout();
		
		// The base height is 65 dp plus 1 pixel, and each shown row adds 15 dp. With dipScalar 2
		// and all three rows: 131 + 3 × 30 = 221 pixels.
		float newHeight = 65 * dipScalar + 1;
		float rowHeight = 15 * dipScalar;
		
		if (showBid) {
			newHeight += rowHeight;
			
			int bid = game.players.get(game.bidWinner).currentRoundBid;
	
			if (isUsingScoreMultiplier) bid *= 10;
			
			// The bid is shown only on the winning side. bidWinner 0 or 2 means NorthSouth, and
			// any other value means EastWest.
			if (game.bidWinner == 0 || game.bidWinner == 2) {
				bidNorthSouthView.setText(String.format("(%d)", bid));
				bidEastWestView.setText("");
			}
			else {
				bidEastWestView.setText(String.format("(%d)", bid));
				bidNorthSouthView.setText("");
			}
			
			bidLabel.setText("Bid");
		} else {
			bidLabel.setText("");
			bidNorthSouthView.setText("");
			bidEastWestView.setText("");
		}
	
		if (showMeld) {
			newHeight += rowHeight;
			
			// Each side's meld is the sum of both partners' current-round meld.
			int meld = game.players.get(0).currentRoundMeldScore + game.players.get(2).currentRoundMeldScore;
			if (isUsingScoreMultiplier) meld *= 10;
			meldNorthSouthView.setText(String.format("%d", meld));
	
			meld = game.players.get(1).currentRoundMeldScore + game.players.get(3).currentRoundMeldScore;
			if (isUsingScoreMultiplier) meld *= 10;
			meldEastWestView.setText(String.format("%d", meld));
			
			meldLabel.setText("Meld");
		} else {
			meldLabel.setText("");
			meldNorthSouthView.setText("");
			meldEastWestView.setText("");
		}
	
		if (showCounters) {
			newHeight += rowHeight;
			
			int v = game.players.get(0).currentRoundCountersTaken + game.players.get(2).currentRoundCountersTaken;
			
			// Only a partner sum of exactly -1 shows "-". Any other value prints as a number,
			// multiplied by 10 when the multiplier is on.
			if (v == -1) countersNorthSouthView.setText("-");
			else {
				if (isUsingScoreMultiplier) v *= 10;
				countersNorthSouthView.setText(String.format("%d", v));
			}
			
			v = game.players.get(1).currentRoundCountersTaken + game.players.get(3).currentRoundCountersTaken;

			if (v == -1) countersEastWestView.setText("-");
			else {
				if (isUsingScoreMultiplier) v *= 10;
				countersEastWestView.setText(String.format("%d", v));
			}

			countersLabel.setText("Counters");
		} else {
			countersLabel.setText("");
			countersNorthSouthView.setText("");
			countersEastWestView.setText("");
		}
		// Animate the new height of the scoreboard.
		ValueAnimator vaAnim = ValueAnimator.ofInt(currentHeight, (int) newHeight);
		final ScoreBoard board = this;
		vaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = board.getLayoutParams();
				lp.height = height;
				board.requestLayout();
			}
		});
		vaAnim.setDuration(300);
		vaAnim.start();
		// currentHeight takes the target at once, so the next call animates from this target even
		// if this animation is still running.
		currentHeight = (int) newHeight;
	}
	
	/**
	 * game must already be set. Each side counts from its last displayed total to its new
	 * gameScore at 30 ms per point. For example, 40 to 65 takes 750 ms, and no change takes 0 ms.
	 * The fill bar moves between the clamped start and end fractions.
	 */
	public void UpdateScoreboardAfterRound(final MainActivity mainActivity, final boolean isUsingScoreMultiplier) {
		// Animate the score update with the fill.
		int newScore = game.players.get(0).gameScore;
		int difference = newScore - curDisplayedScoreNorthSouth;

		long durationNS = 30 * Math.abs(difference);
		float start = curDisplayedScoreNorthSouth / (float) game.winningScore;

		if (start < 0) start = 0;
		else if (start > 1) start = 1;

		float fraction = newScore / (float) game.winningScore;

		if (fraction < 0) fraction = 0;
		else if (fraction > 1) fraction = 1;
		
		final float startPercent = start;
		final float endPercent = fraction;
		
		ValueAnimator playerScoreAnimatorNS = ValueAnimator.ofInt(isUsingScoreMultiplier ? curDisplayedScoreNorthSouth * 10 : curDisplayedScoreNorthSouth, isUsingScoreMultiplier ? newScore * 10 : newScore);
		// The displayed total is updated before the animation runs, so a later call starts from
		// the new score.
		curDisplayedScoreNorthSouth = newScore;
		playerScoreAnimatorNS.setDuration(durationNS);

		playerScoreAnimatorNS.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();

				playerScoreNorthSouth.setText(String.format("%d", animation.getAnimatedValue()));

				ViewGroup.LayoutParams lp = playerScoresFillNorthSouth.getLayoutParams();
				// The animated fraction drives the bar. For example, going from 0.2 to 0.6 at
				// fraction 0.5 gives 0.4 × 67.5 dp.
				int newWidth = (int) ((startPercent + (endPercent - startPercent) * fraction) * 67.5 * dipScalar);
				lp.width = newWidth;
				playerScoresFillNorthSouth.requestLayout();
			}
		});
		
		newScore = game.players.get(1).gameScore;
		difference = newScore - curDisplayedScoreEastWest;

		long durationEW = 30 * Math.abs(difference);
		
		start = curDisplayedScoreEastWest / (float) game.winningScore;

		if (start < 0) start = 0;
		else if (start > 1) start = 1;

		fraction = newScore / (float) game.winningScore;

		if (fraction < 0) fraction = 0;
		else if (fraction > 1) fraction = 1;
		
		final float startPercent2 = start;
		final float endPercent2 = fraction;
		
		ValueAnimator playerScoreAnimatorEW = ValueAnimator.ofInt(isUsingScoreMultiplier ? curDisplayedScoreEastWest * 10 : curDisplayedScoreEastWest, isUsingScoreMultiplier ? newScore * 10 : newScore);
		curDisplayedScoreEastWest = newScore;
		playerScoreAnimatorEW.setDuration(durationEW);

		playerScoreAnimatorEW.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();

				playerScoreEastWest.setText(String.format("%d", animation.getAnimatedValue()));

				ViewGroup.LayoutParams lp = playerScoresFillEastWest.getLayoutParams();
				int newWidth = (int) ((startPercent2 + (endPercent2 - startPercent2) * fraction) * 67.5 * dipScalar);
				lp.width = newWidth;
				playerScoresFillEastWest.requestLayout();
			}
		});
		
		// The end listener goes on the longer animation, or on NorthSouth when the two are equal.
		// Since both start together, the callback fires once, after the longer count.
		ValueAnimator playerScoreAnim = durationEW > durationNS ? playerScoreAnimatorEW : playerScoreAnimatorNS;

		playerScoreAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Posting runs the callback after the current end-of-animation dispatch has
				// finished.
				new Handler().post(new Runnable() {
					public void run() {
						mainActivity.OnFinishedAnimatingUpdateGameScoreboard();						
						// With every row flag false, the bid, meld and counter rows are cleared
						// and the height animates back to the base height.
						UpdateScoreboard(false, false, false, isUsingScoreMultiplier);
					}
				});
			}
		});
		
		playerScoreAnimatorNS.start();
		playerScoreAnimatorEW.start();
	}
}
