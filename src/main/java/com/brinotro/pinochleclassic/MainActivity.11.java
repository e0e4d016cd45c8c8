package com.brinotro.pinochleclassic;
import android.app.Activity;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity
    
{   
    //
    // STATIC VARIABLES
    //
    public static PointF handLocationWestLeft;
    public static PointF handLocationWestRight;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationNorthRight;
    public static PointF handLocationEastLeft;
    public static PointF handLocationEastRight; 
    public static PointF undoButtonPosition;
    
    
    //
    // MEMBER VARIABLES
    //
    private boolean isTablet = false;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private float dipScalar;
    private Game game;
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();
    private SettingsDatabase m_settingsDatabase;
    private ScoreBoard scoreboard;
    private boolean settingScoreInMultiplesOfTen;
    private boolean settingShowUndoButton;
    private BidView bidViewSouth;
    private BidView bidViewWest;
    private BidView bidViewNorth;
    private BidView bidViewEast;
    private MeldScoreView meldScoreViewSouth;
    private MeldScoreView meldScoreViewWest;
    private MeldScoreView meldScoreViewNorth;
    private MeldScoreView meldScoreViewEast;
    private CardsCanvas cardsCanvas;
    
    /**
     * Lays out every player's meld face up, updates the meld labels and scoreboard, then shows
     * either the throw-in or the accept-meld button. Pass updateStats as false to redo the layout
     * without adding this round to the stored meld statistics again.
     */
    public void CountMeldsForRound(boolean updateStats)
    {
        int cardsPerPlayerCheck = game.isDoubleDeck ? 20 : 12;
        
        // Every hand must hold exactly 20 cards (double deck) or 12 cards. If not, every branch
        // below throws IllegalStateException whatever bidWinner is.
        if (game.players.get(0).cards.size() == cardsPerPlayerCheck && game.players.get(1).cards.size() == cardsPerPlayerCheck
            && game.players.get(2).cards.size() == cardsPerPlayerCheck && game.players.get(3).cards.size() == cardsPerPlayerCheck)
        {    
            //
            // Hide the Bid views
            //
            bidViewSouth.Hide();
            bidViewWest.Hide();
            bidViewNorth.Hide();         
            bidViewEast.Hide();
    
            //
            // Count melds for each player and mark the meld cards as shown
            //
            for (Player player : game.players)
            {
                // This must run before player.melds and currentRoundMeldScore are read further
                // down, since the layout, labels and button choice all use them.
                player.CalculateMelds(game, false);
                
                //
                // Mark meld cards as shown
                //
                for (Meld meld : player.melds)
                    for (Card card : meld.cards)
                        card.wasShown = true;
            }
            
            //
            // If the inventory is the size expected
            //
            int cardsPerPlayerCheck2 = game.isDoubleDeck ? 20 : 12;
            
            if (game.players.get(0).cards.size() == cardsPerPlayerCheck2 && game.players.get(1).cards.size() == cardsPerPlayerCheck2
                && game.players.get(2).cards.size() == cardsPerPlayerCheck2 && game.players.get(3).cards.size() == cardsPerPlayerCheck2)
            {
                // Sizes are in dip and become pixels through dipScalar. Card y values are card
                // centers: the name label goes half a card height plus 5 dip above cardTop.
                float Padding = dipScalar * 20;
                float cardSpacingX = 55 * dipScalar;
                float cardSpacingY = isTablet ? 60 * dipScalar : 50 * dipScalar;
                float leftMarginForCards = isTablet ? 90 * dipScalar : 40 * dipScalar;
                float northMeldCardY = isTablet ? 100 * dipScalar : 65 * dipScalar;
                float rightMarginForCards = isTablet ? 90 * dipScalar : 40 * dipScalar;
                
                // All four seats use this one start time, so their animations run in step and each
                // seat's delay is an offset from the same moment.
                long startingTime = System.currentTimeMillis();
                              
                //
                // MOVE WEST'S CARDS INTO PLACE
                //
                
                // Get the player
                Player player = game.players.get(1);
                
                // Collect the distinct meld cards
                ArrayList<Card> cardsList = new ArrayList<>();
                // A card can belong to more than one meld, so the list is kept distinct and each
                // card is laid out once, in first-seen order.
                for (Meld meld : player.melds)
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                            
                float actualCardSpacingY = cardSpacingY;
                if (game.isDoubleDeck && ! isTablet)
                    actualCardSpacingY = 40 * dipScalar;
                float cardLeft = leftMarginForCards;
                float cardTop = 0.5F * (handLocationWestLeft.y + handLocationWestRight.y) - cardSpacingX;
                // At most four cards per row. For example, 10 meld cards need ceil(10 / 4.0) = 3
                // rows.
                int totalRows = (int)Math.ceil(cardsList.size()/4.0F);
                if (cardsList.size() > 4)
                    cardTop -= 0.5 * actualCardSpacingY * (totalRows - 1);
                // Keeps the first row below the top area: its center stays at least half a card
                // height plus Padding plus 95 dip from the top.
                if (cardTop < CardView.Height * 0.5F + Padding + 95.0F * dipScalar)
                    cardTop = CardView.Height * 0.5F + Padding + 95.0F * dipScalar;
        
                // The bottom margin is 100 dip when the undo button is shown and 50 dip otherwise.
                float maxY = cardTop + totalRows * actualCardSpacingY + dipScalar * (settingShowUndoButton ? 100 : 50);        
                if (maxY > screenSizeHeight)
                {
                    // Shrink the row spacing so the rows fit above the bottom margin
                    actualCardSpacingY = (screenSizeHeight - dipScalar * (settingShowUndoButton ? 100 : 50) - cardTop) / totalRows;
                }
    
                {
                    float playerNameTop = cardTop - 0.5F * CardView.Height - 5 * dipScalar;
                    cardsCanvas.PlayerNameWestTextView.AnimateTranslation(startingTime, 300, cardsCanvas.PlayerNameWestTextView.X, playerNameTop);
                }        
                
                long delay = 0;
                long remainingCardCount = cardsList.size();
                int cardCountForRow = 0;
                for (Card card : cardsList)
                {
                    if (4 <= cardCountForRow)
                    {
                        cardCountForRow = 0;
                        cardTop += actualCardSpacingY;
                        if (remainingCardCount < 4)
                            cardLeft = leftMarginForCards + (4 - remainingCardCount) * 0.5F * cardSpacingX;
                        else
                            cardLeft = leftMarginForCards;
                    }
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    // Raising each card as it is placed makes later cards in the list draw over
                    // earlier ones.
                    cardsCanvas.BringCardViewToTop(cardView);               
                    // Flips are staggered 100 ms per card. Rotation for all cards starts at
                    // startingTime, so cards in side hands end upright together.
                    cardView.FlipCardUp(true, delay);
                    cardView.Rotate(true, 0, startingTime, 200);
                    cardView.AnimateTranslation(
                        startingTime + delay, 300,
                        cardLeft, cardTop,
                        new AccelerateDecelerateInterpolator()
                        );
                    
                    cardLeft += cardSpacingX;
                    delay += 100;
                    ++cardCountForRow;
                    --remainingCardCount;
                }
                
                // If the bottom edge of the last row, plus 17 dip, goes below the undo button, the
                // undo and redo buttons move down to clear it.
                if (cardTop + 0.5F * CardView.Height + 17.0F * dipScalar > undoButtonPosition.y)
                {
                    float newUndoRedoButtonPositionY = cardTop + 0.5F * CardView.Height + 17.0F * dipScalar;
                    AdjustUndoRedoButtonPositions(undoButtonPosition.x, newUndoRedoButtonPositionY, 300, 0);
                }
                
                for (Card card : player.cards)
                {
                    if (cardsList.contains(card))
                        continue;
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    // Cards that are not in a meld slide back to the hand stack, starting together
                    // with the last meld card. With no meld cards, delay is 0 and the start is 100
                    // ms before startingTime.
                    cardView.AnimateTranslation(
                        startingTime + delay - 100, 300, 
                        handLocationWestLeft.x, 
                        0.5F * (handLocationWestLeft.y + handLocationWestRight.y), 
                        new DecelerateInterpolator()
                        );
                }    
                
                float meldTextViewLeft = leftMarginForCards;
                if (cardsList.size() != 0)
                {
                    if (cardsList.size() < 4)
                        meldTextViewLeft = leftMarginForCards + 0.5F * (cardsList.size() - 1) * cardSpacingX;
                    else
                        meldTextViewLeft = leftMarginForCards + 3 * cardSpacingX * 0.5F;
                }        
                
                meldScoreViewWest.UpdateMeldScore(player.melds, settingScoreInMultiplesOfTen);    
                float meldScoreViewYPos = cardTop;
                // With no meld score, the label moves up half a card height.
                if (player.currentRoundMeldScore == 0)
                    meldScoreViewYPos -= 0.5F * CardView.Height;
                RelativeLayout.LayoutParams meldScoreViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                meldScoreViewLayoutParams.leftMargin = (int)(meldTextViewLeft - 100.0F * dipScalar);
                meldScoreViewLayoutParams.topMargin = (int)(meldScoreViewYPos);
                meldScoreViewWest.setLayoutParams(meldScoreViewLayoutParams);
                meldScoreViewWest.Show(delay);
                
                if (delay < 1)
                    delay = 0;
                
                
    
                //
                // MOVE NORTH'S CARDS INTO PLACE
                //
                
                // Get the player
                player = game.players.get(2);
                
                // Add up the score
                int northScore = 0;
                
                // Collect the distinct meld cards
                cardsList.clear();
                for (Meld meld : player.melds)
                {
                    northScore += meld.score;
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                }
                        
                // Centers one row: with a width of 1080, spacing 110 and 5 cards, cardLeft = 0.5 *
                // (1080 - 4 * 110) = 320.
                cardLeft = 0.5F * (screenSizeWidth - (cardsList.size()-1) * cardSpacingX);
                float northCardSpacingX = cardSpacingX;
                // If a centered row would start less than 50 dip from the left edge, the row is
                // pinned at 50 dip and the cards are spread across the width instead.
                if (cardLeft < 50.0F * dipScalar)
                {
                    cardLeft = 50.0F * dipScalar;
                    if (cardsList.size() > 1)
                        northCardSpacingX = (screenSizeWidth - 100) / (cardsList.size() - 1);
                }
                
                cardTop = northMeldCardY;
                long northDelay = 0;
                for (Card card : cardsList)
                {        
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.BringCardViewToTop(cardView);               
                    cardView.FlipCardUp(true, northDelay);
                    cardView.Rotate(true, 0, startingTime, 200);
                    cardView.AnimateTranslation(
                        startingTime + northDelay, 300,
                        cardLeft, cardTop,
                        new AccelerateDecelerateInterpolator()
                        );
                    
                    cardLeft += northCardSpacingX;
                    northDelay += 100;
                }
                
                {
                    float playerNameLeft = (screenSizeWidth * 0.5F + 80.0F * dipScalar);
                    float playerNameTop = cardsCanvas.PlayerNameNorthTextView.Y;
                    cardsCanvas.PlayerNameNorthTextView.AnimateTranslation(startingTime, 300 + northDelay, playerNameLeft, playerNameTop);
                }   
                
                for (Card card : player.cards)
                {
                    if (cardsList.contains(card))
                        continue;
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardView.AnimateTranslation(
                        startingTime + northDelay - 100, 300, 
                        0.5F * (handLocationNorthLeft.x + handLocationNorthRight.x), 
                        handLocationNorthLeft.y,
                        new DecelerateInterpolator()
                        );
                }
                
                float meldTextViewCenterX = screenSizeWidth * 0.5F;
                    
                meldScoreViewNorth.UpdateMeldScore(player.melds, settingScoreInMultiplesOfTen);    
                meldScoreViewYPos = northMeldCardY;
                if (player.currentRoundMeldScore == 0)
                    meldScoreViewYPos -= 0.5F * CardView.Height;
                meldScoreViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                meldScoreViewLayoutParams.leftMargin = (int)(meldTextViewCenterX - 100 * dipScalar);
                meldScoreViewLayoutParams.topMargin = (int)(meldScoreViewYPos);
                meldScoreViewNorth.setLayoutParams(meldScoreViewLayoutParams);
                meldScoreViewNorth.Show(northDelay);
                
                // delay keeps the longest stagger of any seat so far, so the buttons appear only
                // after every seat has finished placing its cards.
                if (northDelay > delay)
                    delay = northDelay;
                
                
                
                //
                // MOVE EAST'S CARDS INTO PLACE
                //
                
                // Get the player
                player = game.players.get(3);
                
                // Collect the distinct meld cards
                cardsList.clear();
                for (Meld meld : player.melds)
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                            
                // East's row is right-aligned, so its last card center sits at rightMarginForCards
                // from the right edge.
                cardLeft = screenSizeWidth - (cardsList.size() - 1) * cardSpacingX - rightMarginForCards;
                cardTop = 0.5F * (handLocationEastLeft.y + handLocationEastRight.y) - 15 * dipScalar;
                totalRows = (int)Math.ceil(cardsList.size() / 4.0F);
                // With more than four cards, the first row starts 3 spacings left of the right
                // margin so that full rows of four end at the margin.
                if (cardsList.size() > 4)
                {
                    // Centering uses West's row spacing
                    cardLeft = screenSizeWidth - 3 * cardSpacingX - rightMarginForCards;
                    cardTop -= 0.5 * actualCardSpacingY * (totalRows - 1);
                }
                if (cardTop < CardView.Height * 0.5F + Padding + 95.0F * dipScalar)
                    cardTop = CardView.Height * 0.5F + Padding + 95.0F * dipScalar;
        
                // Row spacing is reset only after the centering above. The bottom margin here is
                // always 50 dip, whatever the undo setting.
                actualCardSpacingY = cardSpacingY;
                maxY = cardTop + totalRows * actualCardSpacingY + dipScalar * 50;        
                if (maxY > screenSizeHeight)
                {
                    // Shrink the row spacing so the rows fit above the bottom margin
                    actualCardSpacingY = (screenSizeHeight - dipScalar * 50 - cardTop) / totalRows;
                }
    
                {
                    float playerNameTop = cardTop - 0.5F * CardView.Height - 5 * dipScalar;
                    cardsCanvas.PlayerNameEastTextView.AnimateTranslation(startingTime, 300, cardsCanvas.PlayerNameEastTextView.X, playerNameTop);
                }        
                            
                long eastDelay = 0;
                remainingCardCount = cardsList.size();
                cardCountForRow = 0;
                for (Card card : cardsList)
                {
                    if (4 <= cardCountForRow)
                    {
                        cardCountForRow = 0;
                        cardTop += actualCardSpacingY;
                        if (remainingCardCount < 4)
                            cardLeft = screenSizeWidth - 3 * cardSpacingX - rightMarginForCards + 0.5F * (4 - remainingCardCount) * cardSpacingX;
                        else
                            cardLeft = screenSizeWidth - rightMarginForCards - 3 * cardSpacingX;
                    }
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.BringCardViewToTop(cardView);               
                    cardView.FlipCardUp(true, eastDelay);
                    cardView.Rotate(true, 0, startingTime, 200);
                    cardView.AnimateTranslation(
                        startingTime + eastDelay, 300,
                        cardLeft, cardTop,
                        new AccelerateDecelerateInterpolator()
                        );
                    
                    cardLeft += cardSpacingX;
                    --remainingCardCount;
                    ++cardCountForRow;
                    eastDelay += 100;
                }
                
                for (Card card : player.cards)
                {
                    if (cardsList.contains(card))
                        continue;
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardView.AnimateTranslation(
                        startingTime + eastDelay - 100, 300, 
                        handLocationEastLeft.x, 
                        0.5F * (handLocationEastLeft.y + handLocationEastRight.y), 
                        new DecelerateInterpolator()
                        );
                }
                
                meldTextViewLeft = screenSizeWidth - rightMarginForCards - 3 * cardSpacingX * 0.5F;
                // With no meld cards, the label sits at the right margin. With fewer than four, it
                // centers over the row.
                if (cardsList.size() == 0)
                    meldTextViewLeft = screenSizeWidth - rightMarginForCards;
                else if (cardsList.size() < 4)
                    meldTextViewLeft = screenSizeWidth - rightMarginForCards - 0.5F * (cardsList.size() - 1) * cardSpacingX;
                    
                meldScoreViewEast.UpdateMeldScore(player.melds, settingScoreInMultiplesOfTen);    
                meldScoreViewYPos = cardTop;
                if (player.currentRoundMeldScore == 0)
                    meldScoreViewYPos -= 0.5F * CardView.Height;
                meldScoreViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                meldScoreViewLayoutParams.leftMargin = (int)(meldTextViewLeft - 100.0F * dipScalar);
                meldScoreViewLayoutParams.topMargin = (int)(meldScoreViewYPos);
                meldScoreViewEast.setLayoutParams(meldScoreViewLayoutParams);
                meldScoreViewEast.Show(eastDelay);
                
                if (eastDelay > delay)
                    delay = eastDelay;
                
    
                //
                // MOVE SOUTH'S CARDS INTO PLACE
                //
                
                // Get the player
                player = game.players.get(0);
                
                // Add up the score
                int southScore = 0;
                
                // Collect the distinct meld cards
                cardsList.clear();
                for (Meld meld : player.melds)
                {
                    southScore += meld.score;
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                }
                
                // When the row is pinned, this reassigns cardSpacingX itself, not a copy, so any
                // later use sees the spread value.
                cardLeft = 0.5F * (screenSizeWidth - (cardsList.size()-1) * cardSpacingX);
                if (cardLeft < 50 * dipScalar)
                {
                    cardLeft = 50 * dipScalar;
                    if (cardsList.size() > 1)
                        cardSpacingX = (screenSizeWidth - 100) / (cardsList.size() - 1);
                }
                        
                // South's meld row center is 130 dip above the bottom on tablets and 80 dip
                // otherwise.
                cardTop = screenSizeHeight - (this.isTablet ? 130 : 80) * dipScalar;
                float playerNameTop = cardTop - 0.5F * CardView.Height - 5 * dipScalar;
                cardsCanvas.PlayerNameSouthTextView.AnimateTranslation(startingTime, 300, screenSizeWidth * 0.5F, playerNameTop);
                        
                long southDelay = 0;
                for (Card card : cardsList)
                {        
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardsCanvas.BringCardViewToTop(cardView);               
                    cardView.FlipCardUp(true, southDelay);
                    cardView.Rotate(true, 0, startingTime, 200);
                    cardView.AnimateTranslation(
                        startingTime + southDelay, 300,
                        cardLeft, cardTop,
                        new AccelerateDecelerateInterpolator()
                        );
                    
                    cardLeft += cardSpacingX;
                    southDelay += 100;
                }
                    
                // South's non-meld cards are lined up just below the bottom edge, at
                // screenSizeHeight + 10 dip. They use the same centering and 50 dip pinning rule
                // as the meld row.
                int count = player.cards.size() - cardsList.size();
                float spacing = isTablet ? 75 * dipScalar : 50 * dipScalar;  
                float baseCardLeft = 0.5F * (screenSizeWidth - (int)(count - 1) * spacing);
                if (baseCardLeft < 50 * dipScalar)
                {
                    baseCardLeft = 50 * dipScalar;
                    if (count > 1)
                        spacing = (screenSizeWidth - 100) / (count - 1);
                }
                for (Card card : player.cards)
                {        
                    if (cardsList.contains(card))
                        continue;
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    // Their rotation starts only after all of South's meld cards have begun
                    // moving.
                    cardView.Rotate(true, 0, startingTime + southDelay, 300);
                    cardView.AnimateTranslation(
                        startingTime + southDelay - 100, 300, 
                        baseCardLeft, 
                        screenSizeHeight + 10 * dipScalar, 
                        null
                        );
                    
                    baseCardLeft += spacing;
                }
                
                meldTextViewCenterX = screenSizeWidth * 0.5F;
                    
                meldScoreViewSouth.UpdateMeldScore(player.melds, settingScoreInMultiplesOfTen);    
                float meldTextViewTop = cardTop;
                if (player.currentRoundMeldScore == 0)
                    meldTextViewTop -= 0.5F * CardView.Height;
                RelativeLayout.LayoutParams meldTextViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                meldTextViewLayoutParams.leftMargin = (int)(meldTextViewCenterX - 100 * dipScalar);
                meldTextViewLayoutParams.topMargin = (int)(meldTextViewTop);
                meldScoreViewSouth.setLayoutParams(meldTextViewLayoutParams);
                meldScoreViewSouth.Show(southDelay);
    
                
                if (southDelay > delay)
                    delay = southDelay;
                
                // Only North's and South's meld are totaled here. This is the value added to the
                // statistics below.
                int totalScore = northScore + southScore;
                
                //
                // Update ScoreBoard
                //
                scoreboard.UpdateScoreboard(true, true, false, settingScoreInMultiplesOfTen);
                
                
                //
                // RECORD MELD STATISTICS ONLY WHEN REQUESTED
                //
                if (updateStats)
                {
                    // Players 0 and 2 are South and North, so "WithBid" means South's team won the
                    // bid.
                    String suitType = ((game.bidWinner == 0 || game.bidWinner == 2) ? "WithBid" : "WithoutBid");
                    String decksStatKeyStr = (game.isDoubleDeck ? "_DoubleDeck" : "");
                    // For example, a double-deck round won by West or East writes to
                    // "Stats_<skill>_Meld_WithoutBid_Total_DoubleDeck".
                    String statMeldTotalByLevel = String.format("Stats_%s_Meld_%s_Total%s", game.skill.toString(), suitType, decksStatKeyStr);
                    String statMeldCountByLevel = String.format("Stats_%s_Meld_%s_Count%s", game.skill.toString(), suitType, decksStatKeyStr);
                    if (null == m_settingsDatabase)
                        m_settingsDatabase = new SettingsDatabase(MainActivity.this);
                    m_settingsDatabase.open();
                    // Integer.parseInt throws NumberFormatException if the stored value is not a
                    // decimal integer.
                    int meldTotalByLevel = Integer.parseInt(m_settingsDatabase.getSetting(statMeldTotalByLevel));
                    int meldCountByLevel = Integer.parseInt(m_settingsDatabase.getSetting(statMeldCountByLevel));
                    // Adds this round's team meld to the running total and one round to the
                    // running count.
                    m_settingsDatabase.putSetting(statMeldTotalByLevel, String.valueOf(meldTotalByLevel + totalScore));
                    m_settingsDatabase.putSetting(statMeldCountByLevel, String.valueOf(meldCountByLevel + 1));
                    m_settingsDatabase.close();
                }
                
                
                //
                // SHOW THROW-IN OR ACCEPT MELD BUTTON
                //
                
                int maxBidView = game.isDoubleDeck ? 49 : 25;
                int bidWinnerScore = game.players.get(game.bidWinner).currentRoundBid;
                // The partner sits two seats away: bid winner 3 is partnered with player 1, and 0
                // with 2.
                int teamMeldScore = game.players.get(game.bidWinner).currentRoundMeldScore + game.players.get((game.bidWinner + 2) % 4).currentRoundMeldScore;
                int bidSize = bidWinnerScore - teamMeldScore;
                // If the bid minus the team's meld exceeds 25 (single deck) or 49 (double deck),
                // the throw-in button is shown. For example, bid 30 minus meld 4 gives 26, which
                // exceeds 25. The flag passed is true when West or East won the bid.
                if (bidSize > maxBidView)
                    ShowThrowInButton((game.bidWinner == 1 || game.bidWinner == 3), delay);
                else
                    ShowAcceptMeldButton(delay);
            }
            else
            {
                if (game.bidWinner == 0 || game.bidWinner == 1 || game.bidWinner == 2 || game.bidWinner == 3)
                {
                    if (game.players.get(0).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards");
                    else if (game.players.get(1).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards"); 
                    else if (game.players.get(2).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards");
                    else
                        throw new IllegalStateException("Players do not all have same number of cards");
                }
                else
                {
                    if (game.players.get(0).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards");
                    else if (game.players.get(1).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards"); 
                    else if (game.players.get(2).cards.size() != cardsPerPlayerCheck)
                        throw new IllegalStateException("Players do not all have same number of cards");
                    else
                        throw new IllegalStateException("Players do not all have same number of cards");
                }
            }
        }
        else
        {
            // Every branch throws the same exception. The checks on each hand only pick which line
            // throws.
            if (game.bidWinner == 0 || game.bidWinner == 1 || game.bidWinner == 2 || game.bidWinner == 3)
            {
                if (game.players.get(0).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards");
                else if (game.players.get(1).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards"); 
                else if (game.players.get(2).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards");
                else
                    throw new IllegalStateException("Players do not all have same number of cards");
            }
            else
            {
                if (game.players.get(0).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards");
                else if (game.players.get(1).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards"); 
                else if (game.players.get(2).cards.size() != cardsPerPlayerCheck)
                    throw new IllegalStateException("Players do not all have same number of cards");
                else
                    throw new IllegalStateException("Players do not all have same number of cards");
            }
        }
    }
    
}
