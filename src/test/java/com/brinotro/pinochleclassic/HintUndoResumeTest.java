/*
 * Drives a real MainActivity under Robolectric: settings are written straight into
 * SettingsDatabase before launch, and play then advances by polling. act performs whichever single
 * action the screen is asking for, and playUntil alternates StartTest.idle with act until a
 * condition on the live Game holds. Private activity and view state such as the game, the card
 * views and visibility flags is read by reflection. Launching a second activity without clearing
 * the database is how the resume cases reload the saved game string.
 */
package com.brinotro.pinochleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Hints with round simulations, undo and redo, and resuming a saved game, played through the
 * app's own views from the launcher activity at Easy with fast bidding and tricks. The player
 * always passes when asked to bid, so a computer wins each contract.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintUndoResumeTest {

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object read(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns null before any game has started, as the unreadable-save case asserts.
     */
    static Game game(Activity a) throws Exception {
        return (Game) read(a, "game");
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens and closes a separate SettingsDatabase on each call. A null value only reads, so
     * setting("CurrentGame", null) returns the saved game or its default.
     */
    static String setting(String key, String value) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        if (value != null) db.putSetting(key, value);
        String s = db.getSetting(key);
        db.close();
        return s;
    }

    /** Fast speeds, Easy asked for by the new game button; hints and undo switched off. */
    static Activity launchFast() throws Exception {
        // Written before launch so that they are already stored when the activity starts.
        setting("BiddingSpeed", "1");
        setting("TrickSpeed", "2");
        setting("PreferredSkill", "1");
        setting("Hints", "0");
        setting("Undo", "0");
        return StartTest.launch();
    }

    /**
     * With a preferred skill saved, the start button begins a game at once instead of opening the
     * difficulty card.
     */
    static Activity startNewGame() throws Exception {
        Activity a = launchFast();
        a.findViewById(R.id.startAGameButton).performClick();
        return a;
    }

    /** Taps a card where it shows on the canvas (its uncovered strip); false while it is not there. */
    static boolean tap(Activity a, CardView card) {
        // Overlapping cards hide each other's right parts, so the scan starts at the card's centre
        // and moves left in 2 px steps, up to half a card width, until the canvas's own hit test
        // returns this card.
        CardsCanvas canvas = a.findViewById(R.id.cards_canvas);
        for (float dx = 0; dx > -CardView.Width / 2; dx -= 2) {
            float x = card.centerX + dx, y = card.centerY;
            if (canvas.GetTouchedActiveCardView(x, y) == card) {
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same time and point make a tap, and sending both through
                // dispatchTouchEvent runs the canvas's real touch handling.
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static CardView view(Activity a, Card card) throws Exception {
        // Gets the view for a card from the activity's map by CardID; an unknown ID gives null.
        return ((Map<String, CardView>) read(a, "cardIDtoCardView")).get(card.CardID);
    }

    /** Does what the player is asked for on the screen, if anything: pass, trump, pass cards, accept, play. */
    static void act(Activity a) throws Exception {
        // Performs exactly one action per call, checking prompts in order (bid, trump, accept
        // trick, accept meld, round result, then card choice), so playUntil re-tests the state
        // between actions.
        Game g = game(a);
        if (shown(a, R.id.select_bid_view)) {
            a.findViewById(R.id.select_bid_pass_button).performClick();
        } else if (shown(a, R.id.select_trump_view)) {
            ((MainActivity) a).OnTrumpSelectHeart(a.findViewById(R.id.select_trump_view));
        } else if ((Boolean) read(a, "isAcceptTrickViewVisible")) {
            a.findViewById(R.id.accept_trick_button).performClick();
        } else if ((Boolean) read(a, "isAcceptMeldViewVisible")) {
            a.findViewById(R.id.accept_meld_button).performClick();
        } else if ((Boolean) read(a, "isRoundResultViewVisible")) {
            a.findViewById(R.id.round_result_view_continue_button).performClick();
        } else if (g.stage == Stage.ChoosingPassCards || g.stage == Stage.ChoosingTrickCard) {
            View passButton = (View) read(a, "passCardsButton");
            // Cards are tapped one per call until three are chosen, and only then is the enabled
            // pass button pressed; the same branch plays a card during tricks, when the button
            // check fails.
            if (passButton != null && passButton.isEnabled() && g.players.get(0).passingCards.size() == 3) {
                passButton.performClick();
                return;
            }
            for (Card c : g.players.get(0).cards) {
                // A tap fails while the card is not yet hit-testable, for example while it is
                // moving, and then the next touch-active card is tried.
                if (view(a, c).isTouchActive && tap(a, view(a, c))) return;
            }
        }
    }

    /** Plays on until the game is waiting in the state asked for. */
    static Game playUntil(Activity a, Predicate<Game> state) throws Exception {
        // At most 4000 steps of StartTest.idle(100). The state is checked before acting, so
        // nothing is done once the condition already holds.
        for (int i = 0; i < 4000; i++) {
            StartTest.idle(100);
            Game g = game(a);
            if (state.test(g)) return g;
            act(a);
        }
        throw new AssertionError("the game never got there");
    }

    static boolean waitingForCard(Game g, int played) {
        // Also requires the saved string to equal the live game's, so a following read of
        // CurrentGame sees this exact state. played is a minimum, not an exact count.
        return g.stage == Stage.ChoosingTrickCard && g.cardsPlayedThisRound.size() >= played && setting("CurrentGame", null).equals(g.CreateGameString());
    }

    @Test
    public void analyzeShowsTheRoundSimulationsAndCloseStopsThem() throws Exception {
        Activity a = startNewGame();
        playUntil(a, g -> shown(a, R.id.select_bid_view) || shown(a, R.id.select_trump_view));
        TextView hint = (TextView) read(a, "hintButton");
        // launchFast stored Hints as "0", yet at Easy the button is still enabled.
        assertTrue("Easy shows hints with the setting off", hint.isEnabled());
        assertEquals("Analyze", hint.getText().toString());
        View simulations = a.findViewById(R.id.round_simulations_view);
        TextView title = a.findViewById(R.id.round_simulations_title);

        // Closed at once: the thread stops before any result and the view goes.
        hint.performClick();
        assertTrue(shown(a, R.id.round_simulations_view));
        a.findViewById(R.id.round_simulations_close_button).performClick();
        // The thread started by the click is read from the view; join waits at most 5 seconds for
        // it to stop.
        Thread thread = (Thread) read(simulations, "simulationThread");
        thread.join(5000);
        assertFalse(thread.isAlive());
        StartTest.idle(1000);
        assertEquals(View.GONE, simulations.getVisibility());
        // Closing before any result leaves the count in the title at zero.
        assertTrue(title.getText().toString().contains("after 0 round simulations"));

        // Opened again: the results fill the title, the four histograms and the bid markers.
        hint.performClick();
        // Polls up to 600 times, combining looper idling with a real 50 ms sleep so the background
        // thread gets wall time to reach 1000 simulations.
        for (int i = 0; i < 600 && !title.getText().toString().contains("after 1000 round"); i++) {
            StartTest.idle(100);
            Thread.sleep(50);
        }
        StartTest.screenshot(a, "round_simulations.png");
        assertTrue(title.getText().toString(), title.getText().toString().contains("after 1000 round simulations"));
        for (int id : new int[] {R.id.RoundSimulationsHistogramView_0, R.id.RoundSimulationsHistogramView_1,
                R.id.RoundSimulationsHistogramView_2, R.id.RoundSimulationsHistogramView_3}) {
            View histogram = a.findViewById(id);
            int bars = 0;
            // Each histogram has 60 bar views tagged "bar0" to "bar59", and more than five of them
            // must have a nonzero height.
            for (int b = 0; b < 60; b++) {
                if (histogram.findViewWithTag("bar" + b).getLayoutParams().height > 0) bars++;
            }
            assertTrue("bars drawn", bars > 5);
            assertEquals(View.VISIBLE, histogram.findViewWithTag("RoundSimulationsHistogramSafeBidContainer").getVisibility());
            int safe = Integer.parseInt(((TextView) histogram.findViewWithTag("RoundSimulationsHistogramSafeBidText")).getText().toString());
            int suggested = Integer.parseInt(((TextView) histogram.findViewWithTag("RoundSimulationsHistogramSuggestedBidText")).getText().toString());
            // The safe bid must be positive and no higher than the suggested bid.
            assertTrue(safe + " <= " + suggested, safe > 0 && safe <= suggested);
        }
        a.findViewById(R.id.round_simulations_close_button).performClick();
        StartTest.idle(1000);
        assertEquals(View.GONE, simulations.getVisibility());
        assertFalse(((Thread) read(simulations, "simulationThread")).isAlive());

        // Opened once more, it starts over: with no new result when its appearing ends (the
        // platform's call, which the test's drawing does not make), the earlier result stays away.
        hint.performClick();
        thread = (Thread) read(simulations, "simulationThread");
        // The restarted run is interrupted before it can produce a result, and onAnimationEnd is
        // then called by hand.
        thread.interrupt();
        thread.join(5000);
        StartTest.idle(100);
        ((RoundSimulationsView) simulations).onAnimationEnd();
        assertFalse(title.getText().toString(), title.getText().toString().contains("after 1000 round"));
    }

    @Test
    public void undoPutsTheTableAndSavedGameBackAndRedoGoesForward() throws Exception {
        Activity a = startNewGame();
        // Waits for South's turn with the save matching the game, then records that save as the
        // state undo must return to.
        Game g = playUntil(a, x -> waitingForCard(x, 0));
        String before = setting("CurrentGame", null);
        Card legal = null;
        // Takes the last touch-active card in hand order.
        for (Card c : g.players.get(0).cards) {
            if (view(a, c).isTouchActive) legal = c;
        }
        final Card played = legal;
        while (!tap(a, view(a, played))) StartTest.idle(100);
        final int afterMine = g.cardsPlayedThisRound.size();
        // Waits for at least one more card after South's, so the computers have also played before
        // undo is pressed.
        g = playUntil(a, x -> waitingForCard(x, afterMine + 1));
        String after = setting("CurrentGame", null);
        View undo = (View) read(a, "undoButton"), redo = (View) read(a, "redoButton");
        assertTrue("Easy shows undo with the setting off", undo.isEnabled());
        assertFalse(redo.isEnabled());

        undo.performClick();
        StartTest.idle(500);
        // One undo returns to the state before South's card, which also removes the plays after
        // it, and both the live game and the stored save match.
        assertEquals(before, game(a).CreateGameString());
        assertEquals(before, setting("CurrentGame", null));
        assertTrue(game(a).players.get(0).cards.toString(), game(a).players.get(0).cards.stream().anyMatch(c -> c.CardID.equals(played.CardID)));
        assertFalse(view(a, played).isHidden);
        assertTrue("the card can be played again", view(a, played).isTouchActive);
        assertTrue(redo.isEnabled());

        redo.performClick();
        StartTest.idle(500);
        assertEquals(after, game(a).CreateGameString());
        assertEquals(after, setting("CurrentGame", null));
        assertFalse(redo.isEnabled());
        assertTrue(undo.isEnabled());

        // Play goes on from the redone state.
        final int now = game(a).cardsPlayedThisRound.size();
        // Play must continue from the redone state.
        playUntil(a, x -> x.cardsPlayedThisRound.size() > now);
    }

    @Test
    public void resumesAGameSavedDuringTrickPlay() throws Exception {
        // A saved game that cannot be read falls back to the title and main menu.
        setting("CurrentGame", "not a saved game");
        Activity first = launchFast();
        assertNull(game(first));
        assertTrue(shown(first, R.id.menu_main));
        assertTrue(shown(first, R.id.launch_title));

        first.findViewById(R.id.startAGameButton).performClick();
        // Stops mid-trick, with at least nine cards played this round and some cards on the table,
        // so the resume has a partial trick to restore.
        playUntil(first, g -> waitingForCard(g, 9) && !g.trickCards.isEmpty());
        String saved = setting("CurrentGame", null);

        // A second activity, launched without clearing the database, loads the save that the first
        // one wrote.
        Activity a = StartTest.launch();
        Game g = game(a);
        assertEquals(saved, g.CreateGameString());
        assertFalse(shown(a, R.id.menu_main));
        assertTrue(shown(a, R.id.menu_button));
        assertTrue(shown(a, R.id.trump_indicator));
        for (Card c : g.trickCards) assertFalse(view(a, c).isHidden);
        ArrayList<Card> legal = new ArrayList<>();
        g.GetLegalCardsForCurrentPlayerTurn(legal);
        // Each of South's cards must be touch-active exactly when the game says it is legal.
        for (Card c : g.players.get(0).cards) assertEquals(legal.contains(c), view(a, c).isTouchActive);
        int counters = g.players.get(1).currentRoundCountersTaken + g.players.get(3).currentRoundCountersTaken;
        // The label joins East's and West's counters (players 1 and 3) and shows them times ten,
        // because scores appear in tens by default.
        assertEquals(String.valueOf(counters * 10), ((TextView) a.findViewById(R.id.scoreboard_counters_eastwest)).getText().toString());

        // The hint bumps a card that may be played.
        long pressed = System.currentTimeMillis();
        ((View) read(a, "hintButton")).performClick();
        int bumped = 0;
        for (Card c : g.players.get(0).cards) {
            if ((Long) read(view(a, c), "bumpStartTime") >= pressed) {
                bumped++;
                assertTrue(legal.contains(c));
            }
        }
        assertEquals(1, bumped);

        // Play goes on: the player's card and the next one reach the table.
        final int played = g.cardsPlayedThisRound.size();
        // Returns either after two more cards are played or when the round ends first.
        playUntil(a, x -> x.cardsPlayedThisRound.size() > played + 1 || x.stage == Stage.AcceptingRoundScores);
    }

    @Test
    public void resumesAGameSavedAtTheRoundResult() throws Exception {
        // Plays round 1 to its result screen and records the scores of South and East.
        Game first = playUntil(startNewGame(), g -> g.stage == Stage.AcceptingRoundScores);
        int us = first.players.get(0).gameScore, them = first.players.get(1).gameScore;

        Activity a = StartTest.launch();
        Game g = game(a);
        assertEquals(Stage.AcceptingRoundScores, g.stage);
        assertTrue(shown(a, R.id.round_result_view));
        assertEquals("Round 1", ((TextView) a.findViewById(R.id.round_result_view_top_line)).getText().toString());
        // Holds the north-south score at index 0 and the east-west score at index 1, matching the
        // players' game scores.
        int[] round = g.roundScores.get(0);
        assertEquals(us, round[0]);
        assertEquals(them, round[1]);
        assertEquals(String.valueOf(us * 10), ((TextView) a.findViewById(R.id.scoreboard_score_northsouth)).getText().toString());
        assertEquals(String.valueOf(them * 10), ((TextView) a.findViewById(R.id.scoreboard_score_eastwest)).getText().toString());

        a.findViewById(R.id.round_result_view_continue_button).performClick();
        // After Continue, round 2 must reach bidding with a full 12-card hand, and the game scores
        // must carry over unchanged.
        g = playUntil(a, x -> x.roundNumber == 2 && x.stage == Stage.ChoosingBid && x.players.get(0).cards.size() == 12);
        assertEquals(us, g.players.get(0).gameScore);
        assertEquals(them, g.players.get(1).gameScore);
    }
}
