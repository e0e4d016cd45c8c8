/*
 * Drives MainActivity end to end under Robolectric in an 800 by 480 landscape layout. Each test
 * first writes settings to SettingsDatabase or saves a Game for the activity to resume, then
 * launches it. A Bot reads views, and private activity fields by reflection, and answers what the
 * screen asks through clicks and synthetic touch events. Bot.step takes at most one action per
 * call in a fixed priority order, and playUntil alternates steps with StartTest.idle until a
 * condition holds. Tests then compare what the views show with the Game's fields and the stored
 * statistics.
 */
package com.brinotro.pinochleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays rounds and games through the activity's own views and handlers, as a player does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayThroughTest {

    /**
     * Arguments alternate key and value, so the count must be even; the database is opened and
     * closed around the writes, before the tests launch the activity.
     */
    static void settings(String... keyValues) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 0; i < keyValues.length; i += 2) db.putSetting(keyValues[i], keyValues[i + 1]);
        db.close();
    }

    /**
     * Reads one stored value and closes the database even when getSetting throws.
     */
    static String setting(String key) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        try { return db.getSetting(key); } finally { db.close(); }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A player at the screen: looks at what it shows and answers it. */
    static class Bot {
        /**
         * game() re-reads the activity's field on every call, since that field is null after game
         * over and the loops below test for that.
         */
        final MainActivity a;
        boolean bids = true;   // outbids with + then Bid; otherwise passes
        boolean drag;          // plays trick cards by drag to the pile instead of tap
        /**
         * Recorded during play so tests can check afterwards that an opponent's bid progress
         * indicator and the accept-trick prompt appeared.
         */
        boolean sawThinking, sawAcceptTrick;

        Bot(MainActivity a) { this.a = a; }
        Game game() { return field(a, "game"); }
        void click(int id) { a.findViewById(id).performClick(); }
        boolean flag(String name) { return field(a, name); }
        boolean shown(int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }
        String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
        String text(int id, String tag) { return ((TextView) a.findViewById(id).findViewWithTag(tag)).getText().toString(); }
        CardsCanvas canvas() { return a.findViewById(R.id.cards_canvas); }

        /**
         * Looks up the view drawn for a model card by its CardID; a card with no view gives null.
         */
        CardView view(Card c) {
            HashMap<String, CardView> views = field(a, "cardIDtoCardView");
            return views.get(c.CardID);
        }

        void touch(int action, float x, float y) {
            // Down time and event time are both now, with no meta state, and the coordinates are
            // those of the canvas itself.
            long t = SystemClock.uptimeMillis();
            canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }

        /**
         * A down and an up at the card's centre with no move between them; step uses this to play
         * a card when drag is off.
         */
        void tap(CardView c) {
            touch(MotionEvent.ACTION_DOWN, c.centerX, c.centerY);
            touch(MotionEvent.ACTION_UP, c.centerX, c.centerY);
        }

        void toPile(CardView c) { drag(c, MainActivity.trickDiscardLocationSouth.x, MainActivity.trickDiscardLocationSouth.y); }

        void drag(CardView c, float x, float y) {
            // Passes through the midpoint before the target so the canvas sees a real drag. For
            // example, from a centre of (100, 300) to (400, 100) the events land at (100, 300),
            // (250, 200), (400, 100) and (400, 100).
            touch(MotionEvent.ACTION_DOWN, c.centerX, c.centerY);
            touch(MotionEvent.ACTION_MOVE, (c.centerX + x) / 2, (c.centerY + y) / 2);
            touch(MotionEvent.ACTION_MOVE, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }

        /** Whether the card can be picked up where it is going (card moves take real time). */
        boolean placed(CardView v) { return canvas().GetTouchedActiveCardView(v.centerX, v.centerY) == v; }

        /** The first card of your hand that can be picked up. */
        CardView playable() {
            // Scans in hand order and returns null while no card can yet be picked up where it
            // lies, for example while cards are still moving.
            for (Card c : game().players.get(0).cards) if (placed(view(c))) return view(c);
            return null;
        }

        /** Answers what the screen asks for; false when it asks nothing. */
        boolean step() {
            Game g = game();
            if (g == null) return false;
            // Exactly one branch acts per call, in this order; the bid view is checked first and
            // the round result near the end.
            if (shown(R.id.select_bid_view)) {
                if (bids) {
                    click(R.id.select_bid_increment_button);
                    click(R.id.select_bid_submit_button);
                } else {
                    click(R.id.select_bid_pass_button);
                }
            } else if (flag("selectTrumpViewIsVisible")) {
                // Trump is picked by finding the view whose text is "Hearts", so a Bot always
                // names Hearts, which the tests assert afterwards.
                ArrayList<View> hearts = new ArrayList<>();
                a.findViewById(R.id.select_trump_view).findViewsWithText(hearts, "Hearts", View.FIND_VIEWS_WITH_TEXT);
                hearts.get(0).performClick();
            } else if (g.stage == Stage.ChoosingPassCards && !canvas().passingBaseViews.isEmpty()) {
                // The button shows once every slot is filled and is clicked then; while no card
                // can be picked up, the step answers nothing.
                if (flag("passCardsButtonIsVisible")) ((View) field(a, "passCardsButton")).performClick();
                else if (playable() == null) return false;
                else {
                    // The next free slot is indexed by how many cards are already passed: with 2
                    // passed, the card goes to the slot at index 2.
                    CardsCanvasPassingBaseView slot = canvas().passingBaseViews.get(g.players.get(0).passingCards.size());
                    drag(playable(), slot.CenterX, slot.CenterY);
                }
            } else if (flag("isThrowInViewVisible")) {
                click(R.id.throw_in_button);
            } else if (flag("isAcceptMeldViewVisible")) {
                click(R.id.accept_meld_button);
            } else if (flag("isAcceptTrickViewVisible")) {
                sawAcceptTrick = true;
                click(R.id.accept_trick_button);
            } else if (g.stage == Stage.ChoosingTrickCard && playable() != null) {
                CardView c = playable();
                if (drag) toPile(c);
                else tap(c);
            } else if (flag("isRoundResultViewVisible")) {
                click(R.id.round_result_view_continue_button);
            } else {
                return false;
            }
            return true;
        }

        /** Plays until done, failing when that takes ten minutes of app time. */
        void playUntil(BooleanSupplier done) throws InterruptedException {
            // Each round checks done, takes one step and idles 100; 6000 rounds of 100 give the
            // ten minutes, and the failure message names the stage play stopped at.
            for (int i = 0; !done.getAsBoolean(); i++) {
                if (i > 6000) throw new AssertionError("stuck at " + (game() == null ? null : game().stage));
                // When the screen asks nothing, the other seats' bid progress indicators are
                // sampled; once any is seen, sawThinking stays true.
                if (!step()) {
                    for (int id : new int[] { R.id.bidview_west, R.id.bidview_north, R.id.bidview_east })
                        sawThinking |= ((View) a.findViewById(id).findViewWithTag("bidview_progress")).getVisibility() == View.VISIBLE;
                }
                StartTest.idle(100);
            }
        }

        void playUntilShown(int id) throws InterruptedException { playUntil(() -> shown(id)); }

        /**
         * Waits at most 300 idles of 100, thirty seconds, for a card to settle before a drag
         * starts on it.
         */
        void waitUntilPlaced(CardView v) throws InterruptedException {
            for (int i = 0; !placed(v); i++) {
                assertTrue(i < 300);
                StartTest.idle(100);
            }
        }

        /** Answers the review request that comes with the menu after game over. */
        void answerReview(int button) throws InterruptedException {
            // Idles long enough for the main menu to return, then answers the latest dialog, which
            // must still be showing.
            StartTest.idle(8500);
            assertTrue(shown(R.id.menu_main));
            AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(review.isShowing());
            review.getButton(button).performClick();
            StartTest.idle(100);
        }
    }

    static Bot launch(String... keyValues) throws Exception {
        // Settings are written before the launch so the activity starts with them.
        settings(keyValues);
        return new Bot((MainActivity) StartTest.launch());
    }

    /**
     * Points are shown times ten: tens(25) is "250", signed(3) is "+30", signed(-20) is "-200",
     * and signed(0) is "0", with no plus sign.
     */
    static String tens(int points) { return String.valueOf(points * 10); }
    static String signed(int points) { return (points > 0 ? "+" : "") + points * 10; }

    @Test
    public void roundPlaysToItsResult() throws Exception {
        // One deck with no card passing, a minimum bid of 25 shown as 250, and a winning score of
        // 1000, so play goes on into round two.
        Bot bot = launch("TrickSpeed", "2", "BiddingSpeed", "1", "PassingCardsCount", "0", "MinimumBid", "25", "WinningScore", "1000");
        MainActivity a = bot.a;
        bot.click(R.id.startAGameButton);
        assertTrue(bot.shown(R.id.menu_difficulty));
        bot.click(R.id.menu_difficulty_easy_button);
        StartTest.idle(1000);
        Game g = bot.game();
        assertEquals(Skill.Easy, g.skill);
        for (Player p : g.players) assertEquals(12, p.cards.size());
        List<Card> hand = g.players.get(0).cards;
        // The dealt hand is grouped by suit IntValue and falls by Value within a suit; equal
        // values are allowed because each card comes in two copies.
        for (int i = 1; i < hand.size(); i++) {
            Card l = hand.get(i - 1), r = hand.get(i);
            assertTrue(hand.toString(), l.Suit.IntValue() < r.Suit.IntValue() || l.Suit == r.Suit && l.Value >= r.Value);
        }

        // West opens at the minimum bid; your turn offers one more, + and - change it but not below that
        bot.playUntilShown(R.id.select_bid_view);
        assertEquals("250", bot.text(R.id.bidview_west, "bidview_number"));
        // The offer starts one above the highest bid. One + and two - presses return to it, so the
        // second - is held at that floor: offer, offer + 1, offer, offer.
        int offer = g.currentHighestBidder.currentRoundBid + 1;
        assertEquals("Bid: " + tens(offer), bot.text(R.id.select_bid_submit_button));
        bot.click(R.id.select_bid_increment_button);
        StartTest.idle(500);
        assertEquals("Bid: " + tens(offer + 1), bot.text(R.id.select_bid_submit_button));
        bot.click(R.id.select_bid_decrement_button);
        StartTest.idle(500);
        bot.click(R.id.select_bid_decrement_button);
        StartTest.idle(500);
        assertEquals("Bid: " + tens(offer), bot.text(R.id.select_bid_submit_button));

        // you never pass, so you win the contract and choose trump
        bot.playUntil(() -> bot.flag("selectTrumpViewIsVisible"));
        assertEquals("Contract", bot.text(R.id.bidview_south, "bidview_title"));
        // One step picks Hearts on the trump view.
        bot.step();
        StartTest.idle(500);
        assertEquals(Suit.Heart, g.trumpSuit);
        assertTrue(bot.shown(R.id.trump_indicator));
        assertEquals(R.drawable.score_heart, shadowOf(((android.widget.ImageView) a.findViewById(R.id.trump_indicator_image)).getDrawable()).getCreatedFromResId());

        // with no passing, each seat's meld view shows its meld
        bot.playUntil(() -> bot.flag("isAcceptMeldViewVisible") || bot.flag("isThrowInViewVisible"));
        // The views are listed South, West, North, East to match player indexes 0 to 3.
        int[] meldViews = { R.id.meldscoreview_south, R.id.meldscoreview_west, R.id.meldscoreview_north, R.id.meldscoreview_east };
        for (int i = 0; i < 4; i++) {
            assertTrue(bot.shown(meldViews[i]));
            assertEquals(tens(g.players.get(i).currentRoundMeldScore), bot.text(meldViews[i], "view_number"));
        }

        bot.playUntilShown(R.id.round_result_view);
        // Index 0 of each round array is your side, North-South, and index 1 is East-West; a
        // negative counter count marks a thrown-in round.
        int[] score = g.roundScores.get(0), meld = g.roundMelds.get(0), counters = g.roundCountersTaken.get(0);
        assertEquals("(" + tens(g.players.get(0).currentRoundBid) + ")", bot.text(R.id.round_result_view_bid_northsouth));
        assertEquals(tens(meld[0]), bot.text(R.id.round_result_view_meld_northsouth));
        if (counters[0] >= 0) { // not thrown in: all 25 counters were taken
            assertEquals(25, counters[0] + counters[1]);
            assertEquals(tens(counters[1]), bot.text(R.id.round_result_view_counters_eastwest));
        }
        assertEquals(signed(score[0]), bot.text(R.id.round_result_view_roundscore_northsouth));
        assertEquals(signed(score[1]), bot.text(R.id.round_result_view_roundscore_eastwest));
        // You always bid and so hold the contract. Your side scores meld plus counters when they
        // reach the bid, else minus the bid: bid 25, meld 12 and counters 15 score 27, while
        // counters 10 score -25.
        assertEquals(meld[0] + counters[0] >= g.players.get(0).currentRoundBid ? meld[0] + counters[0] : -g.players.get(0).currentRoundBid, score[0]);

        // a touch on the scoreboard opens the round's column; Continue adds the totals and deals again
        long t = SystemClock.uptimeMillis();
        // A touch down at (10, 10) inside the scoreboard; after one round it must show exactly one
        // column.
        a.findViewById(R.id.scoreboard_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StartTest.idle(500);
        android.view.ViewGroup columns = a.findViewById(R.id.scoreboard_round_scores_layout);
        assertEquals(1, columns.getChildCount());
        assertEquals(signed(score[0]), ((TextView) columns.getChildAt(0).findViewById(R.id.scoreboard_round_column_score_northsouth)).getText());
        bot.click(R.id.round_result_view_continue_button);
        // Waits for round two's bidding so that the new deal is complete before the hands are
        // counted.
        bot.playUntil(() -> g.roundNumber == 2 && g.stage == Stage.ChoosingBid);
        assertEquals(tens(score[0]), bot.text(R.id.scoreboard_score_northsouth));
        assertEquals(tens(score[1]), bot.text(R.id.scoreboard_score_eastwest));
        for (Player p : g.players) assertEquals(12, p.cards.size());
    }

    @Test
    public void gamePlaysToGameOverWithItsStatistics() throws Exception {
        // Deck count 1 gives the double deck here, as the 20-card hands and the DoubleDeck
        // statistics show, and PreferredSkill 3 gives Pro.
        Bot bot = launch("DeckCount", "1", "MinimumBid", "50", "WinningScore", "100", "TrickSpeed", "2",
                "PreferredSkill", "3", "GamesPlayedUntilReviewRequest", "4");
        // Always passing and playing by drag covers the other branch of each Bot choice.
        bot.bids = false;
        bot.drag = true;
        bot.click(R.id.startAGameButton);
        StartTest.idle(1500);
        Game g = bot.game();
        assertEquals(Skill.Pro, g.skill);
        for (Player p : g.players) assertEquals(20, p.cards.size());

        // The activity clears its game field at game over, which ends the loop.
        bot.playUntil(() -> bot.game() == null);
        assertTrue(bot.sawThinking);
        assertTrue(bot.shown(R.id.game_over));
        // Which side won decides the expected text and which double-deck counter moved; the
        // single-deck loss counter stays "0" and the saved game is cleared.
        boolean weWin = g.TryToGetWinningPlayer().position == PlayerPosition.South;
        assertEquals(weWin ? "You and your partner win!" : "Your opponents win!", ((GameOverView) bot.a.findViewById(R.id.game_over)).resultTextView.getText());
        assertEquals(weWin ? "1" : "0", setting("Stats_Pro_Wins_DoubleDeck"));
        assertEquals(weWin ? "0" : "1", setting("Stats_Pro_Losses_DoubleDeck"));
        assertEquals("0", setting("Stats_Pro_Losses"));
        assertEquals("", setting("CurrentGame"));

        // the menu returns with the review request; "Rate it now" opens the store page
        bot.answerReview(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(bot.a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        // Answering the request stores the threshold as "-1"; the No thanks test expects the same
        // value.
        assertEquals("-1", setting("GamesPlayedUntilReviewRequestThreshold"));

        bot.click(R.id.statisticsButton);
        StartTest.idle(500);
        assertEquals("1", bot.text(R.id.stats_games_played_pro));
        assertEquals(weWin ? "1" : "0", bot.text(R.id.stats_wins_pro));
    }

    @Test
    public void partnersPassCardsBothWays() throws Exception {
        Bot bot = launch("TrickSpeed", "2", "BiddingSpeed", "1", "PreferredSkill", "2");
        bot.click(R.id.startAGameButton);
        StartTest.idle(1000);
        Game g = bot.game();
        Player you = g.players.get(0), partner = g.players.get(2);

        // you win the bid; your partner passes 3 cards to you first
        bot.playUntil(() -> g.stage == Stage.ChoosingPassCards && bot.playable() != null);
        // Your partner's three cards have arrived: 12 + 3 in your hand and 12 - 3 in theirs, with
        // three slots for your own pass.
        assertEquals(15, you.cards.size());
        assertEquals(9, partner.cards.size());
        assertEquals(3, bot.canvas().passingBaseViews.size());
        bot.playUntil(() -> you.passingCards.size() == 2);
        assertFalse(bot.flag("passCardsButtonIsVisible"));
        bot.playUntil(() -> you.passingCards.size() == 3);
        assertTrue(bot.flag("passCardsButtonIsVisible"));

        // a card dragged back to the hand empties its slot and hides the button again
        CardView back = bot.view(you.passingCards.get(0));
        bot.waitUntilPlaced(back);
        bot.drag(back, back.centerX, MainActivity.handLocationSouthLeft.y);
        assertEquals(2, you.passingCards.size());
        assertFalse(bot.flag("passCardsButtonIsVisible"));
        bot.playUntil(() -> you.passingCards.size() == 3);
        List<Card> passed = new ArrayList<>(you.passingCards);
        // This step clicks the pass button, which sends the cards and hides it.
        bot.step();
        assertFalse(bot.flag("passCardsButtonIsVisible"));

        bot.playUntil(() -> bot.flag("isAcceptMeldViewVisible") || bot.flag("isThrowInViewVisible"));
        // After both passes each hand holds 12 again, and your partner holds exactly the three you
        // chose.
        assertEquals(12, you.cards.size());
        assertEquals(12, partner.cards.size());
        assertTrue(partner.cards.containsAll(passed));
    }

    @Test
    public void partnerPassesBackIntoYourSortedHand() throws Exception {
        // a game saved at card passing, your partner holding the contract in spades
        Game saved = new Game(Skill.Standard, 150, false);
        // bidWinner 2 is your partner, so with the stage at card passing you pass first and your
        // partner passes back.
        saved.DealCardsForRound(true);
        saved.bidWinner = 2;
        saved.players.get(2).currentRoundBid = 25;
        saved.trumpSuit = Suit.Spade;
        saved.stage = Stage.ChoosingPassCards;
        saved.SaveGame(RuntimeEnvironment.getApplication());
        Bot bot = launch("TrickSpeed", "2");
        Player you = bot.game().players.get(0);

        // you pass first; the cards passed back are sorted into your hand as they arrive
        bot.playUntil(() -> bot.game().stage == Stage.AcceptingMelds);
        assertEquals(12, you.cards.size());
        List<Card> sorted = new ArrayList<>(you.cards);
        // The same order as a dealt hand: suit IntValue rising, then Value falling.
        sorted.sort((x, y) -> x.Suit != y.Suit ? x.Suit.IntValue() - y.Suit.IntValue() : y.Value - x.Value);
        assertEquals(sorted, you.cards);
    }

    @Test
    public void yourThrowInLosesTheContract() throws Exception {
        Bot bot = launch("TrickSpeed", "2", "BiddingSpeed", "1", "PassingCardsCount", "0", "PreferredSkill", "1");
        bot.click(R.id.startAGameButton);
        bot.playUntilShown(R.id.select_bid_view);
        // the deck count changed in Settings mid-game: this game's statistics stay with its single deck
        bot.click(R.id.menu_button);
        bot.click(R.id.settingsButton);
        ((android.widget.Spinner) bot.a.findViewById(R.id.settingDeckCountSpinner)).setSelection(1);
        StartTest.idle(500);
        bot.click(R.id.menu_settings_close_button);
        bot.click(R.id.menu_main_close_button);
        // a bid no meld can bring within the 25 counters of a single deck
        for (int i = 0; i < 200; i++) bot.click(R.id.select_bid_increment_button);
        bot.click(R.id.select_bid_submit_button);
        Game g = bot.game();
        int bid = g.players.get(0).currentRoundBid;
        assertTrue(bid > 200);

        bot.playUntil(() -> bot.flag("isThrowInViewVisible"));
        assertEquals("Throw In", bot.text(R.id.throw_in_button));
        bot.playUntilShown(R.id.round_result_view);
        assertEquals("Throw In", bot.text(R.id.round_result_view_counters_northsouth));
        assertEquals(signed(-bid), bot.text(R.id.round_result_view_roundscore_northsouth));
        int theirMeld = g.players.get(1).currentRoundMeldScore + g.players.get(3).currentRoundMeldScore;
        assertEquals(signed(theirMeld), bot.text(R.id.round_result_view_roundscore_eastwest));
        // A thrown-in round plays no cards.
        assertEquals(0, g.cardsPlayedThisRound.size());
        // PreferredSkill 1 makes this an Easy game, and the missed contract counts in the
        // single-deck statistic, not in the double-deck one.
        assertEquals("1", setting("Stats_Easy_NotWinningBid_Count"));
        assertEquals("0", setting("Stats_Easy_NotWinningBid_Count_DoubleDeck"));
    }

    /** Saves a game as the app leaves it when it stops: spades trump, West led the trick, your turn. */
    static void saveTrick(Stage stage, int bidWinner, int bid, String trick, String... hands) {
        // Hands are given by player index as space-separated card IDs; the trick string may be
        // empty.
        Game g = new Game(Skill.Easy, 150, false);
        g.stage = stage;
        g.roundNumber = 1;
        g.trumpSuit = Suit.Spade;
        g.bidWinner = bidWinner;
        g.players.get(bidWinner).currentRoundBid = bid;
        g.leadIndex = 1;
        g.turnIndex = 4;
        // Empty IDs are skipped so that an empty trick adds nothing.
        for (String id : trick.split(" ")) if (!id.isEmpty()) g.trickCards.add(g.cardDeck.CardFromCardID(id));
        // Each hand string is trimmed so that a leading space, such as those the dealing loop
        // below adds, yields no empty ID.
        for (int i = 0; i < 4; i++)
            for (String id : hands[i].trim().split(" ")) g.players.get(i).cards.add(g.cardDeck.CardFromCardID(id));
        g.SaveGame(RuntimeEnvironment.getApplication());
    }

    /** West led 9H, North JH, East QH; you must follow and beat with AH, your trumps are refused. */
    static void saveHeartsTrick() {
        // bidWinner 0 with a bid of 20 makes the contract yours.
        saveTrick(Stage.ChoosingTrickCard, 0, 20, "9H0 JH0 QH0",
                "AH0 9S0 TS0 AS0", "9D0 JD0 QD0", "9C0 JC0 QC0", "KD0 KC0 TD0");
    }

    @Test
    public void yourIllegalCardIsRefused() throws Exception {
        saveHeartsTrick();
        Bot bot = launch("TrickSpeed", "2", "TheRestAreMine", "0");
        Game g = bot.game();
        List<Card> hand = g.players.get(0).cards;
        ArrayList<Card> legal = new ArrayList<>();
        g.GetLegalCardsForCurrentPlayerTurn(legal);
        // A card is touch-active exactly when the game lists it as legal.
        for (Card c : hand) assertEquals(c.toString(), legal.contains(c), bot.view(c).isTouchActive);

        Card heart = hand.get(0), ace = hand.get(1);
        assertEquals("AH0 AS0", heart.CardID + " " + ace.CardID);
        // Both a tap and a drag of the ace of spades are refused, leaving the hand at 4 and the
        // trick at 3.
        bot.tap(bot.view(ace));
        bot.toPile(bot.view(ace));
        StartTest.idle(500);
        assertEquals(4, hand.size());
        assertEquals(3, g.trickCards.size());

        bot.toPile(bot.view(heart));
        StartTest.idle(100);
        assertFalse(hand.contains(heart));
        // The heart takes the fourth place in the trick, at index 3.
        assertEquals(heart, g.trickCards.get(3));

        // with "the rest are mine" off, the last three tricks are played out
        bot.playUntilShown(R.id.round_result_view);
        assertFalse(bot.sawAcceptTrick);
        assertEquals(13, g.cardsPlayedThisRound.size());
        assertEquals(7, g.roundCountersTaken.get(0)[0] + g.roundCountersTaken.get(0)[1]);
    }

    @Test
    public void theRestAreMineEndsTheRound() throws Exception {
        saveHeartsTrick();
        Bot bot = launch("TrickSpeed", "2");
        Game g = bot.game();
        // Your first card is AH, the only legal one, and a tap plays it.
        bot.tap(bot.view(g.players.get(0).cards.get(0)));

        // after taking the trick you hold only trump and nobody else holds any
        bot.playUntil(() -> bot.flag("isAcceptTrickViewVisible"));
        for (Player p : g.players) assertEquals(0, p.cards.size());
        // Once you have taken the trick, the 12 cards still in hand all move into the trick list
        // at once and every hand is empty.
        assertEquals(12, g.trickCards.size());
        bot.playUntilShown(R.id.round_result_view);
        // AH in the trick, TS and AS, KD KC TD of the others, and the last trick: 7 counters to you
        assertEquals("70", bot.text(R.id.round_result_view_counters_northsouth));
        assertEquals("0", bot.text(R.id.round_result_view_counters_eastwest));
        // 7 counters plus any meld stay below the bid of 20, so your side loses 20, shown as -200.
        assertEquals("-200", bot.text(R.id.round_result_view_roundscore_northsouth));
    }

    @Test
    public void opponentsThrowInKeepsYourMeld() throws Exception {
        // the deck dealt in order: West's bid of 60 is beyond East and West's meld and the 25 counters
        String[] hands = { "", "", "", "" };
        int n = 0;
        // Deals the 48 IDs in suit order C D H S and rank order 9 J Q K T A, two copies each,
        // round-robin: the k-th ID goes to seat k mod 4, so 9C0 goes to South, 9C1 to West and JC0
        // to North.
        for (char suit : "CDHS".toCharArray())
            for (char rank : "9JQKTA".toCharArray())
                for (int copy = 0; copy < 2; copy++) hands[n++ % 4] += " " + rank + suit + copy;
        // West holds the contract at 60 and play resumes at the melds.
        saveTrick(Stage.AcceptingMelds, 1, 60, "", hands);
        Bot bot = launch();
        Game g = bot.game();
        bot.playUntil(() -> bot.flag("isThrowInViewVisible"));
        assertEquals("Accept", bot.text(R.id.throw_in_button));
        assertEquals("Contract is unreachable.\nOpponents throw in.", bot.text(R.id.throw_in_prompt));
        int ourMeld = g.players.get(0).currentRoundMeldScore + g.players.get(2).currentRoundMeldScore;
        assertTrue(ourMeld > 0);

        bot.playUntilShown(R.id.round_result_view);
        assertEquals("Throw In", bot.text(R.id.round_result_view_counters_eastwest));
        assertEquals(signed(ourMeld), bot.text(R.id.round_result_view_roundscore_northsouth));
        // East-West lose their bid of 60, shown as -600.
        assertEquals("-600", bot.text(R.id.round_result_view_roundscore_eastwest));
    }

    /** Resumes a game saved at its last round's result, the opponents past the winning score, to game over. */
    static Bot lastRoundAccepted() throws Exception {
        // West already has 110 against a winning score of 100, so Continue on the round result
        // leads to game over.
        Game g = new Game(Skill.Standard, 100, false);
        g.stage = Stage.AcceptingRoundScores;
        g.players.get(1).gameScore = 110;
        g.SaveGame(RuntimeEnvironment.getApplication());
        Bot bot = launch("GamesPlayedUntilReviewRequest", "4");
        assertTrue(bot.shown(R.id.round_result_view));
        bot.click(R.id.round_result_view_continue_button);
        StartTest.idle(3000);
        assertNull(bot.game());
        return bot;
    }

    @Test
    public void reviewRequestNoThanksStopsIt() throws Exception {
        Bot bot = lastRoundAccepted();
        bot.answerReview(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(bot.a).getNextStartedActivity());
        assertEquals("-1", setting("GamesPlayedUntilReviewRequestThreshold"));
    }

    @Test
    public void rateItNowWithNoAppStoreKeepsTheMenu() throws Exception {
        // Makes starting an activity with no matching handler fail, as on a device without an app
        // store; the menu must stay shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Bot bot = lastRoundAccepted();
        bot.answerReview(DialogInterface.BUTTON_POSITIVE);
        assertTrue(bot.shown(R.id.menu_main));
        assertEquals("-1", setting("GamesPlayedUntilReviewRequestThreshold"));
    }
}
