/*
 * Gives every card in the map a start time 25 ms after the one before, first putting it in a fixed
 * starting state (shown, untouchable, unshaded, lowered, face down, at its starting point and
 * angle) and then scheduling, from that start time, a flip up, a 900 ms flight to a random spot
 * and a 900 ms turn to a random angle. The card views carry out the animations themselves; this
 * method only schedules them and invalidates the canvas once.
 */
package com.brinotro.pinochleclassic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The card show played at game over: every card view is turned face up and sent across the screen
 * to a random resting place, tumbling as it goes. gamesSinceRequest, the count of games finished,
 * only picks which of the two shows plays, so consecutive games end differently.
 */
public class GameOverAnimations {

    private static final long cardStagger = 25;       // ms between one card's start and the next
    private static final long flightDuration = 900;   // ms each card flies

    public static void Animate(int gamesSinceRequest, float dipScalar, HashMap<String, CardView> cardIDtoCardView,
                               CardsCanvas cardsCanvas, int screenWidth, int screenHeight,
                               float cardWidth, float cardHeight)
    {
        // Unseeded, so resting places and angles differ each time.
        Random random = new Random();
        long now = System.currentTimeMillis();
        // even counts burst out from the middle, odd counts rain down from above the screen
        boolean burstFromCentre = Math.floorMod(gamesSinceRequest, 2) == 0;

        // a fixed order (by card ID) so the stagger does not depend on the map's order
        ArrayList<String> cardIDs = new ArrayList<>(cardIDtoCardView.keySet());
        Collections.sort(cardIDs);

        // resting places keep the whole card on screen, with a small margin
        float margin = 10 * dipScalar;
        float minX = 0.5f * cardWidth + margin;
        float minY = 0.5f * cardHeight + margin;
        // With a 1080 px screen, 114 px cards and dipScalar 2, minX is 77 and rangeX 926, so cards
        // rest with x from 77 up to 1003; the max with 0 puts every card at minX when the screen
        // is narrower than a card plus margins.
        float rangeX = Math.max(0f, screenWidth - 2 * minX);
        float rangeY = Math.max(0f, screenHeight - 2 * minY);

        long delay = 0;
        for (String cardID : cardIDs)
        {
            CardView cardView = cardIDtoCardView.get(cardID);
            // Card n in sorted order starts at now + 25n ms.
            long startTime = now + delay;

            cardView.isHidden = false;
            cardView.isTouchActive = false;
            cardView.SetShaded(false);
            // Dropped at once so the raised scale and shadow do not carry into the show.
            cardView.LowerCard(false, 0);
            if (burstFromCentre)
            {
                cardView.SetCenterPosition(0.5f * screenWidth, 0.5f * screenHeight, true);
                cardView.Rotate(false, 0f, 0, 0);
            }
            else
            {
                // At y -cardHeight the card starts entirely above the top edge.
                cardView.SetCenterPosition(minX + random.nextFloat() * rangeX, -cardHeight, true);
                cardView.Rotate(false, random.nextFloat() * 360f, 0, 0);
            }
            // Turning the card face down first makes the following flip up a real flip starting at
            // startTime; on a card already face up, FlipCardUp alone would start no flip.
            cardView.FlipCardDown(false);
            cardView.FlipCardUp(true, startTime);
            cardsCanvas.BringCardViewToTop(cardView);

            float x = minX + random.nextFloat() * rangeX;
            float y = minY + random.nextFloat() * rangeY;
            // The translation was just cancelled, so the flight starts from the position set
            // above; bursts ease in and out, the rain moves at even speed.
            cardView.AnimateTranslation(startTime, flightDuration, x, y,
                    burstFromCentre ? CardView.accelerateDecelerateInterpolator : null);
            // Rotate turns the short way round, so each card turns by at most 180 degrees on its
            // way.
            cardView.Rotate(true, random.nextFloat() * 360f, startTime, flightDuration);

            delay += cardStagger;
        }

        // One invalidate covers all cards.
        cardsCanvas.invalidate();
    }
}
