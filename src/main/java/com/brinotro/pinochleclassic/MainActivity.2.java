package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity reads the stored settings, sizes and places the table for phone or tablet, builds
 * the controls, then either restores a saved game or shows the main menu.
 */
public class MainActivity extends Activity
{

//================================
// Game variables
//================================

    //============================================
    // Game settings
    private int winningScore;
    //============================================

// Miscellaneous game variables

    // Helpful little computation variables
    private boolean isTablet = false;
    /**
     * Spinner-backed settings hold the selected position, except winningScore and
     * settingMinimumBid, which hold base values looked up through their option lists.
     */
    private boolean settingShowAds;
    private boolean settingShowHintButton;
    private boolean settingShowUndoButton;
    private boolean settingSortCardsLeftToRight;
    private boolean settingTheRestAreMine;
    private boolean settingScoreInMultiplesOfTen;
    private int settingDeckCount;
    private int settingBiddingSpeed;
    private int settingMinimumBid;
    private int settingPassingCardsCount;
    private int settingTrickTakingSpeed;
    private int settingTrickTakingDisplay;
    private int settingPreferredDifficulty;
    private int settingBoardColor;
    private int settingCardColor;
    private int screenSizeWidth, screenSizeHeight;

    //================================
// Game menu...
//================================
    // Game menus...
    private RelativeLayout menuMainShadowView;
    private RelativeLayout menuChooseDifficultyShadowView;
    // Menu helper variables
    private float dipScalar;
    private float gameTitleSlideUpPosition;
    private float menuShadowOffset;

    //========================================
    // Persisted values
    private List<Integer> MinimumBidOptions;
    /**
     * Maps spinner positions to base winning scores.
     */
    private List<Integer> WinningScoreOptions; // Needed to allow different score options
    private Spinner DeckCountSpinner;
    private Spinner WinningScoreSpinner;
    private Spinner BiddingSpeedSpinner;
    private Spinner MinimumBidSpinner;
    private Spinner PassingCardsCountSpinner;
    private Spinner TrickTakingSpeedSpinner;
    private Spinner TrickTakingDisplaySpinner;
    private Spinner PreferredDifficultySpinner;
    //========================================
    // Back-end computation
    private SettingsDatabase m_settingsDatabase;
    //================================
// Card game state variables
//================================
    // Hand locations on table...
    public static PointF handLocationNorthLeft, handLocationNorthRight;
    public static PointF handLocationSouthLeft, handLocationSouthRight;
    public static PointF handLocationEastLeft, handLocationEastRight;
    public static PointF handLocationWestLeft, handLocationWestRight;
    // Other card locations
    public static PointF trickDiscardLocationSouth, trickDiscardLocationWest, trickDiscardLocationNorth, trickDiscardLocationEast;
    // UI Object positions
    public static PointF
            hintButtonPosition,
            undoButtonPosition,
            redoButtonPosition,
            PlayerNameWestDefaultPosition,
            acceptTrickButtonPosition; // Used to allow accept trick click position to be set
    private PointF trumpIndicatorPosition;
    private float currentUndoButtonPositionX, currentUndoButtonPositionY;
    /**
     * Redo is placed this far to the right of undo, at the same y.
     */
    public static float undoRedoButtonSpacing; //Used to allow easier sharing of spacing offset
    private ScoreBoard scoreboard;
    private RoundSimulationsView roundSimulationsView;
    private Button undoButton;
    private boolean isUndoButtonVisible = false;
    private Button redoButton;
    private boolean isRedoButtonVisible = false;
    private CardsCanvas cardsCanvas;
    RelativeLayout messagesCanvasBelowCards;

    private View acceptTrickView;
    private View trumpIndicator;
    private ImageView trumpIndicatorImageView;

//================================
// Game View variables
//================================
    private View selectBidView;
    private View selectTrumpView;
    private View roundResultView; // reference to view
    private GameOverView gameOverView;
    // Bid view screen
    private Button submitBidButton;
    private View submitBidButtonContainer;
    private MeldScoreView meldScoreViewSouth;
    private MeldScoreView meldScoreViewWest;
    private MeldScoreView meldScoreViewNorth;
    private MeldScoreView meldScoreViewEast;
    private BidView bidViewSouth;
    private BidView bidViewWest;
    private BidView bidViewNorth;
    private BidView bidViewEast;

    View acceptMeldView;
    View throwInView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

//================================
// Request ad consent
//================================

        // Google GDPR/CCPA Consent Management Platform
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings).setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The consent update runs asynchronously. When it succeeds, the form is shown only if
        // required, and ads start only once consent allows them.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                Log.w("PinochleApp", String.format("%s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }
                            // Consent has been gathered. Ads can be requested from here on
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }),
                formError -> {
                    // Consent gathering failed.
                    Log.w("PinochleApp", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                });
        // Consent may already be known from a previous session
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

//================================
// Allow activity to be started with any screen size
//================================

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Get status bar height and adjust the height
        int statusBarHeight = getStatusBarHeight();
        // The status bar height is taken off before converting to dp. Taking the smaller side
        // makes the tablet test the same in either orientation. Example: 1920 x 1200 px at density
        // 2 with a 50 px status bar gives 960 x 575 dp, so the smallest width is 575 and the
        // device is not a tablet.
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels - statusBarHeight;//Subtract status bar height
        float dpWidth = screenWidth / metrics.density;
        float dpHeight = screenHeight / metrics.density;
        float smallestWidth = Math.min(dpWidth, dpHeight);
        isTablet = smallestWidth >= 720;

//================================
// Perform default activity task...
//================================
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Removing the window background avoids drawing it underneath the full-screen layout.
        getWindow().setBackgroundDrawable(null);

        // Open or create settings db
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        // Every getSetting read below must come before the close further down.
        m_settingsDatabase.open();

//================================
// Initialize screen settings
//================================

        // See if ads are to be shown
        settingShowAds = m_settingsDatabase.getSetting("ShowAds").equals("1");

        // Get saved game state
        String game = m_settingsDatabase.getSetting("CurrentGame");

        // Look for settings that can change...
        settingShowHintButton = m_settingsDatabase.getSetting("Hints").equals("1");
        SetShowHintsButtonSetting(settingShowHintButton);
        settingShowUndoButton = m_settingsDatabase.getSetting("Undo").equals("1");
        SetShowUndoButtonSetting(settingShowUndoButton);
        settingSortCardsLeftToRight = m_settingsDatabase.getSetting("SortLeftToRight").equals("1");
        SetSortCardsLeftToRightSetting(settingSortCardsLeftToRight);
        settingTheRestAreMine = m_settingsDatabase.getSetting("TheRestAreMine").equals("1");
        SetTheRestAreMineSetting(settingTheRestAreMine);
        // This must be read before the winning score and minimum bid text lists are built, because
        // both use it.
        settingScoreInMultiplesOfTen = m_settingsDatabase.getSetting("ScoreMultiplier").equals("1");
        SetScoreInMultiplesOfTenSetting(settingScoreInMultiplesOfTen);

//================================
// Restore / Default game settings...
//================================
        // Game deck count setting
        List<String> items = new ArrayList<String>();
        items.add("Single");
        items.add("Double");
        ArrayAdapter<String> deckCountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        deckCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DeckCountSpinner = (Spinner) findViewById(R.id.settingDeckCountSpinner);
        DeckCountSpinner.setAdapter(deckCountAdapter);
        // Stored numeric settings must be integer text, because Integer.parseInt throws
        // NumberFormatException on anything else. The value is used directly as the spinner
        // position: 0 is Single and 1 is Double.
        settingDeckCount = Integer.parseInt(m_settingsDatabase.getSetting("DeckCount"));
        DeckCountSpinner.setSelection(settingDeckCount);
        DeckCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                int deckCount = DeckCountSpinner.getSelectedItemPosition(); //Index is deck count setting
                // The listener can also fire when the initial selection is applied. The comparison
                // keeps that from saving again and from rerunning the deck change update at
                // startup.
                if (settingDeckCount != deckCount)
                {
                    settingDeckCount = deckCount;
                    SaveDeckCount(settingDeckCount);
                    UpdateSettingsForDeckCountChange();
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Winning score setting
        WinningScoreOptions = new ArrayList<>();
        WinningScoreOptions.add(100);
        WinningScoreOptions.add(150);
        WinningScoreOptions.add(200);
        WinningScoreOptions.add(250);
        WinningScoreOptions.add(300);
        WinningScoreOptions.add(500);
        WinningScoreOptions.add(1000);

        List<String> winningScoreOptionsTextList = new ArrayList<String>();
        // Multiplying the loop variable changes only the text shown, never WinningScoreOptions.
        // With multiples of ten on, 250 is shown as "2500" and is still stored as 250.
        for (Integer number : WinningScoreOptions)
        {
            if (settingScoreInMultiplesOfTen)
                number *= 10;
            winningScoreOptionsTextList.add(String.valueOf(number));
        }

        ArrayAdapter<String> winningScoreAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, winningScoreOptionsTextList);
        winningScoreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        WinningScoreSpinner = (Spinner) findViewById(R.id.settingWinningScoreSpinner);
        WinningScoreSpinner.setAdapter(winningScoreAdapter);

        winningScore = Integer.parseInt(m_settingsDatabase.getSetting("WinningScore"));
        // The stored score must be one of the base values in WinningScoreOptions, not the
        // multiplied text, because indexOf looks for an exact match to find the position.
        WinningScoreSpinner.setSelection(WinningScoreOptions.indexOf(winningScore));
        WinningScoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                // The list keeps the base scores, so the saved value stays the same whichever way
                // multiples of ten is set. With that setting on, position 2 shows "2000" but saves
                // 200.
                int tmpController = WinningScoreOptions.get(WinningScoreSpinner.getSelectedItemPosition()); //Index is not score
                if (winningScore != tmpController)
                {
                    winningScore = tmpController;
                    SaveWinningScore(winningScore);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Bidding speed
        items = new ArrayList<String>();
        items.add("Normal");
        items.add("Fast");
        ArrayAdapter<String> biddingSpeedAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        biddingSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BiddingSpeedSpinner = (Spinner) findViewById(R.id.settingBiddingSpeedSpinner);
        BiddingSpeedSpinner.setAdapter(biddingSpeedAdapter);
        settingBiddingSpeed = Integer.parseInt(m_settingsDatabase.getSetting("BiddingSpeed"));
        BiddingSpeedSpinner.setSelection(settingBiddingSpeed);
        BiddingSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                int controller = BiddingSpeedSpinner.getSelectedItemPosition(); //Index is same as controller
                if (settingBiddingSpeed != controller)
                {
                    settingBiddingSpeed = controller;
                    SaveBiddingSpeed(settingBiddingSpeed);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Minimum bid amount setting
        MinimumBidOptions = new ArrayList<>();
        // This fills the bid options 1 through 64, so each value sits at its own value minus one.
        // A minimum bid of 25 is at position 24 and shows as "250" with multiples of ten on.
        int counter = 1;
        while (counter < 65){
            MinimumBidOptions.add(counter++);
        }

        List<String> minimumBidOptionsTextList = new ArrayList<String>();
        for (Integer number : MinimumBidOptions)
        {
            if (settingScoreInMultiplesOfTen)
                number *= 10;
            minimumBidOptionsTextList.add(String.valueOf(number));
        }

        ArrayAdapter<String> minimumBidAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, minimumBidOptionsTextList);
        minimumBidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MinimumBidSpinner = (Spinner) findViewById(R.id.settingMinimumBidSpinner);
        MinimumBidSpinner.setAdapter(minimumBidAdapter);
        settingMinimumBid = Integer.parseInt(m_settingsDatabase.getSetting("MinimumBid"));
        // The stored minimum bid must be a base value from 1 to 64 for indexOf to find its
        // position.
        MinimumBidSpinner.setSelection(MinimumBidOptions.indexOf(settingMinimumBid));
        MinimumBidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                // The position is mapped back through MinimumBidOptions so the saved bid is the
                // base value, never the multiplied display text.
                int tmpController = MinimumBidOptions.get(MinimumBidSpinner.getSelectedItemPosition()); //Index is not bid amount
                if (settingMinimumBid != tmpController)
                {
                    settingMinimumBid = tmpController;
                    SaveMinimumBid(settingMinimumBid);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Passing cards count setting
        items = new ArrayList<String>();
        // The items are "0" through "4", so each item's text is the same as its position. That
        // lets the stored count be used directly as the selection.
        for (counter = 0; counter < 5; ++counter)
            items.add(String.valueOf(counter));
        ArrayAdapter<String> passingCardsCountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        passingCardsCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PassingCardsCountSpinner = (Spinner) findViewById(R.id.settingPassingCardsCountSpinner);
        PassingCardsCountSpinner.setAdapter(passingCardsCountAdapter);
        settingPassingCardsCount = Integer.parseInt(m_settingsDatabase.getSetting("PassingCardsCount"));
        PassingCardsCountSpinner.setSelection(settingPassingCardsCount);
        PassingCardsCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                // Parsing the text only works while every item is a plain integer string.
                int tmpController = Integer.parseInt(PassingCardsCountSpinner.getSelectedItem().toString()); //Item text is the count
                if (settingPassingCardsCount != tmpController)
                {
                    settingPassingCardsCount = tmpController;
                    SavePassingCardsCount(settingPassingCardsCount);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Delay setting for trick taking
        items = new ArrayList<String>();
        items.add("Slow");
        items.add("Normal");
        items.add("Fast");
        ArrayAdapter<String> trickTakingSpeedAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        trickTakingSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TrickTakingSpeedSpinner = (Spinner) findViewById(R.id.settingTrickTakingSpeedSpinner);
        TrickTakingSpeedSpinner.setAdapter(trickTakingSpeedAdapter);
        settingTrickTakingSpeed = Integer.parseInt(m_settingsDatabase.getSetting("TrickSpeed"));
        TrickTakingSpeedSpinner.setSelection(settingTrickTakingSpeed);
        TrickTakingSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                int controller = TrickTakingSpeedSpinner.getSelectedItemPosition(); //Index is same as controller
                if (settingTrickTakingSpeed != controller)
                {
                    settingTrickTakingSpeed = controller;
                    SaveTrickTakingSpeed(settingTrickTakingSpeed);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Counter/Total display setting for trick taking
        items = new ArrayList<String>();
        items.add("None");
        items.add("Round Total");
        items.add("Counters");
        ArrayAdapter<String> trickTakingCountersDisplayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        trickTakingCountersDisplayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TrickTakingDisplaySpinner = (Spinner) findViewById(R.id.settingTrickTakingDisplaySpinner);
        TrickTakingDisplaySpinner.setAdapter(trickTakingCountersDisplayAdapter);
        settingTrickTakingDisplay = Integer.parseInt(m_settingsDatabase.getSetting("CountersDisplay"));
        TrickTakingDisplaySpinner.setSelection(settingTrickTakingDisplay);
        TrickTakingDisplaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                int controller = TrickTakingDisplaySpinner.getSelectedItemPosition(); //Index is same as controller
                if (settingTrickTakingDisplay != controller)
                {
                    settingTrickTakingDisplay = controller;
                    SaveCountersDisplay(settingTrickTakingDisplay);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        // Preferred skill setting
        items = new ArrayList<String>();
        items.add("Prompt");
        items.add("Easy");
        items.add("Standard");
        items.add("Pro");
        ArrayAdapter<String> preferredSkillAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        preferredSkillAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PreferredDifficultySpinner = (Spinner) findViewById(R.id.settingPreferredDifficultySpinner);
        PreferredDifficultySpinner.setAdapter(preferredSkillAdapter);
        settingPreferredDifficulty = Integer.parseInt(m_settingsDatabase.getSetting("PreferredSkill"));
        PreferredDifficultySpinner.setSelection(settingPreferredDifficulty);
        PreferredDifficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                int controller = PreferredDifficultySpinner.getSelectedItemPosition(); //Index is same as controller
                if (settingPreferredDifficulty != controller)
                {
                    settingPreferredDifficulty = controller;
                    SavePreferredDifficulty(settingPreferredDifficulty);
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> parent)
            {
            }
        });

        //Board color setting
        settingBoardColor = Integer.parseInt(m_settingsDatabase.getSetting("BoardColor"));
        // A board color of 0 leaves the layout's own color in place. The card color is always
        // applied.
        if (settingBoardColor != 0)
            SetBoardColor(settingBoardColor);

        //Card color setting
        settingCardColor = Integer.parseInt(m_settingsDatabase.getSetting("CardColor"));
        SetCardColor(settingCardColor);

//================================
// Close the settings DB
//================================
        m_settingsDatabase.close();

//================================
// Find menu controls
//================================

        // Long press on the settings title toggles ads
        findViewById(R.id.menu_settings_title).setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                ToggleShowAds();
                return true;
            }
        });

//================================
// Get display screen size
//================================

        Display display = getWindowManager().getDefaultDisplay();
        screenSizeWidth = display.getWidth(); //x
        // The status bar is subtracted here as well, so the play area height matches the height
        // used for the tablet test.
        screenSizeHeight = display.getHeight() - statusBarHeight; //y

//================================
// Load card bitmaps into memory
//================================

        CardView.dipScalar = dipScalar = getApplicationContext().getResources().getDisplayMetrics().density;
        CardView.Width = 114 * dipScalar * 0.5f;
        CardView.Height = 159 * dipScalar * 0.5f;
        CardView.InitializeCardImages(getApplicationContext(), dipScalar);

//================================
// Find / Remember references
//================================

        // Initialize helper variables
        gameTitleSlideUpPosition = -195 * dipScalar;
        menuShadowOffset = 25 * dipScalar;

        // If the smallest width is at least 720dp assume a tablet
        if (isTablet)
        {
            // Hand positions...
            handLocationSouthLeft = new PointF(100 * dipScalar, screenSizeHeight - 55 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 100 * dipScalar, screenSizeHeight - 55 * dipScalar);

            // The north hand spans 120 dp centered horizontally. With a 1600 px width at density 2
            // it runs from x 680 to 920. The -20 dp y puts it partly above the top edge.
            handLocationNorthLeft = new PointF((screenSizeWidth - 120 * dipScalar) * 0.5f, -20 * dipScalar);
            handLocationNorthRight = new PointF(handLocationNorthLeft.x + 120 * dipScalar, -20 * dipScalar);

            // The east and west hands also span 120 dp, centered vertically and shifted 20 dp
            // down. Their x lies 20 dp past the side edges.
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, (screenSizeHeight - 120 * dipScalar) * 0.5f + 20 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 120 * dipScalar);

            handLocationWestLeft = new PointF(-20 * dipScalar, (screenSizeHeight - 120 * dipScalar) * 0.5f + 20 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 120 * dipScalar);

            // Control positions...
            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y - 83 * dipScalar);
            // This is the top-left corner of a 55 by 40 dp button centered 25 dp right of the
            // south hand's left end and 83 dp above it. The sizes must match the undo and redo
            // layout params below.
            undoButtonPosition = new PointF(handLocationSouthLeft.x + 25 * dipScalar - (55 * dipScalar) * 0.5f, handLocationSouthRight.y - 83 * dipScalar - (40 * dipScalar) * 0.5f);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            trumpIndicatorPosition = new PointF(screenSizeWidth - 130 * dipScalar, 3 * dipScalar);

            // Get player name default position...
            PlayerNameWestDefaultPosition = new PointF(32 * dipScalar, handLocationWestLeft.y - 10 * dipScalar);

            // Get trick taking positions...
            trickDiscardLocationSouth = new PointF(screenSizeWidth * 0.5f, (screenSizeHeight * 0.4f) + (CardView.Height * 0.6f));
            trickDiscardLocationWest = new PointF((screenSizeWidth * 0.5f) - (CardView.Width) - 15 * dipScalar, screenSizeHeight * 0.4f);
            trickDiscardLocationNorth = new PointF(screenSizeWidth * 0.5f, screenSizeHeight * 0.4f - (CardView.Height * 0.6f));
            trickDiscardLocationEast = new PointF((screenSizeWidth * 0.5f) + (CardView.Width) + 15 * dipScalar, screenSizeHeight * 0.4f);
            // The accept trick button sits 45 dp below the east discard spot.
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);
        }
        else
        {
            // Hand positions...
            handLocationSouthLeft = new PointF(50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 50 * dipScalar, screenSizeHeight - 35 * dipScalar);

            // On phones the north hand spans the width less 250 dp at each end.
            handLocationNorthLeft = new PointF(250 * dipScalar, -20 * dipScalar);
            handLocationNorthRight = new PointF(screenSizeWidth - 250 * dipScalar, -20 * dipScalar);

            // On phones the side hands span 60 dp around the vertical middle, and the east hand is
            // raised a further 15 dp.
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, (screenSizeHeight - 60 * dipScalar) * 0.5f - 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 60 * dipScalar);

            handLocationWestLeft = new PointF(-20 * dipScalar, (screenSizeHeight - 60 * dipScalar) * 0.5f);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 60 * dipScalar);

            // Control positions...
            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y - 83 * dipScalar);
            undoButtonPosition = new PointF(handLocationSouthLeft.x + 25 * dipScalar - (55 * dipScalar) * 0.5f, handLocationSouthRight.y - 83 * dipScalar - (40 * dipScalar) * 0.5f);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            trumpIndicatorPosition = new PointF(screenSizeWidth - 120 * dipScalar, 3 * dipScalar);

            // Get player name default position...
            PlayerNameWestDefaultPosition = new PointF(32 * dipScalar, handLocationWestLeft.y - 10 * dipScalar);

            // Get trick taking positions...
            trickDiscardLocationSouth = new PointF(screenSizeWidth * 0.5f, (screenSizeHeight * 0.4f) + (CardView.Height * 0.6f));
            trickDiscardLocationWest = new PointF((screenSizeWidth * 0.5f) - (CardView.Width) - 15 * dipScalar, screenSizeHeight * 0.4f);
            trickDiscardLocationNorth = new PointF(screenSizeWidth * 0.5f, screenSizeHeight * 0.4f - (CardView.Height * 0.6f));
            trickDiscardLocationEast = new PointF((screenSizeWidth * 0.5f) + (CardView.Width) + 15 * dipScalar, screenSizeHeight * 0.4f);
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);
        }


//================================
// Setup touch events
//================================

        // Setup callbacks for card canvas events
        cardsCanvas = (CardsCanvas)findViewById(R.id.cards_canvas);
        // HandleCardCanvasTouches' return value decides whether the touch is consumed.
        cardsCanvas.IsMainCanvas = true;
        cardsCanvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View cardCanvasView, MotionEvent event) {
                return HandleCardCanvasTouches(event);
            }
        });

//================================
// Create objects from code
//================================

        // Auxilliary canvas for UI items
        messagesCanvasBelowCards = findViewById(R.id.messages_canvas_below_cards);

        // Scoreboard view
        scoreboard = (ScoreBoard) findViewById(R.id.scoreboard_view);
        scoreboard.dipScalar = dipScalar;
        scoreboard.SlideUp(false);

        // Round simulations view
        roundSimulationsView = (RoundSimulationsView) findViewById(R.id.round_simulations_view);
        roundSimulationsView.dipScalar = dipScalar;

        // Undo and redo buttons
        undoButton = new Button(getApplicationContext());
        undoButton.setBackgroundResource(R.drawable.clear_button);
        undoButton.setAllCaps(false);
        undoButton.setText("Undo");
        undoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        undoButton.setTextColor(Color.argb(200, 255, 255, 255));
        // The 55 by 40 dp size must match the half-size offsets used when undoButtonPosition was
        // computed.
        RelativeLayout.LayoutParams undoLayoutParams = new RelativeLayout.LayoutParams((int) (55 * dipScalar), (int) (40 * dipScalar));
        // The current position starts at the default position.
        currentUndoButtonPositionX = undoButtonPosition.x;
        currentUndoButtonPositionY = undoButtonPosition.y;
        undoLayoutParams.leftMargin = (int) currentUndoButtonPositionX;
        undoLayoutParams.topMargin = (int) currentUndoButtonPositionY;
        undoButton.setLayoutParams(undoLayoutParams);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                OnUndoButtonPressed();
            }
        });
        // Start hidden and disabled
        AlphaAnimation undoAlphaAnimation = new AlphaAnimation(0f, 0f);
        undoAlphaAnimation.setDuration(0);
        undoAlphaAnimation.setFillAfter(true);
        undoButton.setEnabled(false);
        undoButton.startAnimation(undoAlphaAnimation);
        isUndoButtonVisible = false;
        messagesCanvasBelowCards.addView(undoButton);

        redoButton = new Button(getApplicationContext());
        redoButton.setBackgroundResource(R.drawable.clear_button);
        redoButton.setAllCaps(false);
        redoButton.setText("Redo");
        redoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        redoButton.setTextColor(Color.argb(200, 255, 255, 255));
        RelativeLayout.LayoutParams redoLayoutParams = new RelativeLayout.LayoutParams((int) (55 * dipScalar), (int) (40 * dipScalar));
        redoLayoutParams.leftMargin = (int) redoButtonPosition.x;
        redoLayoutParams.topMargin = (int) redoButtonPosition.y;
        redoButton.setLayoutParams(redoLayoutParams);
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                OnRedoButtonPressed();
            }
        });
        isRedoButtonVisible = false;
        // Same hidden and disabled start as the undo button, so the invisible redo button ignores
        // clicks.
        AlphaAnimation redoAlphaAnimation = new AlphaAnimation(0f, 0f);
        redoAlphaAnimation.setDuration(0);
        redoAlphaAnimation.setFillAfter(true);
        redoButton.setEnabled(false);
        redoButton.startAnimation(redoAlphaAnimation);
        messagesCanvasBelowCards.addView(redoButton);

        acceptTrickView = (View) findViewById(R.id.accept_trick_view); // Get reference to accept trick view
        // With WRAP_CONTENT, the margins place the view's top-left corner at
        // acceptTrickButtonPosition.
        RelativeLayout.LayoutParams acceptTrickViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        acceptTrickViewParams.leftMargin = (int) acceptTrickButtonPosition.x;
        acceptTrickViewParams.topMargin = (int) acceptTrickButtonPosition.y;
        acceptTrickView.setLayoutParams(acceptTrickViewParams);

        acceptMeldView = (View) findViewById(R.id.accept_meld_view); // Get reference to accept meld view
        throwInView = (View) findViewById(R.id.throw_in_view); // Get reference to throw in view

        // Get reference to select bid view
        selectBidView = (View) findViewById(R.id.select_bid_view);

        // Get reference to select bid submit button
        submitBidButton = (Button) findViewById(R.id.select_bid_submit_button);//Only button not the container
        submitBidButtonContainer = (View) findViewById(R.id.select_bid_submit_button_container);//The actual container

        // Position the bid view of each player
        bidViewSouth = (BidView) findViewById(R.id.bidview_south);
        bidViewSouth.isNorthSouth = true;
        RelativeLayout.LayoutParams bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
        // The view is 70 dp wide and its left edge is 162.5 dp left of center. With a 1600 px
        // width at density 2 that is 800 - 260 - 65 = 475 px.
        bidPartnerLayoutParams.leftMargin = (int)(screenSizeWidth * 0.5f - 130 * dipScalar - 65 * 0.5 * dipScalar);
        bidPartnerLayoutParams.topMargin = (int)(handLocationSouthLeft.y - 120 * dipScalar - 27 * dipScalar);
        bidViewSouth.setLayoutParams(bidPartnerLayoutParams);

        bidViewWest = (BidView) findViewById(R.id.bidview_west);
        bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
        bidPartnerLayoutParams.leftMargin = (int)(27 * dipScalar);
        // PlayerNameWestDefaultPosition.y is the west hand's y minus 10 dp, so adding 10 dp puts
        // this view's top level with handLocationWestLeft.y.
        bidPartnerLayoutParams.topMargin = (int)(PlayerNameWestDefaultPosition.y + 10 * dipScalar);
        bidViewWest.setLayoutParams(bidPartnerLayoutParams);

        bidViewNorth = (BidView) findViewById(R.id.bidview_north);
        bidViewNorth.isNorthSouth = true;
        if (isTablet)
        {
            bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
            bidPartnerLayoutParams.leftMargin = (int)(handLocationNorthRight.x + 40 * dipScalar);
            bidPartnerLayoutParams.topMargin = (int)(35 * dipScalar);
            bidViewNorth.setLayoutParams(bidPartnerLayoutParams);
        }
        else
        {
            bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
            bidPartnerLayoutParams.leftMargin = (int)(handLocationNorthRight.x + 30 * dipScalar);
            bidPartnerLayoutParams.topMargin = (int)(25 * dipScalar);
            bidViewNorth.setLayoutParams(bidPartnerLayoutParams);
        }

        bidViewEast = (BidView) findViewById(R.id.bidview_east);
        bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
        // The left edge is 87 dp from the right side, so the 70 dp view ends 17 dp short of the
        // edge.
        bidPartnerLayoutParams.leftMargin = (int)(screenSizeWidth - 32 * dipScalar - 55 * dipScalar);
        bidPartnerLayoutParams.topMargin = (int)(handLocationEastLeft.y - 5 * dipScalar);
        bidViewEast.setLayoutParams(bidPartnerLayoutParams);

        // Find reference to view
        selectTrumpView = (View) findViewById(R.id.select_trump_view);

        // Find reference to view
        trumpIndicator = (View) findViewById(R.id.trump_indicator);
        trumpIndicatorImageView = (ImageView) findViewById(R.id.trump_indicator_image);
        RelativeLayout.LayoutParams trumpIndicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trumpIndicatorLayoutParams.leftMargin = (int) trumpIndicatorPosition.x;
        trumpIndicatorLayoutParams.topMargin = (int) trumpIndicatorPosition.y;
        trumpIndicator.setLayoutParams(trumpIndicatorLayoutParams);

        // Find references to MeldScoreView
        meldScoreViewSouth = (MeldScoreView) findViewById(R.id.meldscoreview_south);
        // North and south views are flagged true, east and west false.
        meldScoreViewSouth.SetIsNorthSouth(true);
        meldScoreViewWest = (MeldScoreView) findViewById(R.id.meldscoreview_west);
        meldScoreViewWest.SetIsNorthSouth(false);
        meldScoreViewNorth = (MeldScoreView) findViewById(R.id.meldscoreview_north);
        meldScoreViewNorth.SetIsNorthSouth(true);
        meldScoreViewEast = (MeldScoreView) findViewById(R.id.meldscoreview_east);
        meldScoreViewEast.SetIsNorthSouth(false);

        roundResultView = findViewById(R.id.round_result_view);
        gameOverView = (GameOverView) findViewById(R.id.game_over);

        // Prepare shadow overlay for main menu
        menuMainShadowView = (RelativeLayout) findViewById(R.id.menu_main_shadow);
        findViewById(R.id.menu_main).addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // The shadow is resized to the menu's laid-out bounds after every layout pass, so
                // it follows the menu's size as it changes.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuMainShadowView.setLayoutParams(layoutParams);
            }
        });

        // Prepare shadow overlay for choose difficulty
        menuChooseDifficultyShadowView = (RelativeLayout) findViewById(R.id.menu_difficulty_shadow);
        findViewById(R.id.menu_difficulty).addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // The difficulty shadow tracks its menu's laid-out size in the same way.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuChooseDifficultyShadowView.setLayoutParams(layoutParams);
            }
        });

//================================
// Finish card creation
//================================

        // Create all cards referenced in a game
        CreateAllCardViews();

//================================
// Initialize and show proper intro screens
//================================

        if (game.length() > 0)
        {
            // Try to set game state...
            if (LoadSavedGameState(game, true))
            {
                // The loaded state is remembered only after LoadSavedGameState reports success.
                RememberLatestGameState();
                ShowMenuButton();
                HideGameTitle();
            }
        }
        else
        {
            // Show the game title slide up action
            ShowMainMenu(false);
            ShowGameTitle();
        }
    }

};
