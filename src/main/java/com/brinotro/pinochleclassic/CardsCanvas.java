/*
 * A custom Android view that draws the card table and turns item animations into repeated redraws.
 * It draws, in order, text messages, four player name labels, two score labels per seat, passing
 * base views, visible card views and trick score bubbles. Each item's Draw reports whether it is
 * still animating. onDraw ORs those results and, when any is true, posts a delayed invalidate, so
 * frames keep coming until everything settles. CreatePlayerInfoViews must run before the score and
 * name methods, because they use the labels it creates; players 0 to 3 are South, West, North and
 * East.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CardsCanvas extends View {
    /**
     * Delay in milliseconds between redraws while something is animating; 15 ms caps the redraw
     * rate at roughly 66 frames a second.
     */
    private long animationTimerPeriod = 15;

    /**
     * List order is paint order, so later entries are drawn over earlier ones;
     * GetTouchedActiveCardView walks the list backwards for the same reason.
     */
    public ArrayList<CardView> cardViews = new ArrayList<>();
    private ArrayList<CardsCanvasText> messages = new ArrayList<>();
    public ArrayList<CardsCanvasPassingBaseView> passingBaseViews = new ArrayList<>();
    private ArrayList<CardsCanvasTrickScoreBubble> scoreBubbles = new ArrayList<>();
    /**
     * CreatePlayerInfoViews fills this with four name labels, and fills the score list below with
     * eight labels, two per seat.
     */
    private ArrayList<CardsCanvasText> playerNames = new ArrayList<>(4);
    private ArrayList<CardsCanvasText> playerScores = new ArrayList<>(4);
    /**
     * Static, so it is shared by every instance; only a canvas whose IsMainCanvas is true writes
     * it, at the end of each onDraw.
     */
    public static boolean IsAnimatingCards;
    public boolean IsMainCanvas = false;
    private Paint paint;

    public CardsCanvasText PlayerNameSouthTextView;
    public CardsCanvasText PlayerNameWestTextView;
    public CardsCanvasText PlayerNameNorthTextView;
    public CardsCanvasText PlayerNameEastTextView;
    /**
     * Default spots are kept so that labels can be moved back after being shifted; West's default
     * is held as a static in MainActivity.
     */
    private PointF PlayerNameSouthDefaultPosition;
    private PointF PlayerNameNorthDefaultPosition;
    private PointF PlayerNameEastDefaultPosition;

    /**
     * Each seat has a pair of score labels: UpdatePlayerRoundScore writes the round score into
     * Left and the "/bid" text into Right.
     */
    private CardsCanvasText PlayerScoreSouthTextViewLeft;
    private CardsCanvasText PlayerScoreSouthTextViewRight;
    private CardsCanvasText PlayerScoreWestTextViewLeft;
    private CardsCanvasText PlayerScoreWestTextViewRight;
    private CardsCanvasText PlayerScoreNorthTextViewLeft;
    private CardsCanvasText PlayerScoreNorthTextViewRight;
    private CardsCanvasText PlayerScoreEastTextViewLeft;
    private CardsCanvasText PlayerScoreEastTextViewRight;

    private PointF PlayerScoreSouthTextViewLeftDefaultPosition;
    private PointF PlayerScoreWestTextViewLeftDefaultPosition;
    private PointF PlayerScoreEastTextViewRightDefaultPosition;

    // this is used to trigger animations inside onDraw
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public CardsCanvas(Context context) {
        super(context);
        Initialize();
    }

    public CardsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    /**
     * One anti-aliased Paint is passed to every item that onDraw draws.
     */
    private void Initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Appending puts the card at the end of the list, so it is drawn on top and is hit first by
     * touch tests.
     */
    public void AddCardView(CardView cardView) {
        cardView.ParentCardsCanvas = this;
        cardViews.add(cardView);
    }

    /**
     * Clears both label lists and rebuilds all twelve labels. Each label gets the same timestamp
     * now and the value 500, so they all start together. Positions are scaled offsets from
     * MainActivity's static hand locations.
     */
    public void CreatePlayerInfoViews(Game game, float scaleFactor, int canvasWidth, int canvasHeight, boolean isSupportedPhone) {
        long now = System.currentTimeMillis();
        // Worked sizes: at scaleFactor 2, names are 32 and scores are 52.
        float playerNameSize = 16f * scaleFactor;
        float playerScoreSize = 26f * scaleFactor;

        playerNames.clear();
        playerScores.clear();
        Player player;

        // player is SOUTH
        player = game.players.get(0);

        // On a supported phone the South name sits 120 scaled units above the south hand's left
        // location, and 80 units otherwise.
        if(isSupportedPhone) {
            PlayerNameSouthDefaultPosition = new PointF(canvasWidth * 0.5f - 130f * scaleFactor,
                    MainActivity.handLocationSouthLeft.y - 120f * scaleFactor);
        }
        else {
            PlayerNameSouthDefaultPosition = new PointF(canvasWidth * 0.5f - 130f * scaleFactor,
                    MainActivity.handLocationSouthLeft.y - 80f * scaleFactor);
        }
        // The South score anchor is 8 units left of the name at the same height. With canvasWidth
        // 1000 and scaleFactor 1, the name x is 500 - 130 = 370 and the anchor is 362.
        PlayerScoreSouthTextViewLeftDefaultPosition = new PointF(
                PlayerNameSouthDefaultPosition.x - (8f * scaleFactor),
                PlayerNameSouthDefaultPosition.y);

        PlayerNameSouthTextView = new CardsCanvasText(
                player.name, PlayerNameSouthDefaultPosition.x, PlayerNameSouthDefaultPosition.y,
                playerNameSize, now, 500);
        PlayerNameSouthTextView.ParentCardsCanvas = this;
        PlayerNameSouthTextView.shadowOffset = 2 * scaleFactor;
        PlayerNameSouthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameSouthTextView);

        // Both South score labels start at the same anchor. Left is right-aligned and Right is
        // left-aligned, so the score ends exactly where the "/bid" text begins.
        PlayerScoreSouthTextViewLeft = new CardsCanvasText(
                "", PlayerScoreSouthTextViewLeftDefaultPosition.x,
                PlayerScoreSouthTextViewLeftDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreSouthTextViewLeft.ParentCardsCanvas = this;
        PlayerScoreSouthTextViewLeft.shadowOffset = 2 * scaleFactor;
        PlayerScoreSouthTextViewLeft.alignment = Paint.Align.RIGHT;
        playerScores.add(PlayerScoreSouthTextViewLeft);

        PlayerScoreSouthTextViewRight = new CardsCanvasText(
                "", PlayerScoreSouthTextViewLeftDefaultPosition.x,
                PlayerScoreSouthTextViewLeftDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreSouthTextViewRight.ParentCardsCanvas = this;
        PlayerScoreSouthTextViewRight.shadowOffset = 2 * scaleFactor;
        PlayerScoreSouthTextViewRight.alignment = Paint.Align.LEFT;
        playerScores.add(PlayerScoreSouthTextViewRight);

        // A bid of 0 or more means bidding has happened, so the name is lifted 30 units above the
        // score. The call passes start 0 and duration 1, where other calls pass now and a
        // duration, so the name lands at its raised spot instead of sliding there.
        if(player.currentRoundBid >= 0) {
            PlayerNameSouthTextView.AnimateTranslation(
                    0, 1, PlayerScoreSouthTextViewLeft.X,
                    PlayerScoreSouthTextViewLeft.Y - 30f * scaleFactor);
        }

        // player is WEST
        player = game.players.get(1);

        PlayerNameWestTextView = new CardsCanvasText(
                player.name, MainActivity.PlayerNameWestDefaultPosition.x,
                MainActivity.PlayerNameWestDefaultPosition.y,
                playerNameSize, now, 500);
        PlayerNameWestTextView.ParentCardsCanvas = this;
        PlayerNameWestTextView.shadowOffset = 2 * scaleFactor;
        PlayerNameWestTextView.alignment = Paint.Align.LEFT;
        playerNames.add(PlayerNameWestTextView);

        // West's scores sit 30 units below the name. Right starts 30 units further right, and
        // UpdatePlayerRoundScore later slides it to the measured end of the score.
        PlayerScoreWestTextViewLeftDefaultPosition = new PointF(
                MainActivity.PlayerNameWestDefaultPosition.x,
                MainActivity.PlayerNameWestDefaultPosition.y + (30f * scaleFactor));

        PlayerScoreWestTextViewLeft = new CardsCanvasText(
                "", PlayerScoreWestTextViewLeftDefaultPosition.x,
                PlayerScoreWestTextViewLeftDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreWestTextViewLeft.ParentCardsCanvas = this;
        PlayerScoreWestTextViewLeft.shadowOffset = 2 * scaleFactor;
        PlayerScoreWestTextViewLeft.alignment = Paint.Align.LEFT;
        playerScores.add(PlayerScoreWestTextViewLeft);

        PlayerScoreWestTextViewRight = new CardsCanvasText(
                "", PlayerScoreWestTextViewLeftDefaultPosition.x + (30f * scaleFactor),
                PlayerScoreWestTextViewLeftDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreWestTextViewRight.ParentCardsCanvas = this;
        PlayerScoreWestTextViewRight.shadowOffset = 2 * scaleFactor;
        PlayerScoreWestTextViewRight.alignment = Paint.Align.LEFT;
        playerScores.add(PlayerScoreWestTextViewRight);

        // player is NORTH
        player = game.players.get(2);

        // The North name is offset from the north hand's right edge: 70 units on a supported
        // phone, 60 otherwise. Its y is fixed at 15 units from the top.
        if(isSupportedPhone) {
            PlayerNameNorthDefaultPosition = new PointF(MainActivity.handLocationNorthRight.x + (70f * scaleFactor),
                    15f * scaleFactor);
        }
        else {
            PlayerNameNorthDefaultPosition = new PointF(MainActivity.handLocationNorthRight.x + (60f * scaleFactor),
                    15f * scaleFactor);
        }

        PlayerNameNorthTextView = new CardsCanvasText(
                player.name, PlayerNameNorthDefaultPosition.x,
                PlayerNameNorthDefaultPosition.y,
                playerNameSize, now, 500);
        PlayerNameNorthTextView.ParentCardsCanvas = this;

        PlayerNameNorthTextView.shadowOffset = 2 * scaleFactor;
        PlayerNameNorthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameNorthTextView);

        // The North score pair shares one point 30 units below the name, paired by right and left
        // alignment as with South.
        PlayerScoreNorthTextViewLeft = new CardsCanvasText(
                "", PlayerNameNorthTextView.X,
                PlayerNameNorthTextView.Y + (30f * scaleFactor),
                playerScoreSize, now, 500);
        PlayerScoreNorthTextViewLeft.ParentCardsCanvas = this;
        PlayerScoreNorthTextViewLeft.shadowOffset = 2 * scaleFactor;
        PlayerScoreNorthTextViewLeft.alignment = Paint.Align.RIGHT;
        playerScores.add(PlayerScoreNorthTextViewLeft);

        PlayerScoreNorthTextViewRight = new CardsCanvasText(
                "", PlayerNameNorthTextView.X,
                PlayerNameNorthTextView.Y + (30f * scaleFactor),
                playerScoreSize, now, 500);
        PlayerScoreNorthTextViewRight.ParentCardsCanvas = this;
        PlayerScoreNorthTextViewRight.shadowOffset = 2 * scaleFactor;
        PlayerScoreNorthTextViewRight.alignment = Paint.Align.LEFT;
        playerScores.add(PlayerScoreNorthTextViewRight);

        // player is EAST
        player = game.players.get(3);

        // The East name is right-aligned 32 units in from the canvas's right edge and 15 units
        // above the east hand's left location.
        PlayerNameEastDefaultPosition = new PointF(canvasWidth - (32f * scaleFactor),
                MainActivity.handLocationEastLeft.y - (15f * scaleFactor));

        PlayerNameEastTextView = new CardsCanvasText(
                player.name, PlayerNameEastDefaultPosition.x,
                PlayerNameEastDefaultPosition.y,
                playerNameSize, now, 500);
        PlayerNameEastTextView.ParentCardsCanvas = this;
        PlayerNameEastTextView.shadowOffset = 2 * scaleFactor;
        PlayerNameEastTextView.alignment = Paint.Align.RIGHT;
        playerNames.add(PlayerNameEastTextView);

        // East's Right label is the right-aligned "/bid" text, 30 units below the name. The Left
        // label starts 30 units left of the name at the name's height, and UpdatePlayerRoundScore
        // later moves it onto the Right label's row.
        PlayerScoreEastTextViewRightDefaultPosition = new PointF(
                PlayerNameEastTextView.X,
                PlayerNameEastTextView.Y + (30f * scaleFactor));

        PlayerScoreEastTextViewRight = new CardsCanvasText(
                "", PlayerScoreEastTextViewRightDefaultPosition.x,
                PlayerScoreEastTextViewRightDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreEastTextViewRight.ParentCardsCanvas = this;
        PlayerScoreEastTextViewRight.shadowOffset = 2 * scaleFactor;
        PlayerScoreEastTextViewRight.alignment = Paint.Align.RIGHT;
        playerScores.add(PlayerScoreEastTextViewRight);

        PlayerScoreEastTextViewLeft = new CardsCanvasText(
                "", PlayerNameEastDefaultPosition.x - (30f * scaleFactor),
                PlayerNameEastDefaultPosition.y,
                playerScoreSize, now, 500);
        PlayerScoreEastTextViewLeft.ParentCardsCanvas = this;
        PlayerScoreEastTextViewLeft.shadowOffset = 2 * scaleFactor;
        PlayerScoreEastTextViewLeft.alignment = Paint.Align.RIGHT;
        playerScores.add(PlayerScoreEastTextViewLeft);

        // Requests a redraw so that the new labels begin drawing.
        invalidate();
    }

    /**
     * Shows one team's round score. When isNorthSouth is true this is North/South (players 0
     * and 2); otherwise it is East/West (1 and 3). The score is shown at the bid winner's seat if
     * that team won the bid, and otherwise at South (0) or West (1). displayMode 0 clears the
     * text, 2 shows counters only, and any other value shows meld plus counters, adding "/bid"
     * when the team won the bid. isUsingScoreMultiplier multiplies every number by 10. Example: meld 15,
     * counters 12, bid 25 gives "27" and "/25", or "270" and "/250".
     */
    public void UpdatePlayerRoundScore(Game game, boolean isNorthSouth, float scaleFactor, long duration, boolean isUsingScoreMultiplier, int displayMode) {
        // bidder is the seat whose labels show the score: the bid winner when this team won the
        // bid, and otherwise South (0) or West (1). It therefore always ends up between 0 and 3.
        int bidder = 0;
        boolean didNorthSouthWinBid = false, didEastWestWinBid = false;
        PointF sourcePosition = null;
        CardsCanvasText sourceView = null;
        CardsCanvasText sourceSubView = null;
        String newText = "";
        String newSubText = "";

        // The bid is read from the winner's player whatever team is shown; game.bidWinner must be
        // a valid index into players, or get throws.
        int bid = game.players.get(game.bidWinner).currentRoundBid;

        int meldScore = 0;
        int countersTaken= 0;
        int countersTakenPartner = 0;

        if(isNorthSouth) {
            if(game.bidWinner == 0 || game.bidWinner == 2) {
                didNorthSouthWinBid = true;
            }
            if(didNorthSouthWinBid)
            {
                bidder = game.bidWinner;
            } else {
                bidder = 0;
            }

            meldScore = game.players.get(0).currentRoundMeldScore + game.players.get(2).currentRoundMeldScore;
            countersTaken = game.players.get(0).currentRoundCountersTaken;
            countersTakenPartner = game.players.get(2).currentRoundCountersTaken;
        }
        else {
            if(game.bidWinner == 1 || game.bidWinner == 3) {
                didEastWestWinBid = true;
            }
            if(didEastWestWinBid) {
                bidder = game.bidWinner;
            } else {
                bidder = 1;
            }

            meldScore = game.players.get(1).currentRoundMeldScore
                    + game.players.get(3).currentRoundMeldScore;
            countersTaken = game.players.get(1).currentRoundCountersTaken;
            countersTakenPartner = game.players.get(3).currentRoundCountersTaken;
        }

        int roundScore;
        // Counters are the sum of both partners, for example 7 + 5 = 12.
        int counters = countersTaken + countersTakenPartner;

        long now = System.currentTimeMillis();

        if(displayMode == 0) {
            newText = "";
            newSubText = "";
        } else if(displayMode == 2) {
            roundScore = counters;
            newText = String.format("%d", isUsingScoreMultiplier ? roundScore * 10 : roundScore);
            newSubText = "";
        } else {
            roundScore = meldScore + counters;
            if(didNorthSouthWinBid || didEastWestWinBid) {
                newText = String.format("%d", isUsingScoreMultiplier ? roundScore * 10 : roundScore);
                newSubText = String.format("/%d", isUsingScoreMultiplier ? bid * 10 : bid);
            } else {
                newText = String.format("%d", isUsingScoreMultiplier ? roundScore * 10 : roundScore);
                newSubText = "";
            }
        }

        // Only South moves its name here. Display mode 0 returns the name to its default spot, and
        // any other mode lifts it 30 units to make room. This runs before the unchanged-text
        // check, so it happens even when the text is unchanged.
        if (bidder == 0) {
            sourcePosition = PlayerScoreSouthTextViewLeftDefaultPosition;
            sourceView = PlayerScoreSouthTextViewLeft;
            sourceSubView = PlayerScoreSouthTextViewRight;

            if (displayMode == 0) {
                PlayerNameSouthTextView.AnimateTranslation(now, 300,
                        PlayerNameSouthDefaultPosition.x, PlayerNameSouthDefaultPosition.y);
            } else {
                PlayerNameSouthTextView.AnimateTranslation(now, 300,
                        PlayerNameSouthDefaultPosition.x, PlayerNameSouthDefaultPosition.y - (30f * scaleFactor));
            }
        } else if (bidder == 1) {
            sourcePosition = PlayerScoreWestTextViewLeftDefaultPosition;
            sourceView = PlayerScoreWestTextViewLeft;
            sourceSubView = PlayerScoreWestTextViewRight;
        } else if (bidder == 2) {
            // North has no stored anchor, so sourcePosition stays null and the later North branch
            // changes only alignment.
            sourceView = PlayerScoreNorthTextViewLeft;
            sourceSubView = PlayerScoreNorthTextViewRight;
        } else if (bidder == 3) {
            sourcePosition = PlayerScoreEastTextViewRightDefaultPosition;
            sourceView = PlayerScoreEastTextViewLeft;
            sourceSubView = PlayerScoreEastTextViewRight;
        }

        // Both labels must already match for the early return. It also skips the repositioning
        // below.
        if (sourceView.Text.equals(newText) && sourceSubView.Text.equals(newSubText)) {
            return; // no change
        }

        // The new text takes effect at now + duration, so a caller can delay it; with duration
        // 500, the change shows half a second later.
        long startTime = now + duration;
        sourceView.ChangeText(newText,
                26f * scaleFactor, 30f * scaleFactor, scaleFactor, startTime);
        sourceSubView.ChangeText(newSubText,
                26f * scaleFactor, 30f * scaleFactor, scaleFactor, startTime);

        // adjust the position of the score texts
        if (bidder == 0) {
            // With the bid won, the score is right-aligned at the anchor so it meets the "/bid"
            // text. Without it, the score is centred 8 units further right, which is exactly the
            // name's x, since the anchor is the name x minus 8.
            if(didNorthSouthWinBid) {
                sourceView.alignment = Paint.Align.RIGHT;
                sourceView.AnimateTranslation(
                        System.currentTimeMillis(), 0, PlayerScoreSouthTextViewLeftDefaultPosition.x,
                        PlayerNameSouthDefaultPosition.y);
            } else {
                sourceView.alignment = Paint.Align.CENTER;
                sourceView.AnimateTranslation(
                        System.currentTimeMillis(), 0, PlayerScoreSouthTextViewLeftDefaultPosition.x + (8f * scaleFactor),
                        PlayerNameSouthDefaultPosition.y);
            }
        } else if (bidder == 1) {
            // place the bid right after the score
            if(didEastWestWinBid) {
                // The score's width is measured and the bid slides, over 300 ms from startTime, to
                // start right after it. Example: an anchor x of 100 and a width of 40 put "/25" at
                // 140. If West's team did not win, Right is not moved and its text is empty.
                float roundScoreWidth = sourceView.GetTextWidth(newText);
                sourceSubView.AnimateTranslation(startTime, 300,
                        sourcePosition.x + roundScoreWidth, sourcePosition.y);
            }
        } else if (bidder == 2) {
            // North centres the score when only counters are shown, and right-aligns it otherwise
            // so it sits against the "/bid" text.
            if(displayMode == 2) {
                sourceView.alignment = Paint.Align.CENTER;
            }
            else {
                sourceView.alignment = Paint.Align.RIGHT;
            }
        } else if (bidder == 3) {
            // place the score left of the right-aligned bid
            float subScoreWidth = sourceSubView.GetTextWidth(newSubText);
            // The move has duration 0, so it takes effect at once. Example: with the right edge at
            // 900 and "/25" measuring 30, the right-aligned score ends at 870, where the bid text
            // begins.
            sourceView.AnimateTranslation(
                    now, 0, PlayerScoreEastTextViewRightDefaultPosition.x - subScoreWidth,
                    PlayerScoreEastTextViewRightDefaultPosition.y);
        }
    }

    /**
     * Moves all four names back to their stored defaults over the given duration, all starting at
     * the same moment.
     */
    public void ResetPlayerNamePositions(long duration) {
        long now = System.currentTimeMillis();
        PlayerNameSouthTextView.AnimateTranslation(now, duration,
                PlayerNameSouthDefaultPosition.x, PlayerNameSouthDefaultPosition.y);
        PlayerNameWestTextView.AnimateTranslation(now, duration,
                MainActivity.PlayerNameWestDefaultPosition.x, MainActivity.PlayerNameWestDefaultPosition.y);
        PlayerNameNorthTextView.AnimateTranslation(now, duration,
                PlayerNameNorthDefaultPosition.x, PlayerNameNorthDefaultPosition.y);
        PlayerNameEastTextView.AnimateTranslation(now, duration,
                PlayerNameEastDefaultPosition.x, PlayerNameEastDefaultPosition.y);
    }

    /**
     * Each text keeps its current TextSize. The South name then slides over 500 ms to the South
     * Left score's current X and Y.
     */
    public void ResetPlayerRoundScores(float scaleFactor) {
        long now = System.currentTimeMillis();
        PlayerScoreSouthTextViewLeft.ChangeText("", PlayerScoreSouthTextViewLeft.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreSouthTextViewRight.ChangeText("", PlayerScoreSouthTextViewRight.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreWestTextViewLeft.ChangeText("", PlayerScoreWestTextViewLeft.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreWestTextViewRight.ChangeText("", PlayerScoreWestTextViewRight.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreNorthTextViewLeft.ChangeText("", PlayerScoreNorthTextViewLeft.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreNorthTextViewRight.ChangeText("", PlayerScoreNorthTextViewRight.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreEastTextViewLeft.ChangeText("", PlayerScoreEastTextViewLeft.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerScoreEastTextViewRight.ChangeText("", PlayerScoreEastTextViewRight.TextSize,
                30f * scaleFactor, scaleFactor, now);
        PlayerNameSouthTextView.AnimateTranslation(System.currentTimeMillis(), 500,
                PlayerScoreSouthTextViewLeft.X, PlayerScoreSouthTextViewLeft.Y);
        invalidate();
    }

    /**
     * All twelve labels disappear together over 500 ms from the same start time.
     */
    public void HidePlayerNamesAndRoundScores() {
        long now = System.currentTimeMillis();
        PlayerScoreSouthTextViewLeft.AnimateDisappear(now, 500);
        PlayerScoreSouthTextViewRight.AnimateDisappear(now, 500);
        PlayerScoreWestTextViewLeft.AnimateDisappear(now, 500);
        PlayerScoreWestTextViewRight.AnimateDisappear(now, 500);
        PlayerScoreNorthTextViewLeft.AnimateDisappear(now, 500);
        PlayerScoreNorthTextViewRight.AnimateDisappear(now, 500);
        PlayerScoreEastTextViewLeft.AnimateDisappear(now, 500);
        PlayerScoreEastTextViewRight.AnimateDisappear(now, 500);
        PlayerNameSouthTextView.AnimateDisappear(now, 500);
        PlayerNameWestTextView.AnimateDisappear(now, 500);
        PlayerNameNorthTextView.AnimateDisappear(now, 500);
        PlayerNameEastTextView.AnimateDisappear(now, 500);
    }

    /**
     * The bubble stays in the list until its own IsReadyToRemoveFromView is set, and onDraw then
     * removes it.
     */
    public void AddScoreBubble(CardsCanvasTrickScoreBubble scoreBubble) {
        scoreBubbles.add(scoreBubble);
        invalidate();
    }

    public void AddPassingCardBaseView(CardsCanvasPassingBaseView cardBaseView) {
        cardBaseView.ParentCardsCanvas = this;
        passingBaseViews.add(cardBaseView);
    }

    /**
     * The contains check prevents duplicates. isAppearing is still set even when the message was
     * already present.
     */
    public void AddMessage(CardsCanvasText message) {
        if(!messages.contains(message)) {
            messages.add(message);
        }
        message.isAppearing = true;
        invalidate();
    }

    public void RemoveMessage(CardsCanvasText message) {
        if(messages.contains(message)) {
            messages.remove(message);
            invalidate();
        }
    }

    public void ClearAllPassingBaseViews() {
        passingBaseViews.clear();
        invalidate();
    }

    public void ClearAllMessages() {
        messages.clear();
        invalidate();
    }

    /**
     * If the card was not in the list, remove does nothing and the card is simply added on top.
     */
    public void BringCardViewToTop(CardView cardView) {
        cardViews.remove(cardView);
        AddCardView(cardView);
    }

    /**
     * Inserting at index 0 makes the card drawn first, under the others. Unlike AddCardView, this
     * does not set ParentCardsCanvas or request a redraw.
     */
    public void SendCardViewToBack(CardView cardView) {
        cardViews.remove(cardView);
        cardViews.add(0, cardView);
    }

    public CardView GetTouchedActiveCardView(float x, float y) {
        // start at the end of the list to act on the view that is on top
        CardView cardView;
        for (int i=cardViews.size()-1; i >= 0; i--) {
            cardView = cardViews.get(i);
            // Hidden or touch-inactive cards are skipped. The method returns null when no card is
            // hit.
            if(!cardView.isHidden && cardView.isTouchActive) {
                if(cardView.IsTouchHit(x, y)) {
                    return cardView;
                }
            }
        }

        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        long now = System.currentTimeMillis();
        boolean animating = false;
        // The non-short-circuit |= makes every item draw, even after an earlier one has reported
        // that it is animating.
        for(CardsCanvasText message : messages) {
            animating |= message.Draw(canvas, paint, now);
        }
        for(CardsCanvasText playerName : playerNames) {
            animating |= playerName.Draw(canvas, paint, now);
        }
        for(CardsCanvasText playerScore : playerScores) {
            animating |= playerScore.Draw(canvas, paint, now);
        }
        for(CardsCanvasPassingBaseView baseView : passingBaseViews) {
            animating |= baseView.Draw(canvas, paint, now);
        }
        // Cards are drawn after the text labels and base views, so they cover them; score bubbles
        // come last and are drawn on top of everything.
        for(int i=0; i < cardViews.size(); i++) {
            if(!cardViews.get(i).isHidden) {
                animating |= cardViews.get(i).Draw(canvas, paint);
            }
        }
        int i = 0;
        // An index loop is used because bubbles are removed while iterating. After a removal, i--
        // followed by i++ keeps the index on the same slot, which now holds the next bubble; a
        // for-each loop would throw ConcurrentModificationException.
        while(i < scoreBubbles.size()) {
            CardsCanvasTrickScoreBubble scoreBubble = scoreBubbles.get(i);
            animating |= scoreBubble.Draw(canvas, paint, now);
            if(scoreBubble.IsReadyToRemoveFromView) {
                scoreBubbles.remove(scoreBubble);
                i--;
            }
            i++;
        }

        // Only the main canvas publishes its animating state to the shared static flag.
        if(IsMainCanvas) {
            IsAnimatingCards = animating;
        }

        if (animating) {
            // redraw again after a short delay while anything is still animating
            postDelayed(animationRunnable, animationTimerPeriod);
        }
    }
}
