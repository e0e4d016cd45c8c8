/*
 * Exercises the menu cards, settings, statistics and colour swatches through the activity's views
 * and handlers, and checks both on-screen state and what reached SettingsDatabase. The small
 * helpers click, select and answer each idle afterwards, so animations and listeners settle before
 * the asserts. Values are compared as joined strings, such as "0 0 false", so each assert checks
 * several views at once. Relaunching with StartTest.launch reuses the stored settings, which is
 * how persistence across a restart is checked.
 */
package com.brinotro.pinochleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The main menu's cards, the settings and the statistics, used as a player does: through the
 * activity's views and handlers, from a fresh start and again after a restart (launching again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /**
     * The chosen swatch gets this translucent white background, and the others get black.
     */
    private static final int SELECTED = Color.argb(170, 255, 255, 255);

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        StartTest.idle(600);
    }

    private static void select(Activity a, int spinnerId, int position) throws Exception {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        StartTest.idle(200);
    }

    /**
     * Joins with spaces, so a label that contains a space would be ambiguous.
     */
    private static String labels(Activity a, int... spinnerIds) {
        String[] shown = new String[spinnerIds.length];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(((Spinner) a.findViewById(spinnerIds[i])).getSelectedItem());
        }
        return String.join(" ", shown);
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Joins with "|", so twelve empty cells show as eleven bars.
     */
    private static String text(Activity a, int... ids) {
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((TextView) a.findViewById(ids[i])).getText().toString();
        }
        return String.join("|", shown);
    }

    /**
     * The cast throws ClassCastException if the view's background is not a ColorDrawable.
     */
    private static int background(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static String shown(Activity a, int viewId, String tag) {
        return ((TextView) ((ViewGroup) a.findViewById(viewId)).findViewWithTag(tag)).getText().toString();
    }

    /**
     * Clicks a button on the most recently shown dialog only.
     */
    private static void answer(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        StartTest.idle(300);
    }

    /**
     * Looks the field up on MainActivity, so the activity passed in must be a MainActivity.
     */
    private static Object field(Activity a, String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    /**
     * Keys that were never written read as their defaults, for example "0" for a Stats_ counter.
     */
    private static String saved(String... keys) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = db.getSetting(keys[i]);
        }
        db.close();
        return String.join(" ", values);
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static void store(String... keysAndValues) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            db.putSetting(keysAndValues[i], keysAndValues[i + 1]);
        }
        db.close();
    }

    /** Starts a Standard game from the difficulty card and waits for South's first bid prompt. */
    private static Activity startStandardGameToYourBid() throws Exception {
        Activity a = StartTest.launch();
        click(a, R.id.startAGameButton);
        click(a, R.id.menu_difficulty_standard_button);
        // Polls up to 150 times, 200 ms each, for South's bid prompt.
        for (int i = 0; i < 150 && vis(a, R.id.select_bid_view) != View.VISIBLE; i++) {
            StartTest.idle(200);
        }
        assertEquals(View.VISIBLE, vis(a, R.id.select_bid_view));
        return a;
    }

    @Test
    public void mainMenuCardsOpenOverThePushedDownMenuAndCloseBackToIt() throws Exception {
        Activity a = StartTest.launch();
        // Each row lists the opening button, the card it opens and that card's close button.
        int[][] cards = {
                { R.id.rulesButton, R.id.menu_rules, R.id.menu_rules_close_button },
                { R.id.statisticsButton, R.id.menu_statistics, R.id.menu_statistics_close_button },
                { R.id.settingsButton, R.id.menu_settings, R.id.menu_settings_close_button },
                { R.id.startAGameButton, R.id.menu_difficulty, R.id.menu_difficulty_close_button } };
        for (int[] card : cards) {
            click(a, card[0]);
            // VISIBLE is 0: the card shows, the main menu stays beneath it, and the opening button
            // is disabled while the card is open.
            assertEquals("0 0 false", vis(a, card[1]) + " " + vis(a, R.id.menu_main) + " " + a.findViewById(card[0]).isEnabled());
            if (card[1] == R.id.menu_difficulty) {
                click(a, R.id.menu_difficulty_info_button);
                // The explanation card disables the difficulty buttons beneath it.
                assertEquals("0 false", vis(a, R.id.menu_difficulties_explained) + " " + a.findViewById(R.id.menu_difficulty_easy_button).isEnabled());
                click(a, R.id.menu_difficulties_explained_close_button);
                // Closing the explanation card hides it (GONE is 8), leaves the difficulty card
                // open and re-enables its buttons.
                assertEquals("8 0 true", vis(a, R.id.menu_difficulties_explained) + " " + vis(a, R.id.menu_difficulty) + " "
                        + a.findViewById(R.id.menu_difficulty_easy_button).isEnabled());
            }
            click(a, card[2]);
            // After closing, the card is gone, the menu remains and the opening button is enabled
            // again.
            assertEquals("8 0 true", vis(a, card[1]) + " " + vis(a, R.id.menu_main) + " " + a.findViewById(card[0]).isEnabled());
        }
        // Opening and closing the difficulty card without choosing a level never creates a game.
        assertNull(field(a, "game"));
    }

    @Test
    public void difficultyStartsAGameAndTheMenuButtonReopensTheMenuDuringIt() throws Exception {
        Activity a = startStandardGameToYourBid();
        Game game = (Game) field(a, "game");
        assertEquals(Skill.Standard, game.skill);
        assertEquals(View.GONE, vis(a, R.id.menu_main));

        // VISIBLE is 0, GONE 8.
        click(a, R.id.menu_button);
        // Opening the menu during play shows the menu and its close button and hides the menu
        // button.
        assertEquals("0 0 8", vis(a, R.id.menu_main) + " " + vis(a, R.id.menu_main_close_button) + " " + vis(a, R.id.menu_button));
        click(a, R.id.menu_main_close_button);
        assertEquals("8 0", vis(a, R.id.menu_main) + " " + vis(a, R.id.menu_button));
        // Closing the menu keeps the same Game instance.
        assertSame(game, field(a, "game"));

        // After a restart the game resumes; a new game asks first, and Cancel keeps the old one.
        Activity b = StartTest.launch();
        click(b, R.id.menu_button);
        click(b, R.id.startAGameButton);
        click(b, R.id.menu_difficulty_pro_button);
        // Cancel keeps the Standard game; OK below replaces it with Pro and hides both the
        // difficulty card and the menu.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Skill.Standard, ((Game) field(b, "game")).skill);
        click(b, R.id.menu_difficulty_pro_button);
        answer(DialogInterface.BUTTON_POSITIVE);
        StartTest.idle(600);
        assertEquals(Skill.Pro, ((Game) field(b, "game")).skill);
        assertEquals("8 8", vis(b, R.id.menu_difficulty) + " " + vis(b, R.id.menu_main));
    }

    @Test
    public void spinnersAreSavedAndTheDeckCountResetsBidPassingAndRules() throws Exception {
        int[] spinners = { R.id.settingDeckCountSpinner, R.id.settingWinningScoreSpinner, R.id.settingBiddingSpeedSpinner,
                R.id.settingMinimumBidSpinner, R.id.settingPassingCardsCountSpinner, R.id.settingTrickTakingSpeedSpinner,
                R.id.settingTrickTakingDisplaySpinner, R.id.settingPreferredDifficultySpinner };
        Activity a = StartTest.launch();
        click(a, R.id.rulesButton);
        // With a single deck the rules card is titled "Single", shows the dix row and hides the
        // run x3 row.
        assertEquals("Single 0 8", text(a, R.id.menu_rules_title_single) + " " + vis(a, R.id.menu_rules_dix_row) + " " + vis(a, R.id.menu_rules_run_x3));
        click(a, R.id.menu_rules_close_button);

        click(a, R.id.settingsButton);
        select(a, R.id.settingDeckCountSpinner, 1);
        // Choosing the double deck (position 1) also stores MinimumBid 50 and PassingCardsCount 4.
        // The labels show 1500 and 500 because scores are displayed in tens while 150 and 50 are
        // stored.
        assertEquals("1 50 4", saved("DeckCount", "MinimumBid", "PassingCardsCount"));
        assertEquals("Double 1500 Normal 500 4", labels(a, Arrays.copyOf(spinners, 5)));
        // Entry 0 is unused because the deck spinner was already set; the loop starts at 1.
        int[] positions = { 1, 5, 1, 54, 2, 2, 2, 1 };
        for (int i = 1; i < spinners.length; i++) {
            select(a, spinners[i], positions[i]);
        }
        // Stored values are in plain units: the spinner choices that show 5000 and 550 store 500
        // and 55.
        assertEquals("500 1 55 2 2 2 1", saved("WinningScore", "BiddingSpeed", "MinimumBid", "PassingCardsCount", "TrickSpeed",
                "CountersDisplay", "PreferredSkill"));
        click(a, R.id.menu_settings_close_button);
        click(a, R.id.rulesButton);
        // With a double deck the title reads "x1", the dix row is hidden and the run x3 row is
        // shown.
        assertEquals("x1 8 0", text(a, R.id.menu_rules_title_single) + " " + vis(a, R.id.menu_rules_dix_row) + " " + vis(a, R.id.menu_rules_run_x3));

        // After a restart: the same choices, and Start skips the difficulty card.
        Activity b = StartTest.launch();
        assertEquals("Double 5000 Fast 550 2 Fast Counters Easy", labels(b, spinners));
        click(b, R.id.startAGameButton);
        // With PreferredSkill stored as "1", Start skips the difficulty card and begins an Easy
        // game.
        assertEquals(View.GONE, vis(b, R.id.menu_difficulty));
        Game game = (Game) field(b, "game");
        assertEquals(Skill.Easy, game.skill);
        // The game holds the stored 500, not the 5000 that the spinner shows.
        assertEquals(500, game.winningScore);
        assertTrue(game.isDoubleDeck);
        click(b, R.id.menu_button);
        click(b, R.id.startAGameButton);
        // Starting again over a running game asks first, and OK creates a new Game, still at Easy.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(game, field(b, "game"));
        assertEquals(Skill.Easy, ((Game) field(b, "game")).skill);

        click(b, R.id.menu_button);
        click(b, R.id.settingsButton);
        select(b, R.id.settingDeckCountSpinner, 0);
        // Switching back to a single deck resets MinimumBid to 20 and PassingCardsCount to 3.
        assertEquals("0 20 3", saved("DeckCount", "MinimumBid", "PassingCardsCount"));
        click(b, R.id.menu_settings_close_button);
        click(b, R.id.rulesButton);
        assertEquals(View.VISIBLE, vis(b, R.id.menu_rules_dix_row));
    }

    @Test
    public void switchesAreSavedAndScoreInTensRedrawsTheNumbers() throws Exception {
        Activity a = startStandardGameToYourBid();
        String west = shown(a, R.id.bidview_west, "bidview_number");
        // The label starts with "Bid: ", which is five characters, so the rest is the number.
        int bid = Integer.parseInt(text(a, R.id.select_bid_submit_button).substring(5));
        assertTrue((Boolean) field(a, "isHintButtonVisible"));
        // The default winning score of 150 is shown in tens.
        assertEquals("1500", labels(a, R.id.settingWinningScoreSpinner));

        click(a, R.id.menu_button);
        click(a, R.id.settingsButton);
        click(a, R.id.settingShowHintButtonSwitch);
        // Turning a switch off stores "0".
        assertEquals("0", saved("Hints"));
        assertFalse((Boolean) field(a, "isHintButtonVisible"));
        click(a, R.id.settingScoreInMultiplesOfTenSwitch);
        assertEquals("0", saved("ScoreMultiplier"));
        // With tens off, labels show the stored 150 and 20, West's bid loses its trailing zero,
        // and the submit label is divided by ten, for example "Bid: 250" becomes "Bid: 25".
        assertEquals("150 20", labels(a, R.id.settingWinningScoreSpinner, R.id.settingMinimumBidSpinner));
        assertEquals(west.substring(0, west.length() - 1), shown(a, R.id.bidview_west, "bidview_number"));
        assertEquals("Bid: " + bid / 10, text(a, R.id.select_bid_submit_button));
        int[] others = { R.id.settingShowUndoButtonSwitch, R.id.settingSortCardsLefToRightSwitch, R.id.settingTheRestAreMineSwitch };
        for (int id : others) {
            click(a, id);
        }
        assertEquals("0 0 0", saved("Undo", "SortLeftToRight", "TheRestAreMine"));
        select(a, R.id.settingPassingCardsCountSpinner, 0);

        // After a restart the game resumes with the switches as they were left.
        Activity b = StartTest.launch();
        for (int id : new int[] { R.id.settingShowHintButtonSwitch, R.id.settingScoreInMultiplesOfTenSwitch, others[0], others[1], others[2] }) {
            // All five switches are still off after the restart.
            assertFalse(((Switch) b.findViewById(id)).isChecked());
        }
        assertEquals("150", labels(b, R.id.settingWinningScoreSpinner));
        assertEquals(west.substring(0, west.length() - 1), shown(b, R.id.bidview_west, "bidview_number"));
        assertFalse((Boolean) field(b, "isHintButtonVisible"));

        // At the melds, turning score in tens back on redraws every meld view ten times larger.
        click(b, R.id.select_bid_pass_button);
        for (int i = 0; i < 150 && ((Game) field(b, "game")).stage != Stage.AcceptingMelds; i++) {
            StartTest.idle(200);
        }
        StartTest.idle(1000);
        int[] melds = { R.id.meldscoreview_south, R.id.meldscoreview_west, R.id.meldscoreview_north, R.id.meldscoreview_east };
        int[] before = new int[4];
        for (int i = 0; i < 4; i++) {
            before[i] = Integer.parseInt(shown(b, melds[i], "view_number"));
        }
        click(b, R.id.menu_button);
        click(b, R.id.settingsButton);
        click(b, R.id.settingScoreInMultiplesOfTenSwitch);
        assertEquals("1", saved("ScoreMultiplier"));
        for (int i = 0; i < 4; i++) {
            // Each meld number must be exactly ten times its earlier value.
            assertEquals(before[i] * 10, Integer.parseInt(shown(b, melds[i], "view_number")));
        }
    }

    @Test
    public void swatchesSetTheBoardAndCardBacks() throws Exception {
        Activity a = StartTest.launch();
        // The centre pixel tells the two card backs apart, so the red and blue images must differ
        // there.
        Bitmap red = BitmapFactory.decodeResource(a.getResources(), R.drawable.card_back_red);
        Bitmap blue = BitmapFactory.decodeResource(a.getResources(), R.drawable.card_back);
        int x = red.getWidth() / 2, y = red.getHeight() / 2;
        assertNotEquals(red.getPixel(x, y), blue.getPixel(x, y));
        // Before any choice is made, the blue back is in use.
        assertEquals(blue.getPixel(x, y), CardView.cardBackBitmap.getPixel(x, y));

        click(a, R.id.settingsButton);
        click(a, R.id.board_color_highlight_blue);
        click(a, R.id.card_color_red);
        // The swatch choices are stored as numbers.
        assertEquals("4 2", saved("BoardColor", "CardColor"));
        // The same checks run on the current activity and on a freshly launched one.
        for (Activity shown : new Activity[] { a, StartTest.launch() }) {
            assertEquals(SELECTED, background(shown, R.id.board_color_highlight_blue));
            assertEquals(Color.BLACK, background(shown, R.id.board_color_highlight_wood));
            // The board drawable's colour must be the one for the highlighted blue swatch.
            assertEquals(0xFF1F3F73, ((GradientDrawable) ((ImageView) shown.findViewById(R.id.board_background_image_view))
                    .getDrawable()).getColor().getDefaultColor());
            assertEquals(SELECTED, background(shown, R.id.card_color_red));
            assertEquals(Color.BLACK, background(shown, R.id.card_color_blue));
            assertEquals(red.getPixel(x, y), CardView.cardBackBitmap.getPixel(x, y));
        }
    }

    @Test
    public void settingsTitleLongPressTogglesAds() throws Exception {
        Activity a = StartTest.launch();
        click(a, R.id.settingsButton);
        // performLongClick returns true when the long press is handled; this one turns ShowAds
        // from its default "1" to "0" and turns the title red.
        assertTrue(a.findViewById(R.id.menu_settings_title).performLongClick());
        assertEquals("0", saved("ShowAds"));
        assertEquals(Color.RED, background(a, R.id.menu_settings_title));

        Activity b = StartTest.launch();
        click(b, R.id.settingsButton);
        b.findViewById(R.id.menu_settings_title).performLongClick();
        // A second long press after the restart stores "1" again and turns the title green.
        assertEquals("1", saved("ShowAds"));
        assertEquals(Color.GREEN, background(b, R.id.menu_settings_title));
    }

    @Test
    public void statisticsShowTheCurrentDeckAndResetOnlyIt() throws Exception {
        Activity a = StartTest.launch();
        int[] cells = { R.id.stats_games_played_easy, R.id.stats_games_played_standard, R.id.stats_games_played_total,
                R.id.stats_wins_easy, R.id.stats_wins_pro, R.id.stats_win_percent_easy, R.id.stats_win_percent_total,
                R.id.stats_declarer_avg_bid_contract_easy, R.id.stats_declarer_make_contract_percent_easy,
                R.id.stats_declarer_avg_meld_total, R.id.stats_opp_declarer_avg_counters_pro,
                R.id.stats_declarer_avg_positive_round_score_standard };
        click(a, R.id.statisticsButton);
        // With nothing stored, every cell is empty.
        assertEquals("|||||||||||", text(a, cells));
        click(a, R.id.menu_statistics_close_button);

        store("Stats_Easy_Wins", "2", "Stats_Easy_Losses", "1", "Stats_Pro_Losses", "3",
                "Stats_Easy_WinningBid_Total", "50", "Stats_Easy_WinningBid_Count", "2", "Stats_Easy_NotWinningBid_Count", "2",
                "Stats_Easy_Meld_WithBid_Total", "30", "Stats_Easy_Meld_WithBid_Count", "4",
                "Stats_Pro_Meld_WithBid_Total", "40", "Stats_Pro_Meld_WithBid_Count", "1",
                "Stats_Pro_Counters_WithoutBid_Total", "33", "Stats_Pro_Counters_WithoutBid_Count", "2",
                "Stats_Standard_RoundScores_WithBid_Total", "35", "Stats_Standard_RoundScores_WithBid_Count", "3",
                "Stats_Easy_Wins_DoubleDeck", "7");
        click(a, R.id.statisticsButton);
        // Scores are shown in tens by default, so the averages are ten times the stored ones.
        assertEquals("3||6|2|0|67%|33%|125.0|50%|140.0|165.0|116.7", text(a, cells));

        click(a, R.id.stats_reset_button);
        // Cancel leaves the statistics unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", text(a, R.id.stats_games_played_easy));
        click(a, R.id.stats_reset_button);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("|||||||||||", text(a, cells));
        // Reset clears only the single-deck keys, so the double-deck Easy wins stay at 7.
        assertEquals("0 7", saved("Stats_Easy_Wins", "Stats_Easy_Wins_DoubleDeck"));

        // Switched to a double deck, the card shows that deck's counts.
        click(a, R.id.menu_statistics_close_button);
        click(a, R.id.settingsButton);
        select(a, R.id.settingDeckCountSpinner, 1);
        click(a, R.id.menu_settings_close_button);
        click(a, R.id.statisticsButton);
        // With a double deck the card reads the _DoubleDeck keys: 7 Easy games, all wins, so 100%.
        assertEquals("7|100%", text(a, R.id.stats_games_played_easy, R.id.stats_win_percent_total));
    }
}
