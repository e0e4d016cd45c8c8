package com.brinotro.pinochleclassic;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity
{
	private ScoreBoard scoreboard;
	private CardsCanvas cardsCanvas;
    private BidView bidViewWest, bidViewNorth, bidViewEast, bidViewSouth;

    private float dipScalar;
    private Game game;
    /**
     * Maps each card's CardID to its on-screen view; hint bumping looks cards up here, so every
     * dealt card needs an entry.
     */
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();
    private Button hintButton;
    private boolean hintButtonIsAddedToView;
    private boolean isHintButtonVisible = false;
	private Button undoButton;
	private boolean isUndoButtonVisible = false;
	private float currentUndoButtonPositionX;
	private float currentUndoButtonPositionY;
	private Button redoButton;
	private boolean isRedoButtonVisible = false;
    private boolean isMenuButtonVisible;
	private RoundSimulationsView roundSimulationsView;
	private boolean isRoundSimulationsViewVisible;
	private int screenSizeHeight;


    /**
     * Centre point of the hint button in pixels. It must be set before the first ShowHintButton
     * call, which reads it without a null check.
     */
    public static PointF hintButtonPosition;
    public static PointF undoButtonPosition;
    public static float undoRedoButtonSpacing;

	/**
	 * Saved game strings, oldest first. The last entry is always the state now on screen, so undo
	 * needs at least two entries.
	 */
	private ArrayList<String> undoGameStates = new ArrayList<>();
	private ArrayList<String> redoGameStates = new ArrayList<>();


    private boolean settingScoreInMultiplesOfTen;
    private List<Integer> WinningScoreOptions;
    private List<Integer> MinimumBidOptions;
    private Spinner WinningScoreSpinner;
    private Spinner MinimumBidSpinner;
    private Spinner PassingCardsCountSpinner;
    private int settingDeckCount;
    private int settingMinimumBid;
    private int settingPassingCardsCount;
    private boolean settingSortCardsLeftToRight;
	private int settingTrickTakingDisplay;
	private int currentBid;
	private boolean settingShowHintButton;
    RelativeLayout messagesCanvasBelowCards;
    private Button submitBidButton;


    /**
     * Reacts to the "score in multiples of ten" switch. Only the displayed numbers are multiplied;
     * bids and options are stored unmultiplied.
     */
    public void settingsScoreInMultiplesOfTenSwitchClicked(View v)
	{
		SwitchCompat simpleSwitch = (SwitchCompat) v;
        // The setting is persisted before the field changes, so both hold the same value once this
        // handler finishes.
        SaveScoreInMultiplesOfTenSetting(simpleSwitch.isChecked());
		settingScoreInMultiplesOfTen = simpleSwitch.isChecked();

		if (game != null)
		{
			scoreboard.InitializeGame(game, dipScalar, cardsCanvas, settingScoreInMultiplesOfTen);

			bidViewSouth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewWest.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewNorth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewEast.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);

			// For example, a current bid of 25 shows as "Bid: 250" with the switch on.
			submitBidButton.setText(String.format("Bid: %d", settingScoreInMultiplesOfTen ? currentBid * 10 : currentBid));

			// Round scores are shown only during trick taking, so only that stage needs them
			// redrawn.
			if (game.stage == Stage.ChoosingTrickCard)
			{
				cardsCanvas.UpdatePlayerRoundScore(game, true, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
				cardsCanvas.UpdatePlayerRoundScore(game, false, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
			}

			if (game.stage == Stage.AcceptingRoundScores)
			{
				UpdateTextForRoundResultView();
			}
		}



        ArrayList<String> stringList;

        //
        // Winning Score Spinner
        //
        stringList = new ArrayList<>();
		// The adapter is rebuilt with the same number of items, so the old position still points
		// at the same option after relabelling.
		int selected = WinningScoreSpinner.getSelectedItemPosition();
        for(int winningScoreOption : WinningScoreOptions)
        {
			// This changes only the loop's copy, so WinningScoreOptions keeps its unmultiplied
			// values.
			if (settingScoreInMultiplesOfTen) winningScoreOption *= 10;
            stringList.add(String.valueOf(winningScoreOption));
        }
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_item_custom, stringList);
        dataAdapter2.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        WinningScoreSpinner = (Spinner) findViewById(R.id.settingWinningScoreSpinner);
        WinningScoreSpinner.setAdapter(dataAdapter2);

        WinningScoreSpinner.setSelection(selected);



        //
        // Minimum Bid Spinner
        //
        stringList = new ArrayList<>();
        selected = MinimumBidSpinner.getSelectedItemPosition();
        for(int i : MinimumBidOptions)
        {
			if (settingScoreInMultiplesOfTen) i *= 10;
            stringList.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this, R.layout.spinner_item_custom, stringList);
        dataAdapter3.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        MinimumBidSpinner = (Spinner) findViewById(R.id.settingMinimumBidSpinner);
        MinimumBidSpinner.setAdapter(dataAdapter3);

        MinimumBidSpinner.setSelection(selected);
    }
	private void SetScoreInMultiplesOfTenSetting(boolean setting)
    {
	    SwitchCompat winningScoreInMultiplesOfTenSwitch = (SwitchCompat) findViewById(R.id.settingScoreInMultiplesOfTenSwitch);
		winningScoreInMultiplesOfTenSwitch.setChecked(setting);
	}
	/**
	 * Every save opens and closes its own database connection, and all values are stored as
	 * strings; booleans become "1" or "0".
	 */
	private void SaveScoreInMultiplesOfTenSetting(boolean setting)
	{
	    SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("ScoreMultiplier", setting ? "1" : "0");
		settingsDatabase.close();
	}
	private void SaveDeckCount(int deckCount)
    {
		SettingsDatabase settingsDatabase = new        SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("DeckCount", String.format("%d", deckCount));
        settingsDatabase.close();
    }
	/**
	 * Resets minimum bid and passing count to fixed defaults whenever the deck count changes. Both
	 * spinners must already be populated.
	 */
	private void UpdateSettingsForDeckCountChange()
    {
        int selectedItemPosition;
        if (settingDeckCount == 0) // Single deck
        {
            // These are positions in MinimumBidOptions, not bid values. They stay valid only while
            // that list has at least 20 (single) or 50 (double) entries.
            MinimumBidSpinner.setSelection(selectedItemPosition = 19);
            SaveMinimumBid(settingMinimumBid = MinimumBidOptions.get(selectedItemPosition));
            PassingCardsCountSpinner.setSelection(selectedItemPosition = 3);
            // The passing count is parsed from the spinner's label, so that spinner's items must
            // be plain integer strings.
            SavePassingCardsCount(settingPassingCardsCount = Integer.parseInt(PassingCardsCountSpinner.getSelectedItem().toString()));

        }
        else // Double deck
		{
            MinimumBidSpinner.setSelection(selectedItemPosition = 49);
            SaveMinimumBid(settingMinimumBid = MinimumBidOptions.get(selectedItemPosition));
            PassingCardsCountSpinner.setSelection(selectedItemPosition = 4);
            SavePassingCardsCount(settingPassingCardsCount = Integer.parseInt(PassingCardsCountSpinner.getSelectedItem().toString()));
        }
    }
	private void SaveWinningScore(int winningScoreSetting)
	{
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("WinningScore", String.format("%d", winningScoreSetting));
		settingsDatabase.close();
	}
	private void SaveBiddingSpeed(int biddingSpeed)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("BiddingSpeed", String.format("%d", biddingSpeed));
		settingsDatabase.close();
    }
	private void SaveMinimumBid(int minimumBid)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("MinimumBid", String.format("%d", minimumBid));
		settingsDatabase.close();
    }
	private void SavePassingCardsCount(int passingCardsCount)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("PassingCardsCount", String.format("%d", passingCardsCount));
		settingsDatabase.close();
    }
	private void SaveTrickTakingSpeed(int trickSpeed)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("TrickSpeed", String.format("%d", trickSpeed));
		settingsDatabase.close();
    }
	private void SaveCountersDisplay(int countDisplay)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("CountersDisplay", String.format("%d", countDisplay));
		settingsDatabase.close();
        // Update display
        if (game != null)
        {
            if (game.stage == Stage.ChoosingTrickCard)
            {
	            cardsCanvas.UpdatePlayerRoundScore(game, true, dipScalar, 0, settingScoreInMultiplesOfTen, countDisplay);
	            cardsCanvas.UpdatePlayerRoundScore(game, false, dipScalar, 0, settingScoreInMultiplesOfTen, countDisplay);
            }
        }
    }
	private void SavePreferredDifficulty(int preferredDifficulty)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("PreferredSkill", String.format("%d", preferredDifficulty));
		settingsDatabase.close();
    }

    private void ShowMenuButton()
    {
        isMenuButtonVisible = true;

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(350);
        animation.setFillAfter(true);

        final View menuButton = findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.startAnimation(animation);
    }
    private void HideMenuButton()
    {
        // The guard keeps a second hide call from restarting the fade on a button that is already
        // fading or gone.
        if (!isMenuButtonVisible) return;

        isMenuButtonVisible = false;

        final View menuButton = findViewById(R.id.menu_button);

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // GONE is set only after the fade ends, so the fade stays visible. Without it the
                // button would stay clickable.
                menuButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        menuButton.startAnimation(animation);
    }

	private void ShowHintButton()
	{
		// The button is built and added to the layout only once, then reused and faded in and out
		// on later calls.
		if (isHintButtonVisible) return;
		isHintButtonVisible = true;

		if (hintButton == null)
		{
			hintButton = new Button(getApplicationContext());
			hintButton.setBackgroundResource(R.drawable.clear_button);
			hintButton.setAllCaps(false);
			hintButton.setText("Hint");
			hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			hintButton.setTextColor(Color.argb(200, 255, 255, 255));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(dipScalar * 75), (int) (dipScalar * 40));
            // This centres the button on hintButtonPosition. For example, with dipScalar 2 the
            // button is 150 px wide, so leftMargin is x minus 75.
            layoutParams.leftMargin = (int) (hintButtonPosition.x - dipScalar * 75 * 0.5f);
            layoutParams.topMargin = (int) (hintButtonPosition.y - dipScalar * 40 * 0.5f);
            hintButton.setLayoutParams(layoutParams);

			hintButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					OnHintButtonPressed();
				}
			});
		}

        // The label is reset on every show because the same button is reused across stages.
        switch (game.stage)
        {
            case ChoosingBid:
            case ChoosingTrumpSuit:
                hintButton.setText("Analyze");
                break;
            default:
                hintButton.setText("Hint");
        }

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
        hintButton.setEnabled(true);
        hintButton.startAnimation(animation);

		if (!hintButtonIsAddedToView)
		{
			messagesCanvasBelowCards.addView(hintButton);
			hintButtonIsAddedToView = true;
		}
	}

	private void HideHintButton()
	{
		if (!isHintButtonVisible) return;
		isHintButtonVisible = false;

		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		// Disabling stops the faded-out button from taking taps, since fillAfter leaves it in the
		// layout at zero alpha.
		hintButton.setEnabled(false);
		hintButton.startAnimation(animation);
	}

    public void UpdateShowHintButton()
    {
        if (game == null) return;

        // Easy games always allow hints; other skills only if the setting is on
        boolean shouldShowHintButton = true;
        if (game.skill != Skill.Easy)
        {
            if (settingShowHintButton == false)
            {
                shouldShowHintButton = false;
            }
        }

        if (shouldShowHintButton == true)
        {
            // ChoosingPassCards is not listed here, so the button is hidden during passing even
            // though BumpHint handles that stage.
            switch (game.stage)
            {
                case ChoosingBid:
                case ChoosingTrumpSuit:
                case ChoosingTrickCard:
                    ShowHintButton();
                    break;

                default:
                    HideHintButton();
                    break;
            }
        }
        else
        {
            HideHintButton();
        }
    }

	private void OnHintButtonPressed()
	{
		// Taps that arrive during the fade-out are ignored, because the flag is already false by
		// then.
		if (!isHintButtonVisible) return;

		switch (game.stage)
		{
			case ChoosingBid:
				BumpHint();
				break;
			case ChoosingPassCards:
				BumpHint();
				break;
			case ChoosingTrumpSuit:
				BumpHint();
				break;
			case ChoosingTrickCard:
				BumpHint();
				break;
		}
	}

	private void BumpHint()
	{
		switch (game.stage)
		{
		case ChoosingBid:
		case ChoosingTrumpSuit:
            // simulate round and display results in dialog, not in situ
            ShowRoundSimulationsView(game);
            break;

        case ChoosingPassCards:
        {
            // find the cards we want to pass
            ArrayList<Card> passingCards = game.players.get(0).FindPassingCards(game, settingPassingCardsCount, true, settingSortCardsLeftToRight);

            // Bump each of those cards among all the cards of the player
            ArrayList<Card> cardsToKeep = new ArrayList<>(game.players.get(0).cards);
            // The search covers cards already chosen for passing plus cards still in hand, so a
            // suggested card is found wherever it sits.
            ArrayList<Card> allCards = new ArrayList<>(game.players.get(0).passingCards);
            allCards.addAll(cardsToKeep);

	        for (int i = 0; i < passingCards.size(); i ++)
	        {
	            Card c1 = passingCards.get(i);

                for(Card c2 : allCards)
                {
                    // Cards are matched by number and suit rather than CardID, because a double
                    // deck holds identical pairs.
                    if (c1.Number == c2.Number && c1.Suit_2 == c2.Suit_2)
                    {
                        // Removing the matched card means two identical suggestions bump two
                        // different cards. The break right after the removal leaves the loop
                        // before the iterator is used again.
                        allCards.remove(c2);
                        cardIDtoCardView.get(c2.CardID).BumpCard(System.currentTimeMillis());
                        break;
                    }
                }
            }
			break;
        }

		case ChoosingTrickCard:
        {
		    // Find the best card
            ArrayList<Card> blockedCards = new ArrayList<>(game.isDoubleDeck ? 20 : 13);
            // The suggestion always uses Pro-level play, whatever skill the game is set to.
            Card bestCard = Player.FindBestPlayingCard(game, Skill.Pro, blockedCards);
			CardView cardView = cardIDtoCardView.get(bestCard.CardID);
            cardView.BumpCard(System.currentTimeMillis());
            break;
		}
		default:
			break;
		}
	}

	private void ShowRoundSimulationsView(Game game)
    {
        // The flag stops a second tap from restarting the appear animation while the view is open.
        if (isRoundSimulationsViewVisible) return;
        isRoundSimulationsViewVisible = true;

        roundSimulationsView.AnimateAppearFor(game, game.players.get(0), settingPassingCardsCount, dipScalar, settingScoreInMultiplesOfTen);

        AnimationSet animationSet = new AnimationSet(true);

        // Scales up from zero around the view's own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        roundSimulationsView.startAnimation(animationSet);
        roundSimulationsView.setVisibility(View.VISIBLE);
    }
    public void onRoundSimulationsCloseButtonClick(View v)
    {
        HideRoundSimulationsView();
    }
    private void HideRoundSimulationsView()
    {
        if (!isRoundSimulationsViewVisible) return;

        isRoundSimulationsViewVisible = false;
        roundSimulationsView.AnimateDisappear(screenSizeHeight);
    }

    private void ShowUndoButton(long startOffset)
    {
        if (isUndoButtonVisible) return;
        isUndoButtonVisible = true;


        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(startOffset);
        animation.setDuration(500);
        animation.setFillAfter(true);
        undoButton.setEnabled(true);
        undoButton.startAnimation(animation);
    }
    private void HideUndoButton()
    {
        if (!isUndoButtonVisible) return;
        isUndoButtonVisible = false;

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        undoButton.setEnabled(false);
        undoButton.startAnimation(animation);
    }
    private void OnUndoButtonPressed()
	{
		if (!isUndoButtonVisible) return;

		// The last entry is the current state, so undo needs at least one earlier state beneath
		// it.
		if (undoGameStates.size() > 1 )
		{
			// The current state is moved to the redo list, and the new top is loaded but kept, so
			// it remains the current entry.
			String savedGameCurrent = undoGameStates.get(undoGameStates.size() - 1);

			undoGameStates.remove(undoGameStates.size() - 1);

			// Now load game state
			String savedGame = undoGameStates.get(undoGameStates.size() - 1);

			redoGameStates.add(savedGameCurrent);
			LoadSavedGameState(savedGame, false);

			SettingsDatabase settingsDatabase = new SettingsDatabase(this);
			settingsDatabase.open();
			// The restored state is persisted so that a restart resumes from it rather than from
			// the undone state.
			settingsDatabase.putSetting("CurrentGame", savedGame);
			settingsDatabase.close();

            // Show redo button
			ShowRedoButton(0);

			// Hide undo button if we can't undo any further
            if (undoGameStates.size() == 1)
            {
                HideUndoButton();
            }
		}
	}
    private void AdjustUndoRedoButtonPositions(final float toX, final float toY, long duration, long delay)
	{
		if (undoButton != null)
        {
			// Each frame interpolates linearly between the two points. For example, x going from
			// 100 to 300 at t = 0.25 gives 150.
			final PointF positionFrom = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
			final PointF positionTo = new PointF(toX, toY);

            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float t = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    layoutParams.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t);
                    layoutParams.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
                    undoButton.setLayoutParams(layoutParams);

					if (redoButton != null)
					{
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
						// The redo button follows the undo button, offset horizontally by
						// undoRedoButtonSpacing.
						layoutParams2.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t + undoRedoButtonSpacing);
						layoutParams2.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
						redoButton.setLayoutParams(layoutParams2);
					}
                }
            });
            animator.start();

			// The target is recorded as soon as the animation starts. A call made while it is
			// still running therefore starts from this target, not from where the button is on
			// screen.
			currentUndoButtonPositionX = toX;
			currentUndoButtonPositionY = toY;
		}
	}
    private void ResetUndoRedoButtonPositions(long duration)
	{
		if (undoButton != null)
        {
			final PointF positionFrom = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
			// Returns both buttons to the home position held in the static undoButtonPosition.
			final PointF positionTo = new PointF(undoButtonPosition.x, undoButtonPosition.y);

            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float t = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    layoutParams.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t);
                    layoutParams.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
                    undoButton.setLayoutParams(layoutParams);

					if (redoButton != null)
					{
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
						layoutParams2.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t + undoRedoButtonSpacing);
						layoutParams2.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
						redoButton.setLayoutParams(layoutParams2);
					}
                }
            });
            animator.start();

			currentUndoButtonPositionX = undoButtonPosition.x;
			currentUndoButtonPositionY = undoButtonPosition.y;
		}
	}


	private void ShowRedoButton(long startOffset)
	{
		if (isRedoButtonVisible) return;
		isRedoButtonVisible = true;


		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setStartOffset(startOffset);
		animation.setDuration(500);
		// fillAfter keeps the final alpha; the enabled flag is what decides whether taps are
		// taken.
		animation.setFillAfter(true);
		redoButton.setEnabled(true);
		redoButton.startAnimation(animation);
	}
	private void HideRedoButton()
	{
		if (!isRedoButtonVisible) return;
		isRedoButtonVisible = false;


		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		redoButton.setEnabled(false);
		redoButton.startAnimation(animation);
	}
}
