package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainActivity extends Activity {

    private Game game;
    /**
     * Shared hand end points; each Left/Right pair gives the segment along which a hand is spread.
     */
    public static PointF handLocationSouthLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationWestLeft;
    public static PointF handLocationWestRight;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationNorthRight;
    public static PointF handLocationEastLeft;
    public static PointF handLocationEastRight;
    /**
     * Points where each seat's played card lands.
     */
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationEast;
    private CardsCanvas cardsCanvas;
    private CardView currentDraggedCardView;
    private boolean isTablet = false;
    private float dipScalar;
    private boolean settingShowHintButton;
    private int settingTrickTakingDisplay;
    private int settingTrickTakingSpeed;
    private boolean settingSortCardsLeftToRight;
    private boolean settingScoreInMultiplesOfTen;
    private ScoreBoard scoreboard;
    /**
     * Every card in a hand needs an entry here, because the layout code calls methods on the
     * looked-up view without a null check.
     */
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();
    View acceptMeldView;
    private MeldScoreView meldScoreViewSouth;
    private MeldScoreView meldScoreViewWest;
    private MeldScoreView meldScoreViewNorth;
    private MeldScoreView meldScoreViewEast;


    private void ShowAcceptMeldButton(long startTimeDelay)
    {
        // The flag keeps a second call from restarting the fade while the button is already shown.
        if(isAcceptMeldViewVisible)
        {
            return;
        }
        isAcceptMeldViewVisible = true;

        // fade in the view via alpha animation
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(startTimeDelay);
        animation.setDuration(300);
        acceptMeldView.startAnimation(animation);
        acceptMeldView.setVisibility(View.VISIBLE);

    }


    // returns true if was already showing
    boolean isAcceptMeldViewVisible;
    private boolean HideAcceptMeldButton()
    {
        if(!isAcceptMeldViewVisible)
            return false;

        // The flag is cleared before the fade starts, so a Show call during the fade is not
        // blocked.
        isAcceptMeldViewVisible = false;

        final View view = acceptMeldView;

        // fade out the view via alpha animation
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The view is removed only once the 300 ms fade ends; hiding it earlier would cut
                // the fade off.
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        acceptMeldView.startAnimation(animation);

        return true;
    }

    public void onAcceptMeldButtonClick(View view)
    {
        // Clicks while the button is already hidden or fading out do nothing, so a double tap
        // cannot start trick taking twice.
        if(!HideAcceptMeldButton())
        {
            return;
        }

        meldScoreViewSouth.Hide();
        meldScoreViewWest.Hide();
        meldScoreViewNorth.Hide();
        meldScoreViewEast.Hide();

        ResetUndoRedoButtonPositions(500);

        cardsCanvas.ResetPlayerNamePositions(500);

        // need to put player cards back since they're currently animating to "claimed trick pile" position
        for(int i = 0; i < 4; i++)
        {
            Player player = game.players.get(i);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
        }

        // update the scores. tell scoreboard to redraw
        scoreboard.UpdateScoreboard(true, true, true, settingScoreInMultiplesOfTen);

        // Trick taking starts 1500 ms later, after the 1000 ms hand animation has ended; both
        // round score lines are refreshed only once it has begun.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                StartTrickTaking();
                cardsCanvas.UpdatePlayerRoundScore(game, true, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
                cardsCanvas.UpdatePlayerRoundScore(game, false, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
            }
        }, 1500);
    }

    View throwInView;
    private void ShowThrowInButton(boolean showAcceptButton, long startTimeDelay)
    {
        if(isThrowInViewVisible)
        {
            return;
        }
        isThrowInViewVisible = true;


        Button button = (Button)findViewById(R.id.throw_in_button);
        TextView textView = (TextView)findViewById(R.id.throw_in_prompt);

        if(showAcceptButton)
        {
            button.setText("Accept");
            textView.setText("Contract is unreachable.\nOpponents throw in.");
        }
        else
        {
            button.setText("Throw In");
            textView.setText("Contract is unreachable.\nYou must throw in.");
        }


        // fade in the view via alpha animation
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(startTimeDelay);
        animation.setDuration(300);
        throwInView.startAnimation(animation);
        throwInView.setVisibility(View.VISIBLE);

    }

    // returns true if view was initially visible
    boolean isThrowInViewVisible;
    private boolean HideThrowInButton()
    {
        if(!isThrowInViewVisible)
            return false;
        isThrowInViewVisible = false;

        final View view = throwInView;

        // fade out the view via alpha animation
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        throwInView.startAnimation(animation);

        return true;
    }

    public void onThrowInButtonClick(View view)
    {
        // Clicks while the prompt is already hidden or fading out do nothing, so a double tap
        // cannot finish the round twice.
        if(!HideThrowInButton())
        {
            return;
        }

        meldScoreViewSouth.Hide();
        meldScoreViewWest.Hide();
        meldScoreViewNorth.Hide();
        meldScoreViewEast.Hide();

        ResetUndoRedoButtonPositions(500);

        cardsCanvas.ResetPlayerNamePositions(500);

        // need to put player cards back since they're currently animating to "claimed trick pile" position
        for(int i = 0; i < 4; i++)
        {
            Player player = game.players.get(i);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
        }

        // force the bidding team's counter count to -1 to show they threw in.
        if(game.bidWinner != 0 && game.bidWinner != 2)
        {
            game.players.get(1).currentRoundCountersTaken = -1;
        }
        else
        {
            game.players.get(0).currentRoundCountersTaken = -1;
        }



        // update the scores. tell scoreboard to redraw
        scoreboard.UpdateScoreboard(true, true, true, settingScoreInMultiplesOfTen);

        // The scoreboard shows the -1 first; the round is finished 1000 ms later, the same length
        // as the hand animation started above.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                FinishRound();
            }
        }, 1000);
    }

    /*
     * Animates a player's hand into its display position, sorted and nicely spread out.
     * The delay is the duration of the animation.
     */
    private void AnimatePlayerHandCardsIntoPosition(Player player, boolean setHandPositions, long delay)
    {
        switch(player.position)
        {
            case South:
            {
                // compute the area where this player's cards are animating into
                final float handLeftX = handLocationSouthLeft.x;
                final float handRightX = handLocationSouthRight.x;
                final float handWidth = handRightX - handLeftX;
                float cardYDifference = 0; // distance between card's left edges
                if(player.cards.size() > 0)
                {
                    // Spacing uses n-1 gaps so the first and last cards reach the two ends. With
                    // one card this float division gives infinity, which the cap below turns into
                    // the max spacing, and the centring then puts that card in the middle. With no
                    // cards the spacing stays 0.
                    cardYDifference = handWidth / (player.cards.size() - 1);
                }

                // cap the spacing and center the hand
                float cardIntendedStartXPosition = handLeftX;
                float maxCardSpacing = 60 * dipScalar;
                if(cardYDifference > maxCardSpacing)
                {
                    cardYDifference = maxCardSpacing;
                    // Example with dipScalar 1: a 600 px hand of 12 cards gets 600/11 ≈ 54.5 px
                    // and stays uncapped; 6 cards would get 120 px, are capped to 60 and shift
                    // right by (600 - 5*60)/2 = 150 px.
                    cardIntendedStartXPosition += (handWidth - (player.cards.size()-1) * cardYDifference) * 0.5f;
                }

                // sort cards by suit, then by descending card value when sorting left to right,
                // otherwise by suit, then by ascending card value
                if(settingSortCardsLeftToRight)
                {
                    // Sorting reorders player.cards itself, so every later index-based loop over
                    // this hand sees the sorted order.
                    Collections.sort(player.cards, new Comparator<Card>()
                    {
                        public int compare(Card a, Card b)
                        {
                            // sort by suit first
                            if(a.Suit_2 != b.Suit_2)
                                return a.Suit_2.IntValue() - b.Suit_2.IntValue();

                            // then descending card value
                            return b.Value - a.Value;
                        }
                    });
                }
                else
                {
                    // Same suit order as above, but values rise within a suit.
                    Collections.sort(player.cards, new Comparator<Card>()
                    {
                        public int compare(Card a, Card b)
                        {
                            // sort by suit first, then ascending card value
                            int valueA = a.Suit_2 != b.Suit_2 ? (int)a.Suit_2.IntValue() : a.Value;
                            int valueB = a.Suit_2 != b.Suit_2 ? (int)b.Suit_2.IntValue() : b.Value;

                            return valueA - valueB;
                        }
                    });
                }


                long currentTime = System.currentTimeMillis();

                for(int i = 0; i < player.cards.size(); i++)
                {
                    // t is the fraction of the hand width at which this card's left edge sits, 0
                    // at the left end and 1 at the right end.
                    float t = (cardIntendedStartXPosition - handLocationSouthLeft.x)/(handLocationSouthRight.x - handLocationSouthLeft.x);

                    float rFactor = 3;
                    float arcRadius = rFactor * (handLocationSouthRight.x - handLocationSouthLeft.x);

                    // computing arc using the simple circle equation solved for Y, "(R)^2 = (x)^2 + (y)^2"
                    float x = (0.5f * (handLocationSouthRight.x - handLocationSouthLeft.x)) - (t * (handLocationSouthRight.x - handLocationSouthLeft.x));
                    // x runs from +W/2 at the hand's left end to -W/2 at its right end, where W is
                    // the hand width, and the radius is 3W, so the root never goes negative.
                    // Example: W = 600 gives R = 1800, y = 1800 at the centre and yMid =
                    // sqrt(1800² - 300²) ≈ 1774.8.
                    double y = Math.sqrt((arcRadius * arcRadius) - (x * x));
                    double yMid = Math.sqrt((arcRadius * arcRadius) - (((0.5 * (handLocationSouthRight.x - handLocationSouthLeft.x)) * (0.5 * (handLocationSouthRight.x - handLocationSouthLeft.x)))));
                    // yDelta is about 25.2 px at the centre of a 600 px hand and 0 at either end;
                    // subtracting it from the mid Y raises the middle cards into an arc.
                    float yDelta = (float) (y - yMid);

                    // The tilt follows the same circle: a card at the left end gets
                    // asin(-300/1800) ≈ -9.6 degrees, one at the right end +9.6, one at the centre
                    // 0.
                    float radians = (float) Math.asin(-x/arcRadius);
                    float degrees = (float) ((radians * 180.0f) / Math.PI);

                    Card card = player.cards.get(i);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;

                    cardView.Rotate(true, degrees, currentTime, delay);

                    // Raising each card in sort order leaves later cards drawn over earlier ones,
                    // so the hand overlaps left to right.
                    cardsCanvas.BringCardViewToTop(cardView);

                    cardView.AnimateTranslation(currentTime, delay, cardIntendedStartXPosition, (handLocationSouthRight.y + handLocationSouthLeft.y) * 0.5f - yDelta, CardView.accelerateDecelerateInterpolator);

                    cardIntendedStartXPosition += cardYDifference;
                }
                break;
            }
            case West:
            {
                long flipDelay = 0;
                long currentTime = System.currentTimeMillis();

                int cardIndex = 0;
                // For West and East the "Left" point is the top of the hand and the "Right" point
                // its bottom.
                final float handTopY = handLocationWestLeft.y;
                final float handBottomY = handLocationWestRight.y;
                final float handHeightPx = handBottomY - handTopY;
                // This spacing divides by n, not n-1, so the centring below also uses n gaps. An
                // empty hand divides by zero in floats, but the loop then places no cards.
                float cardYDifference = handHeightPx / player.cards.size(); // distance between card's top edges

                // cap the spacing and center the hand
                float cardIntendedStartYPosition = handTopY;
                float maxCardSpacing = 10 * dipScalar;
                if(cardYDifference > maxCardSpacing)
                {
                    cardYDifference = maxCardSpacing;
                    cardIntendedStartYPosition += (handHeightPx - player.cards.size() * cardYDifference) * 0.5f;
                }

                // hand cards are centered on point
                float cardIntendedXPos = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;

                while(cardIndex < player.cards.size())
                {
                    Card card = player.cards.get(cardIndex);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    // rotate 90 degrees
                    cardView.Rotate(true, 90, currentTime + flipDelay, delay);

                    cardView.AnimateTranslation(currentTime + flipDelay, delay, cardIntendedXPos, cardIntendedStartYPosition, CardView.accelerateDecelerateInterpolator);

                    cardIndex += 1;
                    // Each card starts 30 ms after the previous one, so in a 12-card hand the last
                    // card starts moving 330 ms after the first.
                    flipDelay += 30;
                    cardIntendedStartYPosition += cardYDifference;
                }

                // Sending cards to the back from last to first leaves card 0 at the very back and
                // the hand stacked in index order beneath every other card view on the canvas.
                for(int i = player.cards.size() - 1; i >= 0; i--)
                {
                    Card card = player.cards.get(i);
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.SendCardViewToBack(cardView);
                }

                break;
            }
            case North:
            {
                long flipDelay = 0;
                long currentTime = System.currentTimeMillis();

                int cardIndex = 0;
                final float handLeftX = handLocationNorthLeft.x;
                final float handRightX = handLocationNorthRight.x;
                final float handWidth = handRightX - handLeftX;
                float cardYDifference = 0; // distance between card's left edges
                if(player.cards.size() > 0)
                {
                    cardYDifference = handWidth / (player.cards.size() - 1);
                }

                // cap the spacing
                float cardIntendedStartXPosition = handLeftX;
                float maxCardSpacing = 10 * dipScalar;
                if(cardYDifference > maxCardSpacing)
                {
                    cardYDifference = maxCardSpacing;

                    // Over the cap, a tablet centres the hand while a phone right-aligns it.
                    // Example with dipScalar 1, a 200 px span and 12 cards: 200/11 ≈ 18.2 is
                    // capped to 10, and the start moves 45 px on a tablet or 90 px on a phone.
                    if(isTablet)
                    {
                        // center them
                        cardIntendedStartXPosition += (handWidth - (player.cards.size()-1) * cardYDifference) * 0.5f;
                    }
                    else
                    {
                        // right align
                        cardIntendedStartXPosition += handWidth - (player.cards.size()-1) * cardYDifference;
                    }

                }

                // hand cards are centered on point
                float cardIntendedYPos = (handLocationNorthRight.y + handLocationNorthLeft.y) * 0.5f;

                while(cardIndex < player.cards.size())
                {
                    Card card = player.cards.get(cardIndex);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;

                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 180, currentTime + flipDelay, delay);

                    cardView.AnimateTranslation(currentTime + flipDelay, delay, cardIntendedStartXPosition, cardIntendedYPos, CardView.accelerateDecelerateInterpolator);

                    cardIndex += 1;
                    flipDelay += 30;
                    cardIntendedStartXPosition += cardYDifference;
                }

                for(int i = player.cards.size() - 1; i >= 0; i--)
                {
                    Card card = player.cards.get(i);
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.SendCardViewToBack(cardView);
                }
                break;
            }
            case East:
            {
                long flipDelay = 0;
                long currentTime = System.currentTimeMillis();

                int cardIndex = 0;
                final float handTopY = handLocationEastLeft.y;
                final float handBottomY = handLocationEastRight.y;
                final float handHeightPx = handBottomY - handTopY;
                float cardYDifference = handHeightPx / player.cards.size(); // distance between card's top edges

                // cap the spacing and center the hand
                float cardIntendedStartYPosition = handTopY;
                float maxCardSpacing = 10 * dipScalar;
                if(cardYDifference > maxCardSpacing)
                {
                    cardYDifference = maxCardSpacing;
                    cardIntendedStartYPosition += (handHeightPx - player.cards.size() * cardYDifference) * 0.5f;
                }

                // hand cards are centered on point
                float cardIntendedXPos = (handLocationEastRight.x + handLocationEastLeft.x) * 0.5f;

                while(cardIndex < player.cards.size())
                {
                    Card card = player.cards.get(cardIndex);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    // rotate 270 degrees
                    cardView.Rotate(true, 270, currentTime + flipDelay, delay);

                    cardView.AnimateTranslation(currentTime + flipDelay, delay, cardIntendedXPos, cardIntendedStartYPosition, CardView.accelerateDecelerateInterpolator);

                    cardIndex += 1;
                    flipDelay += 30;
                    cardIntendedStartYPosition += cardYDifference;
                }

                for(int i = player.cards.size() - 1; i >= 0; i--)
                {
                    Card card = player.cards.get(i);
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.SendCardViewToBack(cardView);
                }
                break;
            }
        }
    }

    private void StartTrickTaking()
    {
        // check cards all same number
        int cardCount = game.players.get(0).cards.size();
        if(game.players.get(1).cards.size() != cardCount
                || game.players.get(2).cards.size() != cardCount
                || game.players.get(3).cards.size() != cardCount)
        {
            // Every seat must hold the same number of cards before the first trick; uneven hands
            // mean the earlier state is broken, so this fails at once instead of playing on.
            throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
        }

        game.trickCards.clear();

        // bid winner leads the first trick
        game.turnIndex = game.bidWinner;
        game.leadIndex = game.bidWinner;

        Player player = game.players.get(game.turnIndex);
        player.ChoosePlayCard(game, this);
        // Only a human turn sets the stage, saves the game and records the state.
        if(player.isHuman)
        {
            game.stage = Stage.ChoosingTrickCard;
            game.SaveGame(this);

            RememberLatestGameState();
        }
    }


    ////////////////////////////////////////////////////////////////////
    //         On player chose card methods
    ////////////////////////////////////////////////////////////////////

    /*
     * Shows where to drop a card and sets up which cards the player may put in the trick pile.
     */
    public void PromptPlayerToPlayCard()
    {
        // display message for where to drag card
        {
            float locationX = trickDiscardLocationSouth.x;
            float locationY = trickDiscardLocationSouth.y;
            float addSpace = dipScalar;
            long time = System.currentTimeMillis() + 2000;
            cardsCanvas.AddMessage(new CardsCanvasText("Drop a card here", locationX, locationY + 20 * addSpace, 14 * dipScalar, time, 300));
        }

        Player player = game.players.get(0);

        ArrayList<Card> legalCards = new ArrayList<>();
        game.GetLegalCardsForCurrentPlayerTurn(legalCards);

        // set card shades. if card can be played, shade opaque.
        for(int i = 0; i < player.cards.size(); i++)
        {
            Card card = player.cards.get(i);

            CardView cardView = cardIDtoCardView.get(card.CardID);

            boolean CardCanBePlayed = false;
            for(int legalCardIdx = 0; legalCardIdx < legalCards.size(); legalCardIdx++)
            {
                Card legalCard = legalCards.get(legalCardIdx);
                if(legalCard != null && legalCard.CardID == card.CardID)
                {
                    CardCanBePlayed = true;

                    // legalCards says player can play this card. make the card brighter.
                    cardView.SetShaded(false);
                    cardView.isTouchActive = true;
                    break;
                }
            }

            // if card was not found in legal cards list, then this card is shaded since it cannot be played
            if(!CardCanBePlayed)
            {
                cardView.SetShaded(true);
                cardView.isTouchActive = false;
            }
        }

        // show hint button if desired
        if(game.skill == Skill.Easy
                || settingShowHintButton)
        {
            ShowHintButton();
        }

        game.stage = Stage.ChoosingTrickCard;
    }

    /*
     * Finds the card being dragged in the player's hand and plays it.
     */
    public void DropCardInTrickPile()
    {
        Card card = null;
        Player player = game.players.get(0);
        for(int i = 0; i < player.cards.size(); i++)
        {
            Card handCard = player.cards.get(i);
            // The dragged view is matched by card ID against the first player's hand; if nothing
            // matches, card stays null.
            if(handCard.CardID.equals(currentDraggedCardView.cardID))
            {
                card = handCard;
                break;
            }
        }

        HideHintButton();

        OnPlayerChosePlayCard(card);
    }

    /*
     * CallBack to call after player or bot has chosen a card to play into trick pile
     * */
    public void OnPlayerChosePlayCard(Card card)
    {
        // The stage is cleared first so nothing treats the game as waiting for a card while this
        // one animates.
        game.stage = Stage.None;

        cardsCanvas.ClearAllMessages();

        // determine animation delay
        long delay = 300;
        boolean flip = true;
        // Speed setting 2 shortens the move to 100 ms and skips the flip animation.
        if(settingTrickTakingSpeed == 2)
        {
            delay = 100;
            flip = false;
        }

        // remove card, add to current trick pile
        Player player = game.players.get(game.turnIndex % 4);
        game.PlayCard(card);

        // animate player cards into new position
        CardView cardView = cardIDtoCardView.get(card.CardID);

        switch(player.position)
        {
            case South:
            {
                HideUndoButton();

                HideRedoButton();

                cardView.AnimateTranslation(System.currentTimeMillis(), delay, trickDiscardLocationSouth.x, trickDiscardLocationSouth.y, CardView.accelerateDecelerateInterpolator);

                cardView.Rotate(true, 0, System.currentTimeMillis(), delay);
                cardView.FlipCardUp(flip, System.currentTimeMillis());

                // re-layout the remaining hand cards
                AnimatePlayerHandCardsIntoPosition(player, true, delay);

                for(int i = 0; i < player.cards.size(); i++)
                {
                    Card iCard = player.cards.get(i);

                    // unshade remaining cards and make them untouchable until the next prompt
                    CardView iCardView = cardIDtoCardView.get(iCard.CardID);
                    iCardView.SetShaded(false);
                    iCardView.isTouchActive = false;
                }
                break;
            }
            case West:
            {
                // animate to the discardLocationWest
                cardView.AnimateTranslation(System.currentTimeMillis(), delay, trickDiscardLocationWest.x, trickDiscardLocationWest.y, CardView.accelerateDecelerateInterpolator);
                cardView.Rotate(true, 0, System.currentTimeMillis(), delay);

                cardView.FlipCardUp(flip, System.currentTimeMillis());

                // re-layout the remaining hand cards
                AnimatePlayerHandCardsIntoPosition(player, true, delay);
                break;
            }
            case North:
            {
                // animate to the discardLocationNorth
                cardView.AnimateTranslation(System.currentTimeMillis(), delay, trickDiscardLocationNorth.x, trickDiscardLocationNorth.y, CardView.accelerateDecelerateInterpolator);
                cardView.Rotate(true, 0, System.currentTimeMillis(), delay);

                cardView.FlipCardUp(flip, System.currentTimeMillis());

                // re-layout the remaining hand cards
                AnimatePlayerHandCardsIntoPosition(player, true, delay);
                break;
            }
            case East:
            {
                // animate to the discardLocationEast
                cardView.AnimateTranslation(System.currentTimeMillis(), delay, trickDiscardLocationEast.x, trickDiscardLocationEast.y, CardView.accelerateDecelerateInterpolator);
                cardView.Rotate(true, 0, System.currentTimeMillis(), delay);

                cardView.FlipCardUp(flip, System.currentTimeMillis());

                // re-layout the remaining hand cards
                AnimatePlayerHandCardsIntoPosition(player, true, delay);
                break;
            }
        }

        // next turn should start after this animation finishes
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                OnFinishedAnimatingCardToTrickPile();
            }
        }, delay + 50);
    }

    public void OnFinishedAnimatingCardToTrickPile()
    {
        // are there still cards to play? then play the next one
        if(game.trickCards.size() != 4)
        {
            Player player = game.players.get(game.turnIndex % 4);
            player.ChoosePlayCard(game, this);
            if(player.isHuman)
            {
                game.stage = Stage.ChoosingTrickCard;
                game.SaveGame(this);
                RememberLatestGameState();
            }
        }
        else
        {
            // trick is over: work out who took it
            TrickResult result = new TrickResult();

            result = game.GetTrickResult(result);

            // update winner's score
            result.trickTaker.currentRoundCountersTaken += result.countersTaken;

            // winner of trick becomes new leader
            Position position = result.trickTaker.position;
            // leadIndex comes from the taker's Position value while turnIndex indexes players
            // directly, so Position values must match player indices.
            game.leadIndex = position.IntValue();

            AnimateTrickResult(result, 0, false);
        }
    }
}
