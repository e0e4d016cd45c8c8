package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import java.util.HashMap;

/**
 * Runs the end of each trick and round: trick animations, claims of the remaining tricks, round
 * scoring, stats and the result view.
 */
public class MainActivity extends Activity {

    // resources
    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationEast;
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF acceptTrickButtonPosition;

    // rendering stuff
    private CardsCanvas cardsCanvas;
    private View acceptTrickView;

    // layout stuff
    private int screenSizeWidth;
    private int screenSizeHeight;
    private float dipScalar;

    // views
    private View roundResultView;

    // game stuff
    private Game game;
    /**
     * This map is keyed by Card.CardID. Lookups here expect every card in play to have a view.
     */
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    private ScoreBoard scoreboard;

    // eyecandy support
    CardsCanvasTrickScoreBubble currentTrickScoreBubble;
    TrickResult currentTrickResult;

    // preference requests we care about
    private boolean settingTheRestAreMine;

    // speed settings
    private int settingTrickTakingSpeed;

    // more settings
    private int settingDeckCount;
    private int settingTrickTakingDisplay;
    private boolean settingScoreInMultiplesOfTen;

    // stats
    private SettingsDatabase m_settingsDatabase;

    // view state
    private boolean isAcceptTrickViewVisible = false;
    /**
     * These flags stop the accept button and the round result view from being shown or hidden
     * twice.
     */
    private boolean isRoundResultViewVisible;


    //
    //
    // eye candy
    //
    //

    public void AnimateTrickResult(TrickResult trickResult, long delay, boolean trickWasImmediatelyWiped) {
        // first thing, flash the card that's got the highest point value
        if (trickResult.highestCard != null)
            cardIDtoCardView.get(trickResult.highestCard.CardID).FlashCard(System.currentTimeMillis() + delay);

        // next, show the point value bubbling up
        long scoreBubbleAnimationTime = 0;
        // An immediate wipe forces speed 0. This skips the timed continuation and shows the accept
        // button instead.
        int trickTakingSpeed = settingTrickTakingSpeed;
        if (trickWasImmediatelyWiped)
            trickTakingSpeed = 0;
        if (trickResult.countersTaken > 0) {
            long timeUntilScoreBubbleStartsSpinning = 200;
            long timeWhenScoreBubbleStartsSpinning = System.currentTimeMillis() + timeUntilScoreBubbleStartsSpinning + delay;
            // When scores are shown in tens, counters are multiplied by 10, e.g. 3 counters show
            // as 30. The bubble starts spinning 200 ms after the delay, placed at North's discard
            // point lowered by 20 dip.
            currentTrickScoreBubble = new CardsCanvasTrickScoreBubble(cardsCanvas, trickResult.trickTaker.position, settingScoreInMultiplesOfTen ? trickResult.countersTaken * 10 : trickResult.countersTaken, timeWhenScoreBubbleStartsSpinning, trickTakingSpeed, MainActivity.trickDiscardLocationNorth.x, MainActivity.trickDiscardLocationNorth.y + 20 * dipScalar, dipScalar, screenSizeWidth, screenSizeHeight);
            cardsCanvas.AddScoreBubble(currentTrickScoreBubble);
            // The continuation waits 300 ms past the delay only when a bubble was shown. Otherwise
            // it runs right at the delay.
            scoreBubbleAnimationTime = timeUntilScoreBubbleStartsSpinning + 100;
        }

        // ContinueAnimatingTrickResult reads this, so it must be set before the button or the
        // timer can fire.
        currentTrickResult = trickResult;

        // finally, remove the trick, but only after all that pesky animation is done
        if (trickTakingSpeed == 0)
            ShowAcceptTrickButton(delay, trickWasImmediatelyWiped);
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContinueAnimatingTrickResult();
                }
            }, scoreBubbleAnimationTime + delay);
    }

    private void ShowAcceptTrickButton(long delay, boolean userActionNeeded) {
        // Repeated calls while the button is shown do nothing, so it fades in only once.
        if (isAcceptTrickViewVisible) {
            return;
        }

        isAcceptTrickViewVisible = true;
        acceptTrickView = findViewById(R.id.accept_trick_view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // When a tap is needed, the button is placed below the middle of the screen. On a
        // 1080x1920 screen with dipScalar 3, left is 540 - 165 = 375 and top is 960 + 300 = 1260.
        // Otherwise it goes to acceptTrickButtonPosition.
        if (userActionNeeded) {
            lp.leftMargin = (int) (screenSizeWidth*0.5f - 55*dipScalar);
            lp.topMargin = (int) (screenSizeHeight*0.5f + 100*dipScalar);
        } else {
            lp.leftMargin = (int) MainActivity.acceptTrickButtonPosition.x;
            lp.topMargin = (int) MainActivity.acceptTrickButtonPosition.y;
        }

        acceptTrickView.setLayoutParams(lp);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // The fade-in starts only after the delay, in step with the trick animation.
        animation.setStartOffset(delay);
        animation.setDuration(300);
        acceptTrickView.startAnimation(animation);
        acceptTrickView.setVisibility(View.VISIBLE);
    }

    private boolean HideAcceptTrickButton() {
        // Returning false tells the click handler the button was already dismissed, so a double
        // tap continues the trick only once.
        if (!isAcceptTrickViewVisible) {
            return false;
        }

        isAcceptTrickViewVisible = false;
        // The view is captured so the end listener hides the same view this fade ran on.
        final View view = acceptTrickView;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view keeps its place in the layout until the fade ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        acceptTrickView.startAnimation(animation);

        return true;
    }

    public void onAcceptTrickButtonClick(View view) {
        if (!HideAcceptTrickButton()) {
            return;
        }

        // This is posted rather than called directly, so the continuation runs after the click
        // handling returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bubble is cleared after sliding, so a later continuation cannot slide it
                // again.
                if (currentTrickScoreBubble != null) {
                    currentTrickScoreBubble.SlideUpAfterPause();
                    currentTrickScoreBubble = null;
                }

                ContinueAnimatingTrickResult();
            }
        }, 0);
    }

    //
    //
    // game stuff
    //
    //

    public void ContinueAnimatingTrickResult() {
        // remove all those pesky messages
        cardsCanvas.ClearAllMessages();

        int trickTakingSpeed = settingTrickTakingSpeed;

        // more cards than a single trick on the table: skip the pause
        if (game.trickCards.size() > 4) {
            trickTakingSpeed = 0;
        }
        // At speed 0 the cards slide at once over 1000 ms. Speed 1 waits 1000 ms and then slides
        // for 1000 ms. Any other speed waits 1200 ms and slides for 200 ms. The next turn starts
        // when the slide ends, at 1000, 2000 or 1400 ms.
        long timeUntilCardsStartSlidingAway = 0;
        long animationTimeForCardSlideAway = 0;
        if (trickTakingSpeed == 0) {
            timeUntilCardsStartSlidingAway = 0;
            animationTimeForCardSlideAway = 1000;
        } else if (trickTakingSpeed == 1) {
            timeUntilCardsStartSlidingAway = 1000;
            animationTimeForCardSlideAway = 1000;
        } else {
            timeUntilCardsStartSlidingAway = 1200;
            animationTimeForCardSlideAway = 200;
        }

        long currentTime = System.currentTimeMillis();
        float x = 0;
        float y = 0;

        // we'll slide the cards off to that trick winner's side of the screen
        switch (currentTrickResult.trickTaker.position) {
            // Each target sits 100 dip beyond the winner's screen edge, so the cards leave the
            // screen.
            case South:
                x = screenSizeWidth * 0.5f;
                y = screenSizeHeight + 100 * dipScalar;
                break;
            case West:
                x = -100 * dipScalar;
                y = screenSizeHeight * 0.5f;
                break;
            case North:
                x = screenSizeWidth * 0.5f;
                y = -100 * dipScalar;
                break;
            case East:
                x = screenSizeWidth + 100 * dipScalar;
                y = screenSizeHeight * 0.5f;
                break;
            // An unknown position sends the cards to the top-left corner.
            default:
                x = 0;
                y = 0;
                break;
        }

        for (Card card : game.trickCards) {
            cardIDtoCardView.get(card.CardID).AnimateTranslation(currentTime + timeUntilCardsStartSlidingAway, animationTimeForCardSlideAway, x, y, CardView.accelerateInterpolator);
        }

        // then we update the round score next to the players' avatars
        long timeUntilPlayerRoundScoreUpdates = 0;
        // The score delay is 500 ms at speed 0, 1200 ms at speed 2, and 1500 ms for any other
        // speed, including 1.
        if (trickTakingSpeed == 0) {
            timeUntilPlayerRoundScoreUpdates = 500;
        } else if (trickTakingSpeed == 2) {
            timeUntilPlayerRoundScoreUpdates = 1200;
        } else {
            timeUntilPlayerRoundScoreUpdates = 1500;
        }
        // North and South form our team.
        boolean trickWinnerIsPlayerOnOurTeam = currentTrickResult.trickTaker.position == PlayerPosition.North || currentTrickResult.trickTaker.position == PlayerPosition.South;
        cardsCanvas.UpdatePlayerRoundScore(game, trickWinnerIsPlayerOnOurTeam, dipScalar, timeUntilPlayerRoundScoreUpdates, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);

        // we also update the game scoreboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreboard.UpdateScoreboard(true, true, true, settingScoreInMultiplesOfTen);
            }
        }, timeUntilPlayerRoundScoreUpdates);

        // finally, we, go ahead and let the players take their turns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnFinishedAnimatingTrickResult();
            }
        }, timeUntilCardsStartSlidingAway + animationTimeForCardSlideAway);
    }

    /**
     * An empty hand at seat 0 ends the round. This check comes before trickCards is cleared, so
     * the last trick is still in it when FinishRound runs.
     */
    public void OnFinishedAnimatingTrickResult() {
        // no cards left: the round is over
        if (game.players.get(0).cards.size() == 0)
        {
            FinishRound();
            return;
        }

        game.trickCards.clear();

        // who's next?
        game.turnIndex = game.leadIndex;
        Player nextPlayer = game.players.get(game.turnIndex);

        // are the rest mine?
        if (CheckIfTheRestAreMine(nextPlayer)) {
            // we're done here!
            IndicateTheRestAreMine(nextPlayer);
            return;
        }

        // nope. so let's go ahead and have them play and keep checking
        nextPlayer.ChoosePlayCard(game, this);
        // The game is saved only when a human must choose a card. The stage is set first, so a
        // reload waits for that choice.
        if (nextPlayer.isHuman)
        {
            game.stage = Stage.ChoosingTrickCard;

            // save!
            RememberLatestGameState();
            game.SaveGame(this);
        }
    }

    /**
     * A claim is allowed only when the suspect holds more than one card, all of them trump, and no
     * other player holds any trump. An empty hand passes the suit checks, so only a single card is
     * refused by size.
     */
    public boolean CheckIfTheRestAreMine(Player suspect) {
        // only one card left, nothing to claim.
        if (suspect.cards.size() == 1)
            return false;

        // the setting is off.
        if (!settingTheRestAreMine)
            return false;

        // the suspect must hold nothing but trump.
        for (Card card : suspect.cards)
            if (card.Suit_2 != game.trumpSuit)
                return false;

        // nobody else may hold any trump.
        for (Player player : game.players) {
            if (player.position == suspect.position)
                continue;
            for (Card card : player.cards)
                if (card.Suit_2 == game.trumpSuit)
                    return false;
        }

        return true;
    }

    /**
     * Lays every remaining hand face up on the table, empties all hands and credits the counters
     * to the leader. Afterwards trickCards holds more than four cards and seat 0 has no cards
     * left, so the next trick animation skips its pause and then ends the round.
     */
    public void IndicateTheRestAreMine(Player leader) {
        long currentTime = System.currentTimeMillis();
        // Each card steps 60% of a card width, so neighbouring cards overlap.
        float spreadFactor = CardView.Width*0.6f;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        long animationTime = 500;
        long timeUntilFirstAnimationStarts = 300;
        long timeUntilTheNextOneStarts = 1000;
        long currentAnimationTime = 0;

        for (Player player : game.players) {
            switch (player.position) {
                case South:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    // This is a centred spread. With 5 cards, the first lands 2 spreads left of
                    // the discard point and the last lands 2 spreads right.
                    float sx = (float) (MainActivity.trickDiscardLocationSouth.x - ((float) player.cards.size() - 1f) * spreadFactor * 0.5f);
                    float sy = MainActivity.trickDiscardLocationSouth.y + dipScalar * 45;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case East:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    // East's row starts at the discard point and grows to the right.
                    sx = MainActivity.trickDiscardLocationEast.x;
                    sy = MainActivity.trickDiscardLocationEast.y;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case West:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    // West's row ends at the discard point. The first card starts (n - 1) spreads
                    // to its left.
                    sx = (float) (MainActivity.trickDiscardLocationWest.x - ((float) player.cards.size() - 1f) * spreadFactor);
                    sy = MainActivity.trickDiscardLocationWest.y;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case North:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    sx = (float) (MainActivity.trickDiscardLocationNorth.x - ((float) player.cards.size() - 1f) * spreadFactor * 0.5f);
                    sy = MainActivity.trickDiscardLocationNorth.y - dipScalar * 35;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                default:
                    break;
            }


        }

        // announce the claim
        CardsCanvasText text = new CardsCanvasText("", (float) screenSizeWidth * 0.5f, (float) screenSizeHeight * 0.5f - dipScalar * 5, dipScalar * 13, currentTime + timeUntilFirstAnimationStarts, animationTime);
        // The claim message fades in at the same moment as the leader's cards.
        text.alignment = Paint.Align.CENTER;
        text.shadowOffset = dipScalar * 2;
        text.Text = "\"The rest\nare mine!\"";
        cardsCanvas.AddMessage(text);

        // The result is taken after all remaining cards have joined trickCards. No card flashes,
        // and the leader is credited with the counters.
        TrickResult trickResult = new TrickResult();
        game.GetTrickResult(trickResult);
        trickResult.highestCard = null;
        trickResult.trickTaker = leader;
        trickResult.trickTaker.currentRoundCountersTaken += trickResult.countersTaken;
        // Passing true forces speed 0, so the accept button appears centred and waits for a tap.
        AnimateTrickResult(trickResult, timeUntilTheNextOneStarts, true);
    }

    public void FinishRound() {
        int[] roundContracts = new int[2];
        // The side that did not win the bid gets -1 as its contract.
        if (game.bidWinner == 0 || game.bidWinner == 2) {
            roundContracts[0] = game.players.get(game.bidWinner).currentRoundBid;
            roundContracts[1] = -1;
        } else {
            roundContracts[0] = -1;
            roundContracts[1] = game.players.get(game.bidWinner).currentRoundBid;
        }

        int[] roundMelds = new int[2];
        roundMelds[0] = game.players.get(0).currentRoundMeldScore + game.players.get(2).currentRoundMeldScore;
        roundMelds[1] = game.players.get(1).currentRoundMeldScore + game.players.get(3).currentRoundMeldScore;

        int[] roundCountersTaken = new int[2];
        roundCountersTaken[0] = game.players.get(0).currentRoundCountersTaken + game.players.get(2).currentRoundCountersTaken;
        roundCountersTaken[1] = game.players.get(1).currentRoundCountersTaken + game.players.get(3).currentRoundCountersTaken;

        int[] roundScores = new int[2];
        // Team 0 is seats 0 and 2, and team 1 is seats 1 and 3. The bidding team scores meld plus
        // counters only if that total reaches its contract; otherwise it loses the contract. A bid
        // of 250 with 120 meld and 140 counters gives +260, but with 100 counters it gives -250.
        int scorePenalized = roundMelds[0] + roundCountersTaken[0];
        // For the non-bidding team, taking no counters costs it its meld too. A -1 in the counters
        // of the bidding team's first seat (0 or 1) leaves the non-bidding team just its meld.
        if (game.bidWinner != 0 && game.bidWinner != 2) {
            if (game.players.get(1).currentRoundCountersTaken == -1) {
                roundScores[0] = roundMelds[0];
            } else if (roundCountersTaken[0] == 0) {
                roundScores[0] = 0;
            } else {
                roundScores[0] = scorePenalized;
            }
        } else {
            // A -1 in the counters of seat 0 or 1 overrides the comparison, and the bidding team
            // loses its contract.
            if (game.players.get(0).currentRoundCountersTaken == -1) {
                roundScores[0] = -roundContracts[0];
            } else if (scorePenalized >= roundContracts[0]) {
                roundScores[0] = scorePenalized;
            } else {
                roundScores[0] = -roundContracts[0];
            }
        }
        scorePenalized = roundMelds[1] + roundCountersTaken[1];
        if (game.bidWinner == 1 || game.bidWinner == 3) {
            if (game.players.get(1).currentRoundCountersTaken == -1) {
                roundScores[1] = -roundContracts[1];
            } else if (scorePenalized >= roundContracts[1]) {
                roundScores[1] = scorePenalized;
            } else {
                roundScores[1] = -roundContracts[1];
            }
        } else {
            if (game.players.get(0).currentRoundCountersTaken == -1) {
                roundScores[1] = roundMelds[1];
            } else if (roundCountersTaken[1] == 0) {
                roundScores[1] = 0;
            } else {
                roundScores[1] = scorePenalized;
            }
        }

        // add the score to the players
        game.players.get(0).gameScore += roundScores[0];
        game.players.get(1).gameScore += roundScores[1];

        // update game with round metadata
        game.roundContracts.add(roundContracts);
        game.roundMelds.add(roundMelds);
        game.roundCountersTaken.add(roundCountersTaken);
        game.roundScores.add(roundScores);
        game.dealerIndex++;

        // update stats!
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();
        // Keys gain a "_DoubleDeck" suffix when settingDeckCount is 1, e.g.
        // "Stats_<skill>_WinningBid_Total_DoubleDeck".
        String doubleDeckCamp = "";
        if (settingDeckCount == 1)
            doubleDeckCamp = "_DoubleDeck";

        // Stats are kept for team 0 alone. WithBid or WithoutBid records whether that team won the
        // bid.
        String statPrefix = "WithoutBid";
        if (game.bidWinner == 0 || game.bidWinner == 2) {
            statPrefix = "WithBid";

            IncrementStat(String.format("Stats_%s_WinningBid_Total%s", game.skill.toString(), doubleDeckCamp), roundContracts[0]);
            // A positive round score here means the contract was made.
            if (roundScores[0] > 0)
                IncrementStat(String.format("Stats_%s_WinningBid_Count%s", game.skill.toString(), doubleDeckCamp), 1);
            else
                IncrementStat(String.format("Stats_%s_NotWinningBid_Count%s", game.skill.toString(), doubleDeckCamp), 1);
        }

        // The team's counter sum is skipped only when it is -1 or lower.
        if (roundCountersTaken[0] > -1) {
            IncrementStat(String.format("Stats_%s_Counters_%s_Total%s", game.skill.toString(), statPrefix, doubleDeckCamp), roundCountersTaken[0]);
            IncrementStat(String.format("Stats_%s_Counters_%s_Count%s", game.skill.toString(), statPrefix, doubleDeckCamp), 1);
        }
        // Negative round scores are left out of the round score totals and counts.
        if (roundScores[0] >= 0) {
            IncrementStat(String.format("Stats_%s_RoundScores_%s_Total%s", game.skill.toString(), statPrefix, doubleDeckCamp), roundScores[0]);
            IncrementStat(String.format("Stats_%s_RoundScores_%s_Count%s", game.skill.toString(), statPrefix, doubleDeckCamp), 1);
        }
        m_settingsDatabase.close();


        // The stage is saved before the result view appears, so a reload resumes at accepting
        // round scores.
        game.stage = Stage.AcceptingRoundScores;
        game.SaveGame(MainActivity.this);
        RememberLatestGameState();
        ShowRoundResultWithDelay(800);

    }

    /**
     * The result view appears at once. Only the trump indicator and the canvas resets wait for the
     * delay.
     */
    public void ShowRoundResultWithDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HideTrumpSuitIndicator();
                cardsCanvas.ResetPlayerNamePositions(300);
                cardsCanvas.ResetPlayerRoundScores(dipScalar);
            }
        }, delay);
        ShowRoundResultView();
    }

    private void ShowRoundResultView() {
        if (isRoundResultViewVisible) {
            return;
        }

        isRoundResultViewVisible = true;
        // The text is filled in before the view becomes visible.
        UpdateTextForRoundResultView();

        // animation
        AnimationSet animSet = new AnimationSet(true);
        // The view grows from nothing to full size around its own centre over 500 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        scaleAnim.setDuration(500);
        animSet.addAnimation(scaleAnim);
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, 0);
        translateAnim.setDuration(0);
        translateAnim.setFillAfter(true);
        animSet.addAnimation(translateAnim);

        roundResultView.startAnimation(animSet);
        roundResultView.setVisibility(View.VISIBLE);
    }


}
