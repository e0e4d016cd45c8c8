package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

/**
 * Activity that hosts the game board and the card-style menus (main, rules, difficulty, statistics
 * and settings). Each setting is kept in a field here and also saved to SettingsDatabase as a
 * string.
 */
public class MainActivity extends Activity {

    private Game game;
    private CardsCanvas cardsCanvas;

    private SettingsDatabase m_settingsDatabase;
    private boolean settingShowUndoButton;
    private boolean settingShowHintButton;
    private int settingBoardColor;
    private int settingCardColor;
    /**
     * 0 means single deck. The rules screen treats any other value as double deck, but the
     * statistics reset adds the "_DoubleDeck" key suffix only when this is exactly 1.
     */
    private int settingDeckCount;
    private boolean settingSortCardsLeftToRight;
    private boolean settingTheRestAreMine;

    /**
     * These flags make the close handlers do nothing when their menu is not showing, so a repeated
     * tap cannot play the disappear animation twice.
     */
    private boolean isMenuDifficultyVisible;
    private boolean isMenuDifficultiesExplainedVisible;
    private boolean isMainMenuPressedDown;



    /******************************************************************************************************
     * RESET STATISTICS MENU
     *******************************************************************************************************/
    public void OnResetStatisticsButtonPressed(View view){
        {
            // Ask for confirmation.
            new AlertDialog.Builder(this)
                    .setTitle("Reset Statistics")
                    .setMessage("Are you sure you want to reset stats?  This can not be undone.")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Only the positive button resets statistics. The negative button just
                        // lets the dialog dismiss itself.
                        public void onClick(DialogInterface dialog, int which) {
                            // Continue with the reset.
                            ContinueResetStatistics();
                        }
                    })

                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Don't do anything.
                        }
                    })
                    .setIcon(R.mipmap.ic_launcher)
                    .show();
        }
    }

    /**
     * Resets only the statistics for the current deck type. With settingDeckCount == 1 each key
     * gets "_DoubleDeck" appended, so "Stats_Easy_Wins" becomes "Stats_Easy_Wins_DoubleDeck". The
     * other deck type's values are left alone.
     */
    public void ContinueResetStatistics(){
        ArrayList<String> stats = new ArrayList<String>();
        String deckSuffix = "";
        if (settingDeckCount==1) {    // Double deck.
            deckSuffix="_DoubleDeck";
        }

        stats.add("Stats_Easy_Wins"+deckSuffix);
        stats.add("Stats_Easy_Losses"+deckSuffix);
        stats.add("Stats_Standard_Wins"+deckSuffix);
        stats.add("Stats_Standard_Losses"+deckSuffix);
        stats.add("Stats_Pro_Wins"+deckSuffix);
        stats.add("Stats_Pro_Losses"+deckSuffix);

        stats.add("Stats_Easy_Meld_WithBid_Total"+deckSuffix);
        stats.add("Stats_Easy_Meld_WithBid_Count"+deckSuffix);
        stats.add("Stats_Easy_Meld_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Easy_Meld_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Standard_Meld_WithBid_Total"+deckSuffix);
        stats.add("Stats_Standard_Meld_WithBid_Count"+deckSuffix);
        stats.add("Stats_Standard_Meld_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Standard_Meld_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Pro_Meld_WithBid_Total"+deckSuffix);
        stats.add("Stats_Pro_Meld_WithBid_Count"+deckSuffix);
        stats.add("Stats_Pro_Meld_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Pro_Meld_WithoutBid_Count"+deckSuffix);

        stats.add("Stats_Easy_Counters_WithBid_Total"+deckSuffix);
        stats.add("Stats_Easy_Counters_WithBid_Count"+deckSuffix);
        stats.add("Stats_Easy_Counters_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Easy_Counters_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Standard_Counters_WithBid_Total"+deckSuffix);
        stats.add("Stats_Standard_Counters_WithBid_Count"+deckSuffix);
        stats.add("Stats_Standard_Counters_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Standard_Counters_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Pro_Counters_WithBid_Total"+deckSuffix);
        stats.add("Stats_Pro_Counters_WithBid_Count"+deckSuffix);
        stats.add("Stats_Pro_Counters_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Pro_Counters_WithoutBid_Count"+deckSuffix);

        stats.add("Stats_Easy_RoundScores_WithBid_Total"+deckSuffix);
        stats.add("Stats_Easy_RoundScores_WithBid_Count"+deckSuffix);
        stats.add("Stats_Easy_RoundScores_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Easy_RoundScores_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Standard_RoundScores_WithBid_Total"+deckSuffix);
        stats.add("Stats_Standard_RoundScores_WithBid_Count"+deckSuffix);
        stats.add("Stats_Standard_RoundScores_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Standard_RoundScores_WithoutBid_Count"+deckSuffix);
        stats.add("Stats_Pro_RoundScores_WithBid_Total"+deckSuffix);
        stats.add("Stats_Pro_RoundScores_WithBid_Count"+deckSuffix);
        stats.add("Stats_Pro_RoundScores_WithoutBid_Total"+deckSuffix);
        stats.add("Stats_Pro_RoundScores_WithoutBid_Count"+deckSuffix);

        // Winning bids store both a total and a count, while losing bids store only a count. Any
        // key left out of this list keeps its old value after a reset.
        stats.add("Stats_Easy_WinningBid_Total"+deckSuffix);
        stats.add("Stats_Easy_WinningBid_Count"+deckSuffix);
        stats.add("Stats_Easy_NotWinningBid_Count"+deckSuffix);
        stats.add("Stats_Standard_WinningBid_Total"+deckSuffix);
        stats.add("Stats_Standard_WinningBid_Count"+deckSuffix);
        stats.add("Stats_Standard_NotWinningBid_Count"+deckSuffix);
        stats.add("Stats_Pro_WinningBid_Total"+deckSuffix);
        stats.add("Stats_Pro_WinningBid_Count"+deckSuffix);
        stats.add("Stats_Pro_NotWinningBid_Count"+deckSuffix);

        // Reset values to 0.
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        // Each value is written as the string "0" rather than deleted, so the key still exists
        // after a reset.
        for (String stat: stats) {
            database.putSetting(stat, "0");
        }
        database.close();

        // Refresh after the database is closed so the open statistics card shows the zeroed
        // values.
        UpdateStatisticsMenu();
    }




    /******************************************************************************************************
     * MENU SCREEN
     *******************************************************************************************************/


    public void rulesButtonClick(View view) {
        // Disabling the main menu buttons first stops a second menu from opening while this card
        // animates in.
        SetMainMenuButtonsEnabled(false);

        pushDownMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));

        // Fill in the deck-specific text before the card appears, so the old deck's rules are
        // never shown.
        UpdateMenuRulesForSettings();

        animateMenuCardAppear(findViewById(R.id.menu_rules), findViewById(R.id.menu_rules_shadow));
    }


    /**
     * A single deck gets 48-card text, "Single"/"Double" column titles, no x3/x4 columns and a
     * visible dix row. Any other deck count gets 80-card text, x1–x4 columns and no dix row.
     */
    public void UpdateMenuRulesForSettings()   {
        // Based on settings, display ranks and values changes.
        if (settingDeckCount == 0) {    // Single deck.
            ((TextView) findViewById(R.id.menu_rules_card_deck)).setText("The deck has 48 cards consisting of the 9s through Aces.  There are two of every card. The cards are ranked from highest to lowest: A,10,K,Q,J,9. Notice that the 10s are ranked higher than the Kings!");

            ((TextView) findViewById(R.id.menu_rules_title_single)).setText("Single");
            ((TextView) findViewById(R.id.menu_rules_title_double)).setText("Double");
            findViewById(R.id.menu_rules_title_triple).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_title_quadruple).setVisibility(View.GONE);

            findViewById(R.id.menu_rules_run_x3).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_run_x4).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_royalmarriage_x3).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_royalmarriage_x4).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_acesaround_x3).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_acesaround_x4).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_pinochle_x3).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_pinochle_x4).setVisibility(View.GONE);
            findViewById(R.id.menu_rules_dix_row).setVisibility(View.VISIBLE);
        } else {    // Double deck.
            ((TextView) findViewById(R.id.menu_rules_card_deck)).setText("The deck has 80 cards consisting of the 10s through Aces.  There are four of every card. The cards are ranked from highest to lowest: A,10,K,Q,J. Notice that the 10s are ranked higher than the Kings!");

            ((TextView) findViewById(R.id.menu_rules_title_single)).setText("x1");
            ((TextView) findViewById(R.id.menu_rules_title_double)).setText("x2");
            findViewById(R.id.menu_rules_title_triple).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_title_quadruple).setVisibility(View.VISIBLE);

            findViewById(R.id.menu_rules_run_x3).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_run_x4).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_royalmarriage_x3).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_royalmarriage_x4).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_acesaround_x3).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_acesaround_x4).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_pinochle_x3).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_pinochle_x4).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_rules_dix_row).setVisibility(View.GONE);
        }
    }



    public void menuChooseDifficultyCloseButtonClick(View view) {
        if (!isMenuDifficultyVisible)    return;

        {
            // Hide difficulty menu.
            animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
            isMenuDifficultyVisible = false;

            SetMainMenuButtonsEnabled(true);
            // Clear the flag before popping the main menu card back up, so the main menu is in its
            // raised state again.
            isMainMenuPressedDown = false;
            popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
        }
    }

    /**
     * Closing this card goes back to the difficulty menu, not the main menu. That is why the main
     * menu buttons stay disabled here.
     */
    public void menuComputerDifficultyLevelsExplainedCloseButtonClick(View view) {
        if (!isMenuDifficultiesExplainedVisible)    return;

        {
            // Hide difficulty explained menu.
            animateMenuCardDisappear(findViewById(R.id.menu_difficulties_explained), findViewById(R.id.menu_difficulties_explained_shadow), false);
            // The difficulty menu is still logically open underneath, so isMenuDifficultyVisible
            // is left unchanged.
            isMenuDifficultiesExplainedVisible = false;
            // Reveal difficulty level menu again.
            popUpMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
        }
    }



    public void statisticsCloseButtonClick(View view) {
        {
            // close this.
            animateMenuCardDisappear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow), false);
            SetMainMenuButtonsEnabled(true);
            isMainMenuPressedDown = false;
            popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
        }
    }

    public void rulesCloseButtonClick(View view) {
        {
            // close this.
            animateMenuCardDisappear(findViewById(R.id.menu_rules), findViewById(R.id.menu_rules_shadow), false);
            SetMainMenuButtonsEnabled(true);
            isMainMenuPressedDown = false;
            popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
        }
    }




    /******************************************************************************************************
     * SETTINGS MENU
     *******************************************************************************************************/


    public void settingsButtonClick(View view) {
        // Show the settings menu.
        SetMainMenuButtonsEnabled(false);

        // Recording the pressed-down state lets the close handlers know to pop the main menu card
        // back up.
        isMainMenuPressedDown = true;
        pushDownMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));

        animateMenuCardAppear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow));
    }

    public void settingsCloseButtonClick(View view) {
        // Close settings menu.
        animateMenuCardDisappear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow), false);
        SetMainMenuButtonsEnabled(true);
        isMainMenuPressedDown = false;
        popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
    }

    /**
     * Each board colour handler applies the index to the screen and saves it. The indices 0–6 must
     * match the switch in SetBoardColor.
     */
    public void settingsBoardColorWoodClick(View view) {
        SetBoardColor(0);
        SaveBoardColor(0);
    }

    public void settingsBoardColorWoodDarkClick(View view) {
        SetBoardColor(1);
        SaveBoardColor(1);
    }

    public void settingsBoardColorWoodGrayClick(View view) {
        SetBoardColor(2);
        SaveBoardColor(2);
    }

    public void settingsBoardColorWoodLightClick(View view) {
        SetBoardColor(3);
        SaveBoardColor(3);
    }

    public void settingsBoardColorBlueClick(View view) {
        SetBoardColor(4);
        SaveBoardColor(4);
    }

    public void settingsBoardColorGreenClick(View view) {
        SetBoardColor(5);
        SaveBoardColor(5);
    }

    public void settingsBoardColorRedClick(View view) {
        SetBoardColor(6);
        SaveBoardColor(6);
    }

    /**
     * The selected swatch gets a translucent white highlight (alpha 170) and every other swatch is
     * black. An index outside 0–6 leaves every swatch black and the board image unchanged, but the
     * index is still stored in settingBoardColor.
     */
    private void SetBoardColor(int color) {
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood)).setBackgroundColor((color == 0) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_dark)).setBackgroundColor((color == 1) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_gray)).setBackgroundColor((color == 2) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_light)).setBackgroundColor((color == 3) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_blue)).setBackgroundColor((color == 4) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_green)).setBackgroundColor((color == 5) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_red)).setBackgroundColor((color == 6) ? Color.argb(170, 255, 255, 255) : Color.BLACK);

        ImageView imageView = (ImageView) findViewById(R.id.board_background_image_view);
        switch (color) {
            case 0: imageView.setImageResource(R.drawable.board_wood); break;
            case 1: imageView.setImageResource(R.drawable.board_wood_dark); break;
            case 2: imageView.setImageResource(R.drawable.board_wood_gray); break;
            case 3: imageView.setImageResource(R.drawable.board_wood_light); break;
            case 4: imageView.setImageResource(R.drawable.board_blue); break;
            case 5: imageView.setImageResource(R.drawable.board_green); break;
            case 6: imageView.setImageResource(R.drawable.board_red); break;
        }
        settingBoardColor = color;
    }

    /**
     * The database is created once and reused, but it is opened and closed around every write.
     */
    private void SaveBoardColor(int value) {
        if (m_settingsDatabase == null) {
            m_settingsDatabase = new SettingsDatabase(this);
        }
        m_settingsDatabase.open();
        // The index is stored as a decimal string, so 4 is saved as "4".
        m_settingsDatabase.putSetting("BoardColor", String.format("%d", value));
        m_settingsDatabase.close();
    }

    public void settingsCardColorBlue(View view) {
        SetCardColor(0);
        SaveCardColor(0);
    }

    public void settingsCardColorGreen(View view) {
        SetCardColor(1);
        SaveCardColor(1);
    }

    public void settingsCardColorRed(View view) {
        SetCardColor(2);
        SaveCardColor(2);
    }

    /**
     * Card colour indices are 0 blue, 1 green and 2 red. An out-of-range index leaves the previous
     * card back image in place.
     */
    private void SetCardColor(int color) {
        ((RelativeLayout) findViewById(R.id.card_color_blue)).setBackgroundColor((color == 0)?Color.argb(170,255,255,255):Color.BLACK);
        ((RelativeLayout) findViewById(R.id.card_color_green)).setBackgroundColor((color == 1)?Color.argb(170,255,255,255):Color.BLACK);
        ((RelativeLayout) findViewById(R.id.card_color_red)).setBackgroundColor((color == 2)?Color.argb(170,255,255,255):Color.BLACK);
        settingCardColor = color;

        switch (color) {
            case 0:    // Blue.
                // cardBackBitmap is a static field on CardView, so this one assignment changes the
                // back of every card.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back);
                break;
            case 1:    // Green.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_green);
                break;
            case 2:    // Red.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_red);
                break;
        }


        // cardsCanvas is null until the board exists. When it exists, invalidating it redraws the
        // face-down cards with the new back right away.
        if (cardsCanvas != null)    cardsCanvas.invalidate();
    }

    private void SaveCardColor(int value) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("CardColor", String.format("%d", value));
        database.close();
    }


    /**
     * Save first, then update the field and apply it to the hint button immediately. Boolean
     * settings are stored as "1" or "0".
     */
    public void settingsShowHintsSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveShowHintsButtonSetting(switchToggle.isChecked());
        settingShowHintButton = switchToggle.isChecked();
        UpdateShowHintButton();
    }

    /**
     * This only moves the switch to match a loaded value. Nothing is written to the database here.
     */
    private void SetShowHintsButtonSetting(boolean state) {
        SwitchCompat switchToggle = (SwitchCompat)findViewById(R.id.settingShowHintButtonSwitch);
        switchToggle.setChecked(state);
    }

    private void SaveShowHintsButtonSetting(boolean showHints) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("Hints", showHints?"1":"0");
        database.close();
    }

    /**
     * Only the field and the database are updated. No button is shown or hidden here.
     */
    public void settingsShowUndoButtonSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveShowUndoButtonSetting(switchToggle.isChecked());
        settingShowUndoButton = switchToggle.isChecked();
    }

    /**
     * This only moves the switch to match a loaded value. Nothing is written to the database here.
     */
    private void SetShowUndoButtonSetting(boolean state) {
        SwitchCompat switchToggle = (SwitchCompat)findViewById(R.id.settingShowUndoButtonSwitch);
        switchToggle.setChecked(state);
    }

    private void SaveShowUndoButtonSetting(boolean showUndo) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("Undo", showUndo?"1":"0");
        database.close();
    }

    public void settingsSortCardsLeftToRightSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveSortCardsLeftToRightSetting(switchToggle.isChecked());
        settingSortCardsLeftToRight = switchToggle.isChecked();

        // With no game in progress there is no hand to re-sort. Otherwise, player index 0's hand
        // is moved into the new order over 500 ms.
        if (game != null) {
            // Update order of player 1's cards on the screen.
            AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 500L);    // Animate player 1's hand.
        }
    }

    /**
     * This only moves the switch to match a loaded value. Nothing is written to the database here.
     */
    private void SetSortCardsLeftToRightSetting(boolean sortCardsLeftToRight) {
        SwitchCompat switchToggle = (SwitchCompat)findViewById(R.id.settingSortCardsLefToRightSwitch);
        switchToggle.setChecked(sortCardsLeftToRight);
    }

    private void SaveSortCardsLeftToRightSetting(boolean sortCardsLeftToRight) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("SortLeftToRight", sortCardsLeftToRight?"1":"0");
        database.close();
    }



    /**
     * Only the field and the database are updated, so the change takes effect the next time the
     * field is read.
     */
    public void settingsTheRestAreMineSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveTheRestAreMineSetting(switchToggle.isChecked());
        settingTheRestAreMine = switchToggle.isChecked();
    }

    /**
     * This only moves the switch to match a loaded value. Nothing is written to the database here.
     */
    private void SetTheRestAreMineSetting(boolean state) {
        SwitchCompat switchToggle = (SwitchCompat)findViewById(R.id.settingTheRestAreMineSwitch);
        switchToggle.setChecked(state);
    }
    private void SaveTheRestAreMineSetting(boolean theRestAreMine) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("TheRestAreMine", theRestAreMine?"1":"0");
        database.close();
    }
}
