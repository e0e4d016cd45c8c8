package com.brinotro.pinochleclassic;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
    private Game game;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private float dipScalar;
    private boolean isTablet = false;
    private CardsCanvas cardsCanvas;
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();
    private ScoreBoard scoreboard;
    private BidView bidViewNorth;
    private BidView bidViewEast;
    private BidView bidViewWest;
    private BidView bidViewSouth;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationNorthRight;
    public static PointF handLocationSouthLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationEastLeft;
    public static PointF handLocationEastRight;
    public static PointF handLocationWestLeft;
    public static PointF handLocationWestRight;
    private MeldScoreView meldScoreViewNorth;
    private MeldScoreView meldScoreViewEast;
    private MeldScoreView meldScoreViewWest;
    private MeldScoreView meldScoreViewSouth;
    private View selectBidView;
    private boolean settingSortCardsLeftToRight;
    private boolean settingScoreInMultiplesOfTen;
    private int settingDeckCount;
    CardsCanvasTrickScoreBubble currentTrickScoreBubble;

    private long lastTouchDownTime;
    private float tapX;
    private float tapY;
    private long tapDuration = 350;
    private float tapDistanceThreshSquared = 25.0f * 25.0f;
    private CardView currentDraggedCardView;
    private float currentDraggedCardViewOffsetX;
    private float currentDraggedCardViewOffsetY;
    private boolean currentDraggedCardStartedInPassingPile;
    private boolean isRedoButtonVisible = false;
    private boolean isMainMenuVisible;
    private boolean isMenuDifficultyVisible;
    private Skill desiredGameSkillLevel;

    private SettingsDatabase m_settingsDatabase;


    /**
     * Ignored while the redo button is hidden, so a stale click after the button is hidden does
     * nothing even if redo states remain.
     */
    private void OnRedoButtonPressed()
    {
        if (!isRedoButtonVisible)
            return;

        if (redoGameStates.size() > 0)
        {
            // Redo takes the newest state off the redo stack and pushes it onto the undo stack, so
            // a later undo returns to this same state.
            String redoState = redoGameStates.get(redoGameStates.size() - 1);
            redoGameStates.remove(redoGameStates.size() - 1);
            undoGameStates.add(redoState);

            LoadSavedGameState(redoState, false);

            // The redone state is stored as CurrentGame so the saved game matches what is on
            // screen.
            SettingsDatabase settingsDatabase = new SettingsDatabase(this);
            settingsDatabase.open();
            settingsDatabase.putSetting("CurrentGame", redoState);
            settingsDatabase.close();

            if (redoGameStates.size() == 0)
                HideRedoButton();

            // After a redo there is always at least one undo state, so undo is shown
            // unconditionally.
            ShowUndoButton(0);
        }
    }

    private boolean HandleCardCanvasTouches(MotionEvent event)
    {
        // Returning false leaves the touch for other handlers when no game is running or the main
        // menu covers the table.
        if (game == null || isMainMenuVisible)
            return false;

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Any touch on the canvas collapses the scoreboard, even one that misses every card.
        scoreboard.ContractView();

        if (action == MotionEvent.ACTION_DOWN)
        {
            CardView cardViewToLift = cardsCanvas.GetTouchedActiveCardView(x, y);

            if (cardViewToLift == null)
            {
                // The user did not touch a card.
                return false;
            }

            if (game.stage == Stage.ChoosingPassCards)
            {
                lastTouchDownTime = System.currentTimeMillis();
                tapX = x;
                tapY = y;

                // The offset keeps the touched point under the finger while dragging, so the card
                // does not jump to centre on the finger.
                currentDraggedCardViewOffsetX = x - cardViewToLift.centerX;
                currentDraggedCardViewOffsetY = y - cardViewToLift.centerY;
                currentDraggedCardView = cardViewToLift;
                currentDraggedCardView.RaiseCard(true, System.currentTimeMillis());

                currentDraggedCardStartedInPassingPile = false;
                // Index 0 is South, the human player; the deal below uses 1 for West, 2 for North
                // and 3 for East.
                Player player = game.players.get(0); // South is the player.

                // Check if the card being lifted is already in the passing pile.
                for (Card c : player.passingCards)
                {
                    // A card lifted from the passing pile goes back into the hand at touch down,
                    // before the drop decides where it ends up.
                    if (c.CardID.equals(cardViewToLift.cardID))
                    {
                        currentDraggedCardStartedInPassingPile = true;
                        cardsCanvas.BringCardViewToTop(currentDraggedCardView);
                        // The loop breaks right after this removal; iterating on after removing
                        // from the list would throw ConcurrentModificationException.
                        player.passingCards.remove(c);
                        player.cards.add(c);

                        // Hide the button for passing.
                        HidePassCardsButton();

                        // Clear the passing view for the card.
                        for (int i = 0; i < cardsCanvas.passingBaseViews.size(); ++i)
                        {
                            CardsCanvasPassingBaseView passingBaseView = cardsCanvas.passingBaseViews.get(i);

                            // Compared by reference, because the slot holds the same Card object
                            // that was taken out of passingCards.
                            if (passingBaseView.card != null && passingBaseView.card == c)
                            {
                                passingBaseView.card = null;
                                break;
                            }
                        }

                        break;
                    }
                }

                return true;
            }
            else if (game.stage == Stage.ChoosingTrickCard)
            {
                lastTouchDownTime = System.currentTimeMillis();
                tapX = x;
                tapY = y;

                currentDraggedCardViewOffsetX = x - cardViewToLift.centerX;
                currentDraggedCardViewOffsetY = y - cardViewToLift.centerY;
                currentDraggedCardView = cardViewToLift;
                currentDraggedCardView.RaiseCard(true, System.currentTimeMillis());

                return true;
            }

        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            // Only moves a card picked up on ACTION_DOWN in a passing or trick stage; other drags
            // are ignored.
            if (currentDraggedCardView != null)
            {
                currentDraggedCardView.SetCenterPosition(x - currentDraggedCardViewOffsetX, y - currentDraggedCardViewOffsetY);
            }
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            if (currentDraggedCardView != null)
            {
                boolean isTap;

                // A tap is a release within 350 ms and within 25 px of the touch-down point,
                // compared squared (625) to avoid a square root. A 20 px move in 200 ms is a tap;
                // 30 px or 400 ms is a drag.
                if (System.currentTimeMillis() - lastTouchDownTime < tapDuration && (tapX - x)*(tapX - x) + (tapY - y)*(tapY - y) < tapDistanceThreshSquared)
                    isTap = true;
                else
                    isTap = false;

                // On a tap, lowering waits one raise duration so the raise animation is still seen
                // before the card moves on.
                if (isTap)
                    currentDraggedCardView.LowerCard(true, System.currentTimeMillis() + CardView.raiseAnimationDuration);
                else
                    currentDraggedCardView.LowerCard(true, System.currentTimeMillis());

                switch (game.stage)
                {
                    case ChoosingPassCards:
                    {
                        if (isTap)
                        {
                            // The card already went back to the hand on touch down, so tapping a
                            // passing-pile card only has to re-lay out the hand.
                            if (currentDraggedCardStartedInPassingPile == true)
                            {
                                Player playerToGoFirst = game.players.get(0); // Always the player to pass.
                                AnimatePlayerHandCardsIntoPosition(playerToGoFirst, true, 300);
                            }
                            else
                            {
                                // Put the card into the passing pile.
                                TryToDropCardInPassingPile();
                            }
                        }
                        else
                        {
                            // Check if the card was dropped in the hand, and if so, put it back without choosing it.
                            if (currentDraggedCardStartedInPassingPile == true)
                            {
                                // Releasing more than 15 dip below the first passing slot's centre
                                // sends the card back to the hand; anything higher passes it.
                                CardsCanvasPassingBaseView passingBaseView0 = cardsCanvas.passingBaseViews.get(0);
                                float cardDropMin = passingBaseView0.CenterY + 15 * dipScalar;

                                if (y > cardDropMin)
                                {
                                    // Move the cards back into the players hand.
                                    Player playerToGoFirst = game.players.get(0); // Always south to pass.
                                    AnimatePlayerHandCardsIntoPosition(playerToGoFirst, true, 300);
                                }
                                else
                                {
                                    TryToDropCardInPassingPile();
                                }
                            }
                            else
                            {
                                // A drag counts as a play only when released more than 60 dip
                                // above the south hand line; a shorter drag returns the card.
                                if (y < handLocationSouthRight.y - 60 * dipScalar)
                                {
                                    // Put the card into the passing pile.
                                    TryToDropCardInPassingPile();
                                }
                                else
                                {
                                    // Move the cards back into the players hand.
                                    Player playerToGoFirst = game.players.get(0); // Always south to pass.

                                    AnimatePlayerHandCardsIntoPosition(playerToGoFirst, true, 300);
                                }
                            }
                        }
                        break;
                    }
                    case ChoosingTrickCard:
                    {
                        if (isTap)
                        {
                            DropCardInTrickPile();
                        }
                        else
                        {
                            if (y < handLocationSouthRight.y - 60 * dipScalar)
                            {
                                DropCardInTrickPile();
                            }
                            else
                            {
                                // Bring the cards back into the players hand. 
                                Player playerToGoFirst = game.players.get(0);

                                AnimatePlayerHandCardsIntoPosition(playerToGoFirst, true, 300);
                            }
                        }

                        break;
                    }
                }

                // Clearing the dragged card makes later MOVE and UP events ignored until the next
                // touch-down lifts a card.
                currentDraggedCardView = null;

                return true;
            }
        }

        return false;
    }

    private void CreateAllCardViews()
    {
        cardIDtoCardView.clear();

        Suit[] suits = { Suit.Heart, Suit.Club, Suit.Diamond, Suit.Spade };

        // The deck holds aces and nines through kings only, four copies of each card.
        for (int rank = 1; rank < 14; ++rank)
        {
            // Skips ranks 2 to 8, leaving ace and 9 to king: 6 ranks x 4 suits x 4 copies = 96
            // card views.
            if (rank > 1 && rank < 9)
                continue;

            for (int copy = 0; copy < 4; ++copy)
            {
                for (Suit suit : suits)
                {
                    // The copy index keeps the IDs of identical cards distinct, so each of the
                    // four copies gets its own map entry.
                    String cardID = Card.CreateCardID(suit, rank, copy);
                    // Views start off screen above the top edge and touch-inactive until a deal
                    // places them.
                    CardView cardView = new CardView(cardID, suit, rank, 0.0f, -500.0f);
                    cardView.isTouchActive = false;
                    cardsCanvas.AddCardView(cardView);
                    cardIDtoCardView.put(cardID, cardView);
                }
            }
        }
    }

    private void ConfirmRestartGame()
    {
        new AlertDialog.Builder(this)
                .setTitle("Game in progress!")
                .setMessage("You are already playing a game.  This will end the current game and start a new game.  Are you sure you want to do this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // desiredGameSkillLevel is set by the skill button just before this dialog
                        // opens.
                        switch (desiredGameSkillLevel)
                        {
                            case Easy:
                                StartAGameWithSkillLevel(Skill.Easy);
                                break;
                            case Standard:
                                StartAGameWithSkillLevel(Skill.Standard);
                                break;
                            case Pro:
                                StartAGameWithSkillLevel(Skill.Pro);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    public void easyButtonClick(View view)
    {
        // With a game in progress the chosen level is stored and the restart waits for
        // confirmation.
        if (game != null)
        {
            desiredGameSkillLevel = Skill.Easy;
            ConfirmRestartGame();
            return;
        }

        StartAGameWithSkillLevel(Skill.Easy);
    }

    public void standardButtonClick(View view)
    {
        if (game != null)
        {
            desiredGameSkillLevel = Skill.Standard;
            ConfirmRestartGame();
            return;
        }

        StartAGameWithSkillLevel(Skill.Standard);
    }

    public void proButtonClick(View view)
    {
        if (game != null)
        {
            desiredGameSkillLevel = Skill.Pro;
            ConfirmRestartGame();
            return;
        }

        StartAGameWithSkillLevel(Skill.Pro);
    }

    public void StartAGameWithSkillLevel(Skill skill)
    {
        HideMainMenu();

        if (isMenuDifficultyVisible)
        {
            animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
            isMenuDifficultyVisible = false;
        }

        HideGameTitle();

        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        // Starting a new game discards the saved one.
        m_settingsDatabase.open();
        m_settingsDatabase.putSetting("CurrentGame", "");
        // Integer.parseInt throws NumberFormatException if WinningScore is missing or not a
        // decimal integer, and no game is created.
        int winningScore = Integer.parseInt(m_settingsDatabase.getSetting("WinningScore"));
        m_settingsDatabase.close();

        HideHintButton();
        HideUndoButton();
        HideRedoButton();
        HideAcceptTrickButton();
        cardsCanvas.ClearAllMessages();

        undoGameStates.clear();
        redoGameStates.clear();

        selectBidView.setVisibility(View.GONE);
        bidViewWest.Hide();
        bidViewNorth.Hide();
        bidViewEast.Hide();
        bidViewSouth.Hide();

        HideSelectTrumpView();
        HideTrumpSuitIndicator();

        cardsCanvas.ClearAllPassingBaseViews();
        cardsCanvas.ClearAllMessages();
        HidePassCardsButton();

        meldScoreViewSouth.Hide();
        meldScoreViewNorth.Hide();
        meldScoreViewEast.Hide();
        meldScoreViewWest.Hide();
        HideAcceptMeldButton();
        HideThrowInButton();
        HideAcceptTrickButton();

        // The trick score bubble is slid away and dropped so it cannot stay over the new game.
        if (currentTrickScoreBubble != null)
        {
            currentTrickScoreBubble.SlideUpAfterPause();
            currentTrickScoreBubble = null;
        }

        HideRoundResultView();
        HideRoundSimulationsView();

        // A deck count setting of exactly 1 is passed as true; any other value is passed as false.
        game = new Game(skill, winningScore, settingDeckCount == 1);
        scoreboard.InitializeGame(game, dipScalar, cardsCanvas, settingScoreInMultiplesOfTen);

        // The scoreboard slide starts 50 ms later on this thread's looper, after the current
        // layout pass.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                scoreboard.SlideDown();
                scoreboard.setVisibility(View.VISIBLE);
                scoreboard.setAlpha(1.0f);
            }
        }, 50);

        cardsCanvas.CreatePlayerInfoViews(game, dipScalar, screenSizeWidth, screenSizeHeight, isTablet);

        AnimateDealCardsForRound();
    }

    public void AnimateDealCardsForRound()
    {
        game.roundNumber++;
        game.currentHighestBidder = null;
        game.trickCards.clear();

        for (Player player : game.players)
        {
            player.cards.clear();
            // -1 marks that no bid has been made yet this round.
            player.currentRoundMaximumBid = -1;
            player.currentRoundBid = -1;
            player.currentRoundMeldScore = 0;
            player.currentRoundCountersTaken = 0;
            player.currentRoundBidIsPass = false;

            for (int i = 0; i < 4; ++i)
                player.isShownVoidInSuit[i] = false;
        }

        cardsCanvas.ResetPlayerRoundScores(dipScalar);

        game.DealCardsForRound(settingSortCardsLeftToRight);

        // Every view is hidden first; only the cards dealt below are shown again, so cards left
        // out of this deal stay hidden.
        for (CardView cardView : cardsCanvas.cardViews)
            cardView.isHidden = true;

        long currentTime = System.currentTimeMillis();

        // West: cards fly in from the left edge and stack vertically.
        Player westPlayer = game.players.get(1);
        float westHandHeight = handLocationWestRight.y - handLocationWestLeft.y;
        // Spacing is capped at 10 dip and the stack is centred. With a 200 px hand, 12 cards and
        // dipScalar 1, spacing 16.7 becomes 10 and the first card sits 40 px below the hand's top.
        float westCardSpacing = westHandHeight / westPlayer.cards.size();
        float westCardY = handLocationWestLeft.y;
        float westMaxSpacing = dipScalar * 10.0f;

        if (westCardSpacing > westMaxSpacing)
        {
            westCardY = handLocationWestLeft.y + (westHandHeight - westPlayer.cards.size() * westMaxSpacing) * 0.5f;
            westCardSpacing = westMaxSpacing;
        }

        float westCardX = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;
        float westStartX = dipScalar * -100.0f;
        float westStartY = handLocationWestLeft.y + (handLocationWestRight.y - handLocationWestLeft.y) * 0.5f;
        long westDelay = 0;

        for (int i = 0; i < westPlayer.cards.size(); ++i)
        {
            CardView cardView = cardIDtoCardView.get(westPlayer.cards.get(i).CardID);
            cardView.isHidden = false;
            cardView.SetCenterPosition(westStartX, westStartY, true);
            cardView.SetShaded(false);
            cardView.isTouchActive = false;
            cardView.Rotate(false, 0.0f, 0, 0);
            cardView.FlipCardDown(false);
            cardView.LowerCard(false, 0);
            cardsCanvas.BringCardViewToTop(cardView);

            // Cards leave 50 ms apart and each flies for 300 ms, so the hand arrives in a ripple.
            long startTime = currentTime + westDelay;
            cardView.AnimateTranslation(startTime, 300, westCardX, westCardY, CardView.accelerateDecelerateInterpolator);
            // Side hands turn 90 (West), 180 (North) and 270 (East) degrees while flying in.
            cardView.Rotate(true, 90.0f, startTime, 300);

            westCardY += westCardSpacing;
            westDelay += 50;
        }

        // North: cards fly in from the top edge and spread horizontally.
        Player northPlayer = game.players.get(2);
        float northHandWidth = handLocationNorthRight.x - handLocationNorthLeft.x;
        float northCardSpacing;

        // The guard covers an empty hand only. With one card the division gives infinity, which
        // the cap below turns into 10 dip with a single card placed.
        if (northPlayer.cards.size() > 0)
            northCardSpacing = northHandWidth / (northPlayer.cards.size() - 1);
        else
            northCardSpacing = 0.0f;

        float northCardX = handLocationNorthLeft.x;
        float northMaxSpacing = dipScalar * 10.0f;

        if (northCardSpacing > northMaxSpacing)
        {
            // Tablets centre the North hand; phones right-align it against the right end of the
            // hand area.
            if (isTablet)
                northCardX = handLocationNorthLeft.x + (northHandWidth - (northPlayer.cards.size() - 1) * northMaxSpacing) * 0.5f;
            else
                northCardX = handLocationNorthLeft.x + northHandWidth - (northPlayer.cards.size() - 1) * northMaxSpacing;

            northCardSpacing = northMaxSpacing;
        }

        float northCardY = (handLocationNorthRight.y + handLocationNorthLeft.y) * 0.5f;
        float northStartX = handLocationNorthLeft.x + (handLocationNorthRight.x - handLocationNorthLeft.x) * 0.5f;
        float northStartY = -100.0f * dipScalar;
        long northDelay = 0;

        for (int i = 0; i < northPlayer.cards.size(); ++i)
        {
            CardView cardView = cardIDtoCardView.get(northPlayer.cards.get(i).CardID);
            cardView.isHidden = false;
            cardView.SetCenterPosition(northStartX, northStartY, true);
            cardView.SetShaded(false);
            cardView.isTouchActive = false;
            cardView.Rotate(false, 0.0f, 0, 0);
            cardView.FlipCardDown(false);
            cardView.LowerCard(false, 0);
            cardsCanvas.BringCardViewToTop(cardView);

            long startTime = currentTime + northDelay;
            cardView.AnimateTranslation(startTime, 300, northCardX, northCardY, CardView.accelerateDecelerateInterpolator);
            cardView.Rotate(true, 180.0f, startTime, 300);

            northCardX += northCardSpacing;
            northDelay += 50;
        }

        // East: cards fly in from the right edge and stack vertically.
        Player eastPlayer = game.players.get(3);
        float eastHandHeight = handLocationEastRight.y - handLocationEastLeft.y;
        float eastCardSpacing = eastHandHeight / eastPlayer.cards.size();
        float eastCardY = handLocationEastLeft.y;
        float eastMaxSpacing = dipScalar * 10.0f;

        if (eastCardSpacing > eastMaxSpacing)
        {
            eastCardY = handLocationEastLeft.y + (eastHandHeight - eastPlayer.cards.size() * eastMaxSpacing) * 0.5f;
            eastCardSpacing = eastMaxSpacing;
        }

        float eastCardX = (handLocationEastRight.x + handLocationEastLeft.x) * 0.5f;
        float eastStartX = screenSizeWidth + dipScalar * 100.0f;
        float eastStartY = handLocationEastLeft.y + (handLocationEastRight.y - handLocationEastLeft.y) * 0.5f;
        long eastDelay = 0;

        for (int i = 0; i < eastPlayer.cards.size(); ++i)
        {
            CardView cardView = cardIDtoCardView.get(eastPlayer.cards.get(i).CardID);
            cardView.isHidden = false;
            cardView.SetCenterPosition(eastStartX, eastStartY, true);
            cardView.SetShaded(false);
            cardView.isTouchActive = false;
            cardView.Rotate(false, 0.0f, 0, 0);
            cardView.FlipCardDown(false);
            cardView.LowerCard(false, 0);
            cardsCanvas.BringCardViewToTop(cardView);

            long startTime = currentTime + eastDelay;
            cardView.AnimateTranslation(startTime, 300, eastCardX, eastCardY, CardView.accelerateDecelerateInterpolator);
            cardView.Rotate(true, 270.0f, startTime, 300);

            eastDelay += 50;
            eastCardY += eastCardSpacing;
        }

        // South: cards rise from below the screen into a fanned arc and flip face up.
        Player southPlayer = game.players.get(0);
        float southStartX = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
        float southStartY = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + dipScalar * 100.0f;
        float southHandWidth = handLocationSouthRight.x - handLocationSouthLeft.x;
        float southCardSpacing;

        if (southPlayer.cards.size() > 0)
            southCardSpacing = southHandWidth / (southPlayer.cards.size() - 1);
        else
            southCardSpacing = 0.0f;

        float southCardX = handLocationSouthLeft.x;
        // South cards may spread up to 60 dip apart, far wider than the 10 dip limit of the
        // face-down hands.
        float southMaxSpacing = dipScalar * 60.0f;

        if (southCardSpacing > southMaxSpacing)
        {
            southCardX = handLocationSouthLeft.x + (southHandWidth - (southPlayer.cards.size() - 1) * southMaxSpacing) * 0.5f;
            southCardSpacing = southMaxSpacing;
        }

        long southDelay = 0;

        for (int i = 0; i < southPlayer.cards.size(); ++i)
        {
            // Place the card on a circle whose radius is three hand widths, so the hand forms a gentle arc.
            float positionFraction = (southCardX - handLocationSouthLeft.x) / southHandWidth;
            float arcRadius = (handLocationSouthRight.x - handLocationSouthLeft.x) * 3.0f;
            float handWidth = handLocationSouthRight.x - handLocationSouthLeft.x;
            float halfHandWidth = handWidth * 0.5f;
            float offsetFromCenter = halfHandWidth - positionFraction * handWidth;
            float arcRadiusSquared = arcRadius * arcRadius;
            // The subtracted term equals the edge offset squared, so the rise is 0 at both ends
            // and largest in the middle. For a 300 px hand the radius is 900 and the centre card
            // rises 900 - sqrt(787500) = about 12.6 px.
            float arcRise = (float) Math.sqrt(arcRadiusSquared - offsetFromCenter * offsetFromCenter) - (float) Math.sqrt(arcRadiusSquared - halfHandWidth * handWidth * 0.5f);
            // The tilt follows the arc: about -9.6 degrees at the left end of a 300 px hand, 0 in
            // the middle and +9.6 at the right.
            float arcAngle = (float) Math.asin(-offsetFromCenter / arcRadius);

            CardView cardView = cardIDtoCardView.get(southPlayer.cards.get(i).CardID);
            cardView.isHidden = false;
            cardView.SetShaded(false);
            cardView.SetCenterPosition(southStartX, southStartY, true);
            cardView.Rotate(false, (float) (arcAngle * 180.0f / Math.PI), 0, 0);
            cardView.FlipCardDown(false);
            cardView.LowerCard(false, 0);
            cardsCanvas.BringCardViewToTop(cardView);

            float southCardY = (handLocationSouthRight.y + handLocationSouthLeft.y) * 0.5f - arcRise;
            long startTime = currentTime + southDelay;
            cardView.AnimateTranslation(startTime, 300, southCardX, southCardY, CardView.accelerateDecelerateInterpolator);
            // The card turns face up when its 300 ms flight ends.
            cardView.FlipCardUp(true, startTime + 300);

            southDelay += 50;
            southCardX += southCardSpacing;
        }

        ResetUndoRedoButtonPositions(0);

        // southDelay now holds 50 ms per South card, so with 12 cards the finish callback runs 750
        // ms after dealing starts.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                OnFinishedAnimatingDealCardsForRound();
            }
        }, southDelay + 150);
    }
}
