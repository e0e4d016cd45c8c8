/*
 * Runs the Pinochle table for one human (South) and three computer players. onCreate loads the
 * settings, places every control in pixels derived from the display density, creates one CardView
 * per card ID, and then either rebuilds a saved game or shows the main menu. A round then moves
 * through callbacks in a fixed order: AnimateDealCardsForRound, bidding through Player.ChooseBid
 * and OnPlayerFinishedChoosingBid, OnContractWon, trump choice and partner passing,
 * CountMeldsForRound, trick play through OnPlayerChosePlayCard and ContinueAnimatingTrickResult,
 * FinishRound with the result view, and finally the next deal or OnGameOver. The steps are chained
 * by Handler.postDelayed and animation listeners, so each step expects the previous animation to
 * be scheduled already. The game, the undo and redo stacks of serialized game strings, the
 * card-view map and the setting fields are shared state, and human decision points save the game
 * and push a state through RememberLatestGameState.
 */
package com.brinotro.pinochleclassic;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity that holds the table's views, layout positions, touch and drag state, menu timings and
 * the saved settings for a game.
 *
 * This activity reads the stored settings, sizes and places the table for phone or tablet, builds
 * the controls, then either restores a saved game or shows the main menu.
 *
 * It hosts the card-style menus (main, rules, difficulty, statistics and settings); each setting
 * is kept in a field here and also saved to SettingsDatabase as a string. It runs each round for
 * one human and three computer players: bidding, trump selection, passing, melds, tricks, claims
 * of the remaining tricks, round scoring, statistics and the result view.
 */
public class MainActivity extends Activity {

    /**
     * Set when ShowThrowInButton fades the throw-in view in and cleared by HideThrowInButton.
     * Because the hide method returns false while the flag is already clear, onThrowInButtonClick
     * ignores a second tap during the fade-out.
     */
    boolean isThrowInViewVisible;
    /**
     * Holds both the throw-in prompt text and its button. ShowThrowInButton rewrites both, based
     * on which team holds the contract, before fading the view in.
     */
    View throwInView;
    /**
     * Guards the accept-meld view the same way: ShowAcceptMeldButton returns early while set, and
     * onAcceptMeldButtonClick proceeds only when HideAcceptMeldButton reports that it actually hid
     * the view.
     */
    boolean isAcceptMeldViewVisible;
    View acceptMeldView;
    /**
     * Screen width in pixels, read from the default display in onCreate. Every horizontal layout
     * and off-screen start position uses it; for example, East's dealt cards start at
     * screenSizeWidth + 100 dp.
     */
    private int screenSizeWidth;
    /**
     * Screen height in pixels with the status bar height already subtracted, so vertical positions
     * such as the South hand line are measured within the usable area.
     */
    private int screenSizeHeight;
    /**
     * True from IndicateTrumpSuit until HideTrumpSuitIndicator. IndicateTrumpSuit(null) skips its
     * slide-in while the flag is set, and the hide method returns early while it is clear.
     */
    private boolean trumpIndicatorIsVisible;
    /**
     * Top-left layout margins of the trump indicator. IndicateTrumpSuit subtracts them from its
     * fly-in coordinates because TranslateAnimation offsets are measured from this resting place.
     */
    private PointF trumpIndicatorPosition;
    private ImageView trumpIndicatorImageView;
    /**
     * Each of these visibility flags makes the matching show or hide method idempotent, so calls
     * repeated from different stages do not restart the animations. They all start false because
     * every one of these views starts hidden.
     */
    private boolean isGameTitleVisible = false;
    private boolean isMenuDifficultyVisible = false;
    private boolean isRoundSimulationsViewVisible = false;
    private boolean isMenuDifficultiesExplainedVisible = false;
    private boolean isRoundResultViewVisible = false;
    private boolean isMainMenuVisible = false;
    private boolean isMenuButtonVisible = false;
    private boolean passCardsButtonIsVisible = false;
    /**
     * Shadow layouts for the main and difficulty menu cards. Layout-change listeners in onCreate
     * resize them to match their cards.
     */
    private RelativeLayout menuMainShadowView, menuChooseDifficultyShadowView;
    /**
     * Horizontal distance in pixels (60 dp) from the undo button to the redo button. Both position
     * animators add it, so redo keeps its place beside undo while the two move together.
     */
    public static float undoRedoButtonSpacing;
    /**
     * Static control positions computed once in onCreate from the hand and trick locations.
     * acceptTrickButtonPosition and undoButtonPosition are top-left margins, whereas
     * hintButtonPosition is a centre point that ShowHintButton offsets by half the button size.
     */
    public static PointF acceptTrickButtonPosition;
    public static PointF undoButtonPosition;
    public static PointF redoButtonPosition;
    public static PointF hintButtonPosition;
    /**
     * Distance in pixels (25 dp) by which a menu shadow rests to the right of and below its card.
     * pushDownMenuCard moves the shadow from this offset to 0, and popUpMenuCard moves it back.
     */
    private float menuShadowOffset;
    /**
     * Buttons built in code: undo and redo in onCreate, hint and pass-cards lazily on their first
     * show. All of them are added to messagesCanvasBelowCards.
     */
    private Button passCardsButton, hintButton, undoButton, redoButton;
    private ImageView passCardsButtonShadow;
    private View selectBidView, selectTrumpView, trumpIndicator, acceptTrickView, submitBidButtonContainer;
    private Button submitBidButton;
    /**
     * One bid badge per seat. The West, North and East badges show computer bids, while the South
     * badge shows the contract when the human wins it.
     */
    private BidView bidViewSouth, bidViewNorth, bidViewWest, bidViewEast ;
    private MeldScoreView meldScoreViewSouth, meldScoreViewNorth, meldScoreViewWest, meldScoreViewEast;
    private RoundSimulationsView roundSimulationsView;
    private View roundResultView;
    private GameOverView gameOverView;
    private ScoreBoard scoreboard;
    /**
     * The card view held by the finger between ACTION_DOWN and ACTION_UP. It is null when no drag
     * is in progress, which turns ACTION_MOVE and ACTION_UP into no-ops.
     */
    private CardView currentDraggedCardView;
    private CardsCanvas cardsCanvas;
    /**
     * Display density in pixels per dp, also copied to CardView.dipScalar. Every dp constant in
     * this class is multiplied by it; for example, 60 dp × 2.0 = 120 px.
     */
    private float dipScalar;
    /**
     * Touch-down coordinates, compared with the ACTION_UP coordinates to decide whether a gesture
     * was a tap.
     */
    private float tapX, tapY;
    /**
     * Vertical offset in pixels (-195 dp) to which the game title slides when shown. HideGameTitle
     * starts from this offset and continues upward.
     */
    private float gameTitleSlideUpPosition;
    /**
     * Where the undo button was last sent, in pixels. Each position animation starts from these
     * values and overwrites them with its target immediately, so the next call starts from the new
     * target.
     */
    private float currentUndoButtonPositionX, currentUndoButtonPositionY;
    /**
     * Finger position minus the card centre at touch-down. Subtracting it on every move keeps the
     * card under the same point of the finger, instead of snapping the card's centre to the touch.
     */
    private float currentDraggedCardViewOffsetX, currentDraggedCardViewOffsetY;
    /**
     * Static anchor points in pixels computed in onCreate. For North and South, Left and Right are
     * the horizontal ends of the hand. For West and East they are the top and bottom ends, which
     * share an x just past the screen edge.
     */
    public static PointF PlayerNameWestDefaultPosition, handLocationSouthLeft, handLocationSouthRight, handLocationNorthLeft, handLocationNorthRight, handLocationWestLeft, handLocationWestRight, handLocationEastLeft, handLocationEastRight;
    /**
     * Centres where each seat's played card lands, arranged around a point at half the width and
     * 40% of the height.
     */
    public static PointF trickDiscardLocationWest, trickDiscardLocationNorth, trickDiscardLocationEast, trickDiscardLocationSouth;
    /**
     * Layout below the card canvas that hosts the code-built buttons: undo, redo, hint, and pass
     * cards with its shadow.
     */
    RelativeLayout messagesCanvasBelowCards;
    /**
     * Maps each card ID to its single CardView. CreateAllCardViews fills it once, and every method
     * that moves a Card looks the view up here, so every Card in Game needs an ID created there.
     */
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    /**
     * Maximum press length in milliseconds for ACTION_UP to count as a tap rather than a drag.
     */
    private long tapDuration = 350;
    /**
     * Squared tap radius: 25 px squared is 625, which is compared with dx² + dy² so no square root
     * is needed. The radius is in raw pixels, not dp.
     */
    private float tapDistanceThreshSquared = 25 * 25;
    private boolean isTablet = false;
    /**
     * System time of the last card pick-up, used by the tap test.
     */
    private long lastTouchDownTime;
    private boolean isHintButtonVisible = false;
    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;
    private boolean isAcceptTrickViewVisible = false;
    private boolean selectTrumpViewIsVisible = false;
    /**
     * True when the card picked up during passing came out of the passing pile. ACTION_UP then
     * applies the pile's drop rules instead of the hand's.
     */
    private boolean currentDraggedCardStartedInPassingPile;
    /**
     * The trick currently being shown. AnimateTrickResult stores it, and
     * ContinueAnimatingTrickResult reads its taker to choose the slide-off direction.
     */
    TrickResult currentTrickResult;
    /**
     * The running game, or null when none is in progress. A null game makes
     * HandleCardCanvasTouches ignore touches and lets the difficulty buttons start a game without
     * the restart dialog.
     */
    private Game game;
    /**
     * Skill level chosen while the restart confirmation dialog is open. The dialog's Yes button
     * starts a game at this level.
     */
    private Skill desiredGameSkillLevel;
    /**
     * Menu animation timings in milliseconds, followed by the 0.9 scale of a pressed-down menu
     * card.
     */
    private long menuPressDuration = 300;
    /**
     * True while a submenu (difficulty, statistics, rules or settings) is open over the main menu.
     * It blocks the main menu's close button and makes HideMainMenu send the card away at its
     * pressed scale.
     */
    private boolean isMainMenuPressedDown;
    private float menuPressDownScale = 0.9f;
    private long menuCardAppearDuration = 400;
    private long menuCardAlphaDuration = 100;
    private long menuCardDisappearDuration = 400;
    private long menuCardDisappearAlphaDuration = 400;
    /**
     * Set once the lazily created pass-cards button and its shadow have been added to
     * messagesCanvasBelowCards, so later shows only animate them.
     */
    private boolean passCardsButtonIsAddedToView;
    /**
     * Same add-once flag for the hint button.
     */
    private boolean hintButtonIsAddedToView;
    /**
     * Stack of serialized game strings. Its last entry is the state being played, so an undo needs
     * at least two entries and the bottom entry cannot be undone.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    /**
     * States popped by undo, newest last. RememberLatestGameState clears this stack because a new
     * move makes these states unreachable.
     */
    private ArrayList<String> redoGameStates = new ArrayList<String>();
    /**
     * Counter bubble of the latest trick, kept so it can be slid away when the trick is accepted
     * or a new stage starts.
     */
    CardsCanvasTrickScoreBubble currentTrickScoreBubble;
    /**
     * Index of the player whose turn it is to bid. It only grows and is used modulo 4; for
     * example, 5 % 4 = 1 is West.
     */
    int currentBiddingPlayerIndex;
    /**
     * The bid currently offered on the submit button, in base units. The button text multiplies it
     * by 10 when scores are shown in tens.
     */
    private int currentBid;

    /**
     * Settings spinners. Each listener compares the selection with its setting field and saves
     * only on a change, so a selection callback for the value already held writes nothing.
     */
    private Spinner TrickTakingSpeedSpinner,TrickTakingDisplaySpinner, BiddingSpeedSpinner, MinimumBidSpinner, WinningScoreSpinner, PreferredDifficultySpinner, PassingCardsCountSpinner, DeckCountSpinner;
    /**
     * Minimum bid choices 1 through 64 in base units; spinner position i holds the value i + 1.
     */
    private List<Integer> MinimumBidOptions;
    /**
     * Winning score choices in base units. The spinner text multiplies them by 10 when that
     * display setting is on.
     */
    private List<Integer> WinningScoreOptions;
    private int settingMinimumBid;
    private int winningScore;
    /**
     * These fields mirror SettingsDatabase values so the game code can read them without opening
     * the database.
     */
    private boolean settingTheRestAreMine;
    private boolean settingShowAds;
    private boolean settingSortCardsLeftToRight;
    private int settingCardColor;
    private int settingBoardColor;
    private int settingPreferredDifficulty;
    private int settingTrickTakingSpeed;
    private int settingBiddingSpeed;
    private int settingTrickTakingDisplay;
    private int settingPassingCardsCount;

    private int settingDeckCount;
    private boolean settingShowUndoButton;
    private boolean settingScoreInMultiplesOfTen;
    private boolean settingShowHintButton;
    /**
     * Shared database instance. Several methods create it on first use and open and close it
     * around each access; other methods use a local SettingsDatabase instead.
     */
    private SettingsDatabase m_settingsDatabase;

    /* Advert */

    private InterstitialAd mInterstitialAd;
    /**
     * Makes initializeMobileAdsSdk run once. Both the consent callback and onCreate may call it,
     * and getAndSet returns true for every call after the first.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Builds the whole table once, in this order: consent and ads, screen sizing, settings and
     * their spinners, card images and positions, the code-built controls, all card views, and
     * finally either the saved game or the main menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

//================================
// Request ad consent
//================================

        // Google GDPR/CCPA Consent Management Platform
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();
        // Consent request with default debug settings and the under-age tag off. Its result
        // decides whether initializeMobileAdsSdk may run.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings).setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. On success it loads and shows the consent form only if
        // one is required, and the completion callback initializes ads if requests are now
        // allowed. On failure the error is only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                // A form error is logged under a fixed tag; it does not stop the
                                // canRequestAds check that follows.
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
            // Consent stored by an earlier run allows ads right away. If the callback above also
            // succeeds later, the AtomicBoolean keeps the SDK from being initialized twice.
            initializeMobileAdsSdk();
        }

//================================
// Allow activity to be started with any screen size
//================================

        DisplayMetrics metrics = new DisplayMetrics();
        // The metrics provide the raw pixel size and the density used for the tablet test.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Get status bar height and adjust the height
        int statusBarHeight = getStatusBarHeight();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels - statusBarHeight;//Subtract status bar height
        // Converting to dp makes the tablet test independent of density. For example, 1080×1920 px
        // at density 3 with a 72 px status bar is 360×616 dp, smallest side 360, so a phone;
        // 1600×2560 px at density 2 is 800 dp wide, so a tablet.
        float dpWidth = screenWidth / metrics.density;
        float dpHeight = screenHeight / metrics.density;
        float smallestWidth = Math.min(dpWidth, dpHeight);
        isTablet = smallestWidth >= 720;

//================================
// Perform default activity task...
//================================
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Removing the window background leaves the layout's board image as the only background
        // drawn.
        getWindow().setBackgroundDrawable(null);

        // Open or create settings db
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

//================================
// Initialize screen settings
//================================

        // See if ads are to be shown
        settingShowAds = m_settingsDatabase.getSetting("ShowAds").equals("1");

        // Get saved game state
        String savedGameState = m_settingsDatabase.getSetting("CurrentGame");

        // Look for settings that can change...
        settingShowHintButton = m_settingsDatabase.getSetting("Hints").equals("1");
        SetShowHintsButtonSetting(settingShowHintButton);
        settingShowUndoButton = m_settingsDatabase.getSetting("Undo").equals("1");
        SetShowUndoButtonSetting(settingShowUndoButton);
        settingSortCardsLeftToRight = m_settingsDatabase.getSetting("SortLeftToRight").equals("1");
        SetSortCardsLeftToRightSetting(settingSortCardsLeftToRight);
        settingTheRestAreMine = m_settingsDatabase.getSetting("TheRestAreMine").equals("1");
        SetTheRestAreMineSetting(settingTheRestAreMine);
        settingScoreInMultiplesOfTen = m_settingsDatabase.getSetting("ScoreMultiplier").equals("1");
        SetScoreInMultiplesOfTenSetting(settingScoreInMultiplesOfTen);

//================================
// Restore / Default game settings...
//================================
        // Game deck count setting
        List<String> items = new ArrayList<String>();
        // Deck count is stored as the spinner index: 0 for a single deck, 1 for a double deck.
        // UpdateStatisticsMenu and StartAGameWithSkillLevel both test for 1.
        items.add("Single");
        items.add("Double");
        ArrayAdapter<String> deckCountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_custom, items);
        deckCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DeckCountSpinner = (Spinner) findViewById(R.id.settingDeckCountSpinner);
        DeckCountSpinner.setAdapter(deckCountAdapter);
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
                // On a real change, the new count is saved and the minimum bid and passing count
                // are reset to that deck's defaults.
                int deckCount = DeckCountSpinner.getSelectedItemPosition(); //Index is deck count setting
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
        // Winning scores in base units. The stored WinningScore setting is one of these values,
        // not a spinner index.
        WinningScoreOptions.add(100);
        WinningScoreOptions.add(150);
        WinningScoreOptions.add(200);
        WinningScoreOptions.add(250);
        WinningScoreOptions.add(300);
        WinningScoreOptions.add(500);
        WinningScoreOptions.add(1000);

        List<String> winningScoreOptionsTextList = new ArrayList<String>();
        // Multiplying the loop variable changes only the text. The options list keeps base units,
        // so 250 is shown as "2500" but stays 250.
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
        // indexOf maps the stored score back to a spinner position; for example, 200 maps to
        // position 2.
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
                // The position indexes WinningScoreOptions, so position 4 saves 300 however the
                // text is scaled.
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
        // Index 0 is Normal and 1 is Fast. Bid views are told to animate quickly when the index is
        // 1.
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
        // Fills 1 through 64 (the counter stops before 65), giving 64 choices.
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
        // For these options indexOf(value) equals value - 1; for example, a stored 20 selects
        // position 19.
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
                // Converts the position back to the base bid before comparing; for example,
                // position 49 gives 50.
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
        // Choices "0" to "4". A count of 0 turns the passing phase off in OnContractWon and
        // OnPlayerChoseTrumpSuit.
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
                // Parses the item text, which equals its position in this list.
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
        // Index 0 is Slow, 1 Normal and 2 Fast. Slow waits for the accept-trick button, Fast moves
        // played cards in 100 ms, and ContinueAnimatingTrickResult takes its timings from this
        // value.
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
        // Index 0 is None, 1 Round Total and 2 Counters; the index is passed unchanged to
        // CardsCanvas.UpdatePlayerRoundScore.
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
        // Index 0 (Prompt) asks for a difficulty each time. Indexes 1 Easy, 2 Standard and 3 Pro
        // let startGameButtonClick start a game directly.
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
        // Only a nonzero colour is applied here. With 0, the board and its highlight frames stay
        // as the layout defines them.
        if (settingBoardColor != 0)
            SetBoardColor(settingBoardColor);

        //Card color setting
        settingCardColor = Integer.parseInt(m_settingsDatabase.getSetting("CardColor"));
        // The card colour is always applied, because it sets the static card-back bitmap that
        // every CardView draws.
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
                // Long-pressing the settings title flips the ads setting and colours the title
                // green or red to show the new state.
                ToggleShowAds();
                return true;
            }
        });

//================================
// Get display screen size
//================================

        Display display = getWindowManager().getDefaultDisplay();
        // The same usable size as above, kept in pixels for all layout maths.
        screenSizeWidth = display.getWidth(); //x
        screenSizeHeight = display.getHeight() - statusBarHeight; //y

//================================
// Load card bitmaps into memory
//================================

        CardView.dipScalar = dipScalar = getApplicationContext().getResources().getDisplayMetrics().density;
        // Card size is half of 114×159 dp, i.e. 57×79.5 dp; at density 2 that is 114×159 px.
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

            handLocationNorthLeft = new PointF((screenSizeWidth - 120 * dipScalar) * 0.5f, -20 * dipScalar);
            handLocationNorthRight = new PointF(handLocationNorthLeft.x + 120 * dipScalar, -20 * dipScalar);

            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, (screenSizeHeight - 120 * dipScalar) * 0.5f + 20 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 120 * dipScalar);

            handLocationWestLeft = new PointF(-20 * dipScalar, (screenSizeHeight - 120 * dipScalar) * 0.5f + 20 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 120 * dipScalar);

            // Control positions...
            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y - 83 * dipScalar);
            // This is the top-left corner of the 55×40 dp undo button. Subtracting half its size
            // puts the button's centre 25 dp right of the South hand's left end and 83 dp above
            // the hand line.
            undoButtonPosition = new PointF(handLocationSouthLeft.x + 25 * dipScalar - (55 * dipScalar) * 0.5f, handLocationSouthRight.y - 83 * dipScalar - (40 * dipScalar) * 0.5f);
            undoRedoButtonSpacing = 60 * dipScalar;
            // Redo sits one spacing (60 dp) to the right of undo, at the same height.
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            // Trump indicator margins: 130 dp in from the right edge and 3 dp from the top.
            trumpIndicatorPosition = new PointF(screenSizeWidth - 130 * dipScalar, 3 * dipScalar);

            // Get player name default position...
            PlayerNameWestDefaultPosition = new PointF(32 * dipScalar, handLocationWestLeft.y - 10 * dipScalar);

            // Get trick taking positions...
            trickDiscardLocationSouth = new PointF(screenSizeWidth * 0.5f, (screenSizeHeight * 0.4f) + (CardView.Height * 0.6f));
            trickDiscardLocationWest = new PointF((screenSizeWidth * 0.5f) - (CardView.Width) - 15 * dipScalar, screenSizeHeight * 0.4f);
            trickDiscardLocationNorth = new PointF(screenSizeWidth * 0.5f, screenSizeHeight * 0.4f - (CardView.Height * 0.6f));
            trickDiscardLocationEast = new PointF((screenSizeWidth * 0.5f) + (CardView.Width) + 15 * dipScalar, screenSizeHeight * 0.4f);
            // The accept-trick button rests 45 dp below the East slot.
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);
        }
        else
        {
            // Hand positions...
            handLocationSouthLeft = new PointF(50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 50 * dipScalar, screenSizeHeight - 35 * dipScalar);

            handLocationNorthLeft = new PointF(250 * dipScalar, -20 * dipScalar);
            handLocationNorthRight = new PointF(screenSizeWidth - 250 * dipScalar, -20 * dipScalar);

            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, (screenSizeHeight - 60 * dipScalar) * 0.5f - 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 60 * dipScalar);

            handLocationWestLeft = new PointF(-20 * dipScalar, (screenSizeHeight - 60 * dipScalar) * 0.5f);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 60 * dipScalar);

            // Control positions...
            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y - 83 * dipScalar);
            undoButtonPosition = new PointF(handLocationSouthLeft.x + 25 * dipScalar - (55 * dipScalar) * 0.5f, handLocationSouthRight.y - 83 * dipScalar - (40 * dipScalar) * 0.5f);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            // On phones the indicator sits 120 dp in from the right edge instead of 130 dp.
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
        // Marks this canvas as the table's main canvas.
        cardsCanvas.IsMainCanvas = true;
        // When HandleCardCanvasTouches returns true, the gesture is claimed and the canvas keeps
        // receiving MOVE and UP events for the picked card; false lets the touch pass on.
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
        // The scoreboard starts slid up without animation. It comes down when a game starts or is
        // restored.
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
        RelativeLayout.LayoutParams undoLayoutParams = new RelativeLayout.LayoutParams((int) (55 * dipScalar), (int) (40 * dipScalar));
        // The current position starts at home, so the first call to AdjustUndoRedoButtonPositions
        // or ResetUndoRedoButtonPositions animates from the right place.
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
        // Redo starts hidden and disabled the same way; only OnUndoButtonPressed shows it.
        isRedoButtonVisible = false;
        AlphaAnimation redoAlphaAnimation = new AlphaAnimation(0f, 0f);
        redoAlphaAnimation.setDuration(0);
        redoAlphaAnimation.setFillAfter(true);
        redoButton.setEnabled(false);
        redoButton.startAnimation(redoAlphaAnimation);
        messagesCanvasBelowCards.addView(redoButton);

        // The margins put the view's top-left corner at the position computed for the current
        // device class.
        acceptTrickView = (View) findViewById(R.id.accept_trick_view); // Get reference to accept trick view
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
        // Animations target the container, so the button and its frame shake or scale together.
        submitBidButtonContainer = (View) findViewById(R.id.select_bid_submit_button_container);//The actual container

        // Position the bid view of each player
        bidViewSouth = (BidView) findViewById(R.id.bidview_south);
        // isNorthSouth is set only on the South and North badges.
        bidViewSouth.isNorthSouth = true;
        RelativeLayout.LayoutParams bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
        // South badge: 70×60 dp, left edge 162.5 dp left of the screen centre (130 dp plus half of
        // 65 dp), top 147 dp above the hand line.
        bidPartnerLayoutParams.leftMargin = (int)(screenSizeWidth * 0.5f - 130 * dipScalar - 65 * 0.5 * dipScalar);
        bidPartnerLayoutParams.topMargin = (int)(handLocationSouthLeft.y - 120 * dipScalar - 27 * dipScalar);
        bidViewSouth.setLayoutParams(bidPartnerLayoutParams);

        bidViewWest = (BidView) findViewById(R.id.bidview_west);
        bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
        // West badge: 27 dp from the left, 10 dp below the West name position.
        bidPartnerLayoutParams.leftMargin = (int)(27 * dipScalar);
        bidPartnerLayoutParams.topMargin = (int)(PlayerNameWestDefaultPosition.y + 10 * dipScalar);
        bidViewWest.setLayoutParams(bidPartnerLayoutParams);

        bidViewNorth = (BidView) findViewById(R.id.bidview_north);
        bidViewNorth.isNorthSouth = true;
        if (isTablet)
        {
            bidPartnerLayoutParams = new RelativeLayout.LayoutParams((int)(70 * dipScalar), (int)(60 * dipScalar));
            // The North badge sits just right of North's hand: 40 dp beyond it on tablets, 30 dp
            // on phones, near the top edge.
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
        // East badge: its left edge is 87 dp in from the screen's right side, and its top is 5 dp
        // above the top of East's hand span.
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
        // These margins are the indicator's resting place; the animations in IndicateTrumpSuit and
        // HideTrumpSuitIndicator are offsets from here.
        trumpIndicator.setLayoutParams(trumpIndicatorLayoutParams);

        // Find references to MeldScoreView
        meldScoreViewSouth = (MeldScoreView) findViewById(R.id.meldscoreview_south);
        // Seat orientation flag for each meld view: true for South and North, false for West and
        // East.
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
        // Whenever the main menu is laid out, its shadow gets the same width and height and is
        // also centred, so the animated offset is the only difference between the two.
        findViewById(R.id.menu_main).addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuMainShadowView.setLayoutParams(layoutParams);
            }
        });

        // Prepare shadow overlay for choose difficulty
        menuChooseDifficultyShadowView = (RelativeLayout) findViewById(R.id.menu_difficulty_shadow);
        // Same size matching for the difficulty menu's shadow.
        findViewById(R.id.menu_difficulty).addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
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

        if (savedGameState.length() > 0)
        {
            // Try to set game state...
            if (LoadSavedGameState(savedGameState, true))
            {
                // The restored state is the base of the undo stack, so nothing before it can be
                // undone.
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


	/**
	 * Flips the ads flag, saves it at once, and colours the settings title as feedback: green for
	 * on, red for off.
	 */
	private void ToggleShowAds() {
		this.settingShowAds = !this.settingShowAds;

		if (this.m_settingsDatabase == null)
			this.m_settingsDatabase = new SettingsDatabase(this);
		this.m_settingsDatabase.open();
		this.m_settingsDatabase.putSetting("ShowAds", this.settingShowAds ? "1" : "0");
		this.m_settingsDatabase.close();

		findViewById(R.id.menu_settings_title).setBackgroundColor(this.settingShowAds ? Color.GREEN : Color.RED);
	}

	/**
	 * Rebuilds the game from a serialized string, arranges the table for its stage, and resumes
	 * the waiting prompt. Returns true on success. An unknown stage or any exception shows the
	 * main menu and title and returns false. animationless is true for the start-up load and false
	 * for undo and redo.
	 */
	private boolean LoadSavedGameState(String gameStateData, boolean animationless) {
		try {
			// Parsing can throw; the catch below turns any failure into a return to the main menu.
			this.game = new Game(gameStateData);

			this.scoreboard.InitializeGame(this.game, this.dipScalar, this.cardsCanvas, this.settingScoreInMultiplesOfTen);
			this.scoreboard.SlideDown();
			this.scoreboard.setVisibility(View.VISIBLE);
			this.scoreboard.setAlpha(1.0f);

			// Player info views are created only on the start-up load; undo and redo keep the ones
			// already on the canvas.
			if (animationless) {
				this.cardsCanvas.CreatePlayerInfoViews(this.game, this.dipScalar, this.screenSizeWidth, this.screenSizeHeight, this.isTablet);
			}

			// Bidding resumes with the human to bid: views from later stages are cleared, the
			// hands are laid out without animation, and the computer bid badges are restored.
			if (this.game.stage == Stage.ChoosingBid) {
				// ------------- CLEAR RELEVANT VIEWS -------------
				HideSelectTrumpView();

				HideTrumpSuitIndicator();
				this.cardsCanvas.ClearAllPassingBaseViews();
				this.cardsCanvas.ClearAllMessages();

				HidePassCardsButton();
				this.bidViewSouth.Hide();
				this.meldScoreViewWest.Hide();
				this.meldScoreViewEast.Hide();
				this.meldScoreViewNorth.Hide();
				this.meldScoreViewSouth.Hide();
				// Duration 0 moves undo and redo straight back to their home positions.
				ResetUndoRedoButtonPositions(0);

				HideAcceptMeldButton();
				HideThrowInButton();
				this.cardsCanvas.ResetPlayerNamePositions(300L);

				HideRoundResultView();
				this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

				// ------------- ARRANGE SCREEN ELEMENTS -------------
				// arrange player hand cardviews
				for (int i = 3; i >= 0; i--) {
					Player player = this.game.players.get(i);

					if (player.position == PlayerPosition.South) {
						for (Card facecard : player.cards) {
							CardView cardview = this.cardIDtoCardView.get(facecard.CardID);
							cardview.SetShaded(false);
							cardview.isTouchActive = false;
							// Turned face up with duration 0. South's cards stay inactive until a
							// stage enables touch.
							cardview.FlipCardUp(false, 0);
						}
					}
					AnimatePlayerHandCardsIntoPosition(player, false, 0L);
				}

				// ------------- INITIALIZE BIDDERS WITH PRIOR BIDS
				// find highest bidder
				for (int i = 1; i < 4; i++) {
					Player player = this.game.players.get(i);

					if (player.currentRoundBid > 0) {
						if (this.game.currentHighestBidder == null || this.game.currentHighestBidder.currentRoundBid < player.currentRoundBid) {
							this.game.currentHighestBidder = player;
						}
					}
				}

				BidView bidview;
				for (int i = 1; i < 4; i++) {
					Player player = this.game.players.get(i);
					bidview = this.bidViewSouth;

					// Players 1, 2 and 3 are West, North and East.
					switch (i) {
					case 1:
						bidview = this.bidViewWest;
						break;
					case 2:
						bidview = this.bidViewNorth;
						break;
					case 3:
						bidview = this.bidViewEast;
						break;
					}

					// Players whose currentRoundMaximumBid is not positive (it is reset to -1 each
					// deal) get no badge. The others show their last bid or pass, at full
					// brightness when leading.
					if (player.currentRoundMaximumBid > 0) {
						bidview.UpdateBid(player.currentRoundBid, player.currentRoundBidIsPass, this.settingScoreInMultiplesOfTen, true, this.settingBiddingSpeed == 1);
						bidview.UpdateBrightness((this.game.currentHighestBidder.position.IntValue() == i));
					} else {
						bidview.Hide();
					}
				}

				Player player = this.game.players.get(0);
				// The human's pass flag is cleared before ChooseBid so that the human is asked for
				// a bid.
				player.currentRoundBidIsPass = false;

				// ------------- NOTIFY PLAYER -------------
				this.currentBiddingPlayerIndex = 0;
				// Index 0 makes the human the current bidder; OnPlayerFinishedChoosingBid
				// continues from this index.
				player.ChooseBid(this.game, this, this.settingBiddingSpeed, this.settingMinimumBid, this.settingPassingCardsCount);
			}

			else if (this.game.stage == Stage.ChoosingTrumpSuit) {
				this.selectBidView.setVisibility(View.GONE);

				// ------------- CLEAR CARD COVERVIEWS -------------
				HideTrumpSuitIndicator();
				this.cardsCanvas.ClearAllPassingBaseViews();
				this.cardsCanvas.ClearAllMessages();

				HidePassCardsButton();
				this.UpdateShowHintButton();

				// ------------- ARRANGE SCREEN ELEMENTS -------------
				// arrange player hand cardviews
				for (int i = 3; i >= 0; i--) {
					Player player = this.game.players.get(i);

					if (player.position == PlayerPosition.South) {
						for (Card facecard : player.cards) {
							CardView cardview = this.cardIDtoCardView.get(facecard.CardID);
							cardview.SetShaded(false);
							cardview.isTouchActive = false;
							cardview.FlipCardUp(true, System.currentTimeMillis());
						}
					}
					// The hands move with a 300 ms animation, because undo can reach this stage
					// with cards elsewhere on the table.
					AnimatePlayerHandCardsIntoPosition(player, true, 300L);
				}

				// ------------- SHOW BID WINNER INFO ------------
				// show bid contract info
				this.game.currentHighestBidder = this.game.players.get(this.game.bidWinner);

				this.bidViewWest.Hide();
				this.bidViewNorth.Hide();
				this.bidViewEast.Hide();

				this.bidViewSouth.UpdateBid(this.game.currentHighestBidder.currentRoundBid, false, this.settingScoreInMultiplesOfTen, true, false);
				this.bidViewSouth.UpdateBrightness(true);
				this.bidViewSouth.UpdateIsContract();

				// The contract badge rises 200 dp while growing from nothing over 800 ms with
				// overshoot, after a 200 ms start delay.
				AnimationSet animation = new AnimationSet(true);
				animation.setInterpolator(new OvershootInterpolator(2.0f));

				TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 200 * this.dipScalar, Animation.ABSOLUTE, 0);
				translate.setDuration(800L);
				translate.setFillAfter(true);

				Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(800L);
				scaleAnimation.setFillAfter(true);

				animation.addAnimation(scaleAnimation);
				animation.addAnimation(translate);
				animation.setStartOffset(200L);
				this.bidViewSouth.startAnimation(animation);

				PromptPlayerToSelectTrumpSuit();
			} else if (this.game.stage == Stage.ChoosingPassCards) {
				// ------------- CLEAR RELEVANT VIEWS/DATA -------------
				HideSelectTrumpView();
				this.selectBidView.setVisibility(View.GONE);

				ResetUndoRedoButtonPositions(300L);

				HideAcceptMeldButton();
				HideThrowInButton();
				this.meldScoreViewSouth.Hide();
				this.meldScoreViewWest.Hide();
				this.meldScoreViewNorth.Hide();
				this.meldScoreViewEast.Hide();

				this.cardsCanvas.ResetPlayerNamePositions(300L);

				// ------------- DISPLAY TRUMP SUIT ----------------
				IndicateTrumpSuit(null);

				// ------------- ARRANGE SCREEN ELEMENTS -------------
				// arrange player hand cardviews
				for (int i = 3; i >= 0; i--) {
					Player player = this.game.players.get(i);

					if (player.position == PlayerPosition.South) {
						for (Card facecard : player.cards) {
							CardView cardview = this.cardIDtoCardView.get(facecard.CardID);
							// Hand cards become touchable so they can be dragged to the passing
							// slots.
							cardview.isTouchActive = true;

							cardview.SetShaded(false);
							cardview.FlipCardUp(true, System.currentTimeMillis());
						}
					}
					AnimatePlayerHandCardsIntoPosition(player, true, 300L);
				}

				// ------------- SHOW BID WINNER INFO ------------
				if (this.game.bidWinner == 0) {
					this.game.currentHighestBidder = this.game.players.get(this.game.bidWinner);

					this.bidViewWest.Hide();
					this.bidViewNorth.Hide();
					this.bidViewEast.Hide();

					this.bidViewSouth.UpdateBid(this.game.currentHighestBidder.currentRoundBid, false, this.settingScoreInMultiplesOfTen, true, false);
					this.bidViewSouth.UpdateBrightness(true);
					this.bidViewSouth.UpdateIsContract();

					AnimationSet animation = new AnimationSet(true);
					animation.setInterpolator(new OvershootInterpolator(2.0f));

					TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 200 * this.dipScalar, Animation.ABSOLUTE, 0);
					translate.setDuration(800L);
					translate.setFillAfter(true);

					Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(800L);
					scaleAnimation.setFillAfter(true);

					animation.addAnimation(scaleAnimation);
					animation.addAnimation(translate);
					animation.setStartOffset(200L);
					this.bidViewSouth.startAnimation(animation);
				} else {
					// North's badge shows the bid of currentHighestBidder as the contract.
					this.bidViewNorth.UpdateBid(this.game.currentHighestBidder.currentRoundBid, false, this.settingScoreInMultiplesOfTen, true, false);
					this.bidViewNorth.UpdateBrightness(true);
					this.bidViewNorth.UpdateIsContract();
					this.bidViewNorth.Show();

					this.bidViewWest.Hide();
					this.bidViewEast.Hide();
				}

				PromptPlayerToChoosePassingCards();
			} else if (this.game.stage == Stage.AcceptingMelds) {
				this.selectBidView.setVisibility(View.GONE);

				// ------------- CLEAR CARD COVERVIEWS -------------
				this.cardsCanvas.ClearAllPassingBaseViews();
				this.cardsCanvas.ClearAllMessages();

				HidePassCardsButton();
				HideHintButton();

				// ------------- DISPLAY TRUMP SUIT ----------------
				IndicateTrumpSuit(null);

				HideAcceptTrickButton();

				// remove prior totals
				if (this.currentTrickScoreBubble != null) {
					this.currentTrickScoreBubble.SlideUpAfterPause();
					this.currentTrickScoreBubble = null;
				}

				this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);
				this.cardsCanvas.ResetPlayerNamePositions(300L);

				// ------------- ARRANGE SCREEN ELEMENTS -------------
				// arrange player hand cardviews
				for (int i = 3; i >= 0; i--) {
					Player player = this.game.players.get(i);

					if (player.position == PlayerPosition.South) {
						for (Card facecard : player.cards) {
							CardView cardview = this.cardIDtoCardView.get(facecard.CardID);
							cardview.isTouchActive = false;

							cardview.SetShaded(false);
							cardview.FlipCardUp(true, System.currentTimeMillis());
						}
					}
					AnimatePlayerHandCardsIntoPosition(player, true, 300L);
				}

				// ------------- SHOW MELDS -----------
				if (animationless == true) {
					CountMeldsForRound(false);
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CountMeldsForRound(false);
						}
					}, 350L);
				}
			} else if (this.game.stage == Stage.ChoosingTrickCard) {
				// ------------- DISPLAY TRUMP SUIT ----------------
				IndicateTrumpSuit(null);

				// ------------- CLEAR RELEVANT VIEWS/DATA -------------
				ResetUndoRedoButtonPositions(300L);

				this.cardsCanvas.ResetPlayerNamePositions(300L);
				this.cardsCanvas.ClearAllMessages();
				HideAcceptMeldButton();
				HideThrowInButton();
				this.meldScoreViewSouth.Hide();
				this.meldScoreViewWest.Hide();
				this.meldScoreViewNorth.Hide();
				this.meldScoreViewEast.Hide();
				HideAcceptTrickButton();

				// remove prior totals
				if (this.currentTrickScoreBubble != null) {
					this.currentTrickScoreBubble.SlideUpAfterPause();
					this.currentTrickScoreBubble = null;
				}

				// Called once per team: true for North–South, false for East–West.
				this.cardsCanvas.UpdatePlayerRoundScore(this.game, true, this.dipScalar, 0L, this.settingScoreInMultiplesOfTen, this.settingTrickTakingDisplay);
				this.cardsCanvas.UpdatePlayerRoundScore(this.game, false, this.dipScalar, 0L, this.settingScoreInMultiplesOfTen, this.settingTrickTakingDisplay);

				HideRoundResultView();

				// ------------- ARRANGE SCREEN ELEMENTS -------------
				if (animationless == false) {
					// hide all cardviews; the trick cards are shown again below
					for (CardView cardview : this.cardIDtoCardView.values()) {
						cardview.isHidden = true;
					}
				}

				// show trick cards, in their position, with small animation
				long now = System.currentTimeMillis();
				// animationless gives 0 ms moves, and isFaceUp is passed to the rotate and flip
				// calls below.
				long animationDuration = animationless ? 0L : 300L;
				boolean isFaceUp = !animationless;

				// the most recent trick card goes east, then north, then west
				int discardSlot = 0;
				// With South next to play, the cards already on the trick were played by West,
				// North and East in that order, so the newest belongs to East. For example, two
				// cards [North, East] put East's card in slot 0 and North's in slot 1.
				for (int index = this.game.trickCards.size() - 1; index >= 0; index--) {
					Card card = this.game.trickCards.get(index);

					CardView cardview = this.cardIDtoCardView.get(card.CardID);
					cardview.isHidden = false;

					cardview.Rotate(isFaceUp, 0, now, animationDuration);
					cardview.FlipCardUp(isFaceUp, now);

					switch (discardSlot) {
					case 0:
						cardview.AnimateTranslation(now, animationDuration, trickDiscardLocationEast.x, trickDiscardLocationEast.y, new DecelerateInterpolator());
						break;
					case 1:
						cardview.AnimateTranslation(now, animationDuration, trickDiscardLocationNorth.x, trickDiscardLocationNorth.y, new DecelerateInterpolator());
						break;
					case 2:
						cardview.AnimateTranslation(now, animationDuration, trickDiscardLocationWest.x, trickDiscardLocationWest.y, new DecelerateInterpolator());
						break;
					}
					discardSlot++;
				}

				// arrange player hand cardviews
				for (int i = 3; i >= 0; i--) {
					Player player = this.game.players.get(i);

					if (player.position == PlayerPosition.South) {
						for (Card facecard : player.cards) {
							CardView cardview = this.cardIDtoCardView.get(facecard.CardID);
							cardview.isTouchActive = false;

							cardview.FlipCardUp(isFaceUp, now);
						}
					}

					AnimatePlayerHandCardsIntoPosition(player, isFaceUp, animationDuration);
				}

				// Sets up legal-card shading and the ChoosingTrickCard stage for the human's turn.
				PromptPlayerToPlayCard();
			} else if (this.game.stage == Stage.AcceptingRoundScores) {
				this.selectBidView.setVisibility(View.GONE);

				// ------------- CLEAR CARD COVERVIEWS -------------
				HideThrowInButton();
				HideAcceptMeldButton();

				this.meldScoreViewSouth.Hide();
				this.meldScoreViewWest.Hide();
				this.meldScoreViewNorth.Hide();
				this.meldScoreViewEast.Hide();

				HideHintButton();
				this.cardsCanvas.ClearAllMessages();

				this.cardsCanvas.ResetPlayerNamePositions((animationless == true) ? 0L : 300L);
				this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

				this.bidViewSouth.Hide();
				this.bidViewWest.Hide();
				this.bidViewNorth.Hide();
				this.bidViewEast.Hide();

				for (CardView cardview : this.cardIDtoCardView.values()) {
					cardview.isHidden = true;
				}

				ShowRoundResultView();
			} else {
				// onto menu page
				ShowMainMenu(false);
				ShowGameTitle();

				return false;
			}
		} catch (Exception ex) {
			ShowMainMenu(false);
			ShowGameTitle();

			return false;
		}

		return true;
	}

	/**
	 * Starts the ads SDK and loads the first interstitial. Both consent paths call this method,
	 * but it runs only once.
	 */
	private void initializeMobileAdsSdk() {
		// Do not call the function twice.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {

			return;
		}

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// The test device list is registered before any request is built, so it applies to the
		// interstitial request that follows.
		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID")
		).build();
		MobileAds.setRequestConfiguration(requestConfiguration);
		requestNewInterstitial();
	}

	/**
	 * Loads one interstitial into mInterstitialAd. When an ad is shown, the next round is dealt
	 * from its dismiss or show-failure callback, because OnFinishedAnimatingUpdateGameScoreboard
	 * returns without dealing in that case.
	 */
	private void requestNewInterstitial() {

		String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

		AdRequest adRequest = new AdRequest.Builder().build();

		// The load is asynchronous; until onAdLoaded runs, the field stays null and rounds are
		// dealt without an ad.
		InterstitialAd.load(this, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(
					InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				Log.i("ContentValues", "onAdLoaded");
				// The callbacks are attached before the ad can be shown; only the dismiss and
				// show-failure callbacks change the game flow.
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						Log.d("ContentValues", "Ad dismissed fullscreen content.");

						// Clearing the reference first keeps the next round end from showing the
						// same ad. A new load starts before the deal.
						mInterstitialAd = null;
						requestNewInterstitial();
						AnimateDealCardsForRound();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						Log.e("ContentValues", "Ad failed to show fullscreen content.");

						// As after a dismissed ad, a new ad is requested and the round is dealt.
						mInterstitialAd = null;
						requestNewInterstitial();
						AnimateDealCardsForRound();
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						Log.d("ContentValues", "Ad recorded an impression.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d("ContentValues", "Ad showed fullscreen content.");
					}

					@Override
					public void onAdClicked() {
						// Called when the ad is clicked.
						Log.d("ContentValues", "Ad was clicked.");
					}
				});
			}

			@Override
			public void onAdFailedToLoad(
					LoadAdError loadAdError) {
				// Handle the error
				Log.d("ContentValues", loadAdError.toString());
				// A failed load leaves the field null, so the next round end requests another ad
				// and deals immediately.
				mInterstitialAd = null;
			}
		});
	}

	// slide the game title into view
	private void ShowGameTitle() {
		// Slides the title from its layout position to gameTitleSlideUpPosition and keeps it
		// there; the flag prevents a second slide while the title is shown.
		if (this.isGameTitleVisible)
			return;

		this.isGameTitleVisible = true;

		View gametitleView = findViewById(R.id.launch_title);
		gametitleView.setVisibility(View.VISIBLE);

		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, this.gameTitleSlideUpPosition);
		translate.setDuration(this.menuCardAppearDuration);
		translate.setFillAfter(true);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		gametitleView.startAnimation(translate);
	}

	/**
	 * Slides the title away while fading it out; does nothing when the title is already hidden.
	 */
	private void HideGameTitle() {
		if (this.isGameTitleVisible == false)
			return;

		this.isGameTitleVisible = false;

		// false means each child animation keeps its own interpolator.
		AnimationSet set = new AnimationSet(false);

		// slide the title up by half the screen height from its shown position while fading it out
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, this.gameTitleSlideUpPosition, Animation.ABSOLUTE, this.gameTitleSlideUpPosition
				- (this.screenSizeHeight / 2));
		// At density 2 with a 1848 px usable height, the title moves from -390 px to -1314 px in
		// 400 ms.
		translate.setDuration(400L);
		translate.setFillAfter(true);
		set.addAnimation(translate);

		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setFillAfter(true);
		alpha.setDuration(400L);
		set.addAnimation(alpha);

		set.setFillAfter(true);
		findViewById(R.id.launch_title).startAnimation(set);
	}

	/**
	 * Depth-first walk that scrolls every ScrollView inside the view back to the top. Children of
	 * a ScrollView are not searched further.
	 */
	private static void ScrollUpAnyScrollViews(ViewGroup view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View v = view.getChildAt(i);

			if (v instanceof ScrollView) {
				((ScrollView) v).fullScroll(ScrollView.FOCUS_UP);
			} else if (v instanceof ViewGroup) {
				ScrollUpAnyScrollViews((ViewGroup) v);
			}
		}
	}

	
	/**
	 * Brings a menu card up from below the screen. The card rises from screenSizeHeight px to 0
	 * over 400 ms and fades in over 100 ms. Its shadow rises along the same path but stops at the
	 * 25 dp offset and stays there through fillAfter.
	 */
	private void animateMenuCardAppear(final View menuCard, final View menuShadow) {
		
		// Reopened menus start scrolled to the top.
		MainActivity.ScrollUpAnyScrollViews((ViewGroup) menuCard);
		
		// A card that pushDownMenuCard disabled earlier is enabled again here, together with all
		// its children.
		setViewAndChildrenEnabled(menuCard, true);
		
		final AnimationSet shadowSet = new AnimationSet(false);
		shadowSet.setFillAfter(true);
		// The shadow keeps its horizontal offset throughout; only its vertical offset travels from
		// the bottom of the screen to menuShadowOffset.
		final TranslateAnimation shadowTranslate = new TranslateAnimation(menuShadowOffset, menuShadowOffset, screenSizeHeight, menuShadowOffset);
		shadowTranslate.setDuration(menuCardAppearDuration);
		shadowTranslate.setFillAfter(true);
		shadowSet.addAnimation(shadowTranslate);
		
		final AlphaAnimation shadowAlpha = new AlphaAnimation(0, 1);
		shadowAlpha.setFillAfter(true);
		shadowAlpha.setDuration(menuCardAlphaDuration);
		shadowSet.addAnimation(shadowAlpha);
		
		// Both views become visible before their animations start; animateMenuCardDisappear sets
		// them GONE when its animations end.
		menuShadow.setVisibility(View.VISIBLE);
		menuShadow.startAnimation(shadowSet);

		
		final AnimationSet cardSet = new AnimationSet(false);
		cardSet.setFillAfter(true);
		
	    final TranslateAnimation translate = new TranslateAnimation(0, 0, screenSizeHeight, 0);
	    translate.setDuration(menuCardAppearDuration);
	    translate.setInterpolator(new AccelerateDecelerateInterpolator());
	    translate.setFillAfter(true);
	    cardSet.addAnimation(translate);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(menuCardAlphaDuration);
        cardSet.addAnimation(alphaAnimation);
        
        menuCard.setVisibility(View.VISIBLE);
        menuCard.startAnimation(cardSet);
     
	}
	
	/**
	 * Sends a menu card and its shadow down past the bottom over 400 ms while fading them out;
	 * each view is set GONE in its animation's end listener. pushedDown keeps the 0.9 scale of a
	 * card that was pressed under a submenu, so it does not jump back to full size as it leaves.
	 */
	private void animateMenuCardDisappear(final View menuCard, final View menuShadow, boolean pushedDown) {
		
		AnimationSet shadowSet = new AnimationSet(false);
		
		final TranslateAnimation shadowTranslate = new TranslateAnimation(menuShadowOffset, menuShadowOffset, menuShadowOffset, screenSizeHeight + menuShadowOffset);
		shadowTranslate.setDuration(menuCardDisappearDuration);
		shadowTranslate.setFillAfter(true);
		shadowSet.addAnimation(shadowTranslate);
		
		final AlphaAnimation shadowAlpha = new AlphaAnimation(1, 0);
		shadowAlpha.setFillAfter(true);
		shadowAlpha.setDuration(menuCardDisappearAlphaDuration);
		shadowSet.addAnimation(shadowAlpha);

		shadowSet.setAnimationListener(new Animation.AnimationListener() {
	        @Override 
	        public void onAnimationStart(Animation animation) {

	        }
	        
	        @Override 
	        public void onAnimationRepeat(Animation animation) {

	        }       
	        
	        @Override 
	        public void onAnimationEnd(Animation animation) {
	        	menuShadow.setVisibility(View.GONE);
	        }
	    });
		
		if (pushedDown) {
			// A zero-length scale with fillAfter holds the pressed size for the whole animation.
			ScaleAnimation scale = new ScaleAnimation(menuPressDownScale, menuPressDownScale, menuPressDownScale, menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(0);
            scale.setFillAfter(true);
            shadowSet.addAnimation(scale);
		}
		
		menuShadow.startAnimation(shadowSet);
		
		AnimationSet cardSet = new AnimationSet(false);
		
	    final TranslateAnimation translate = new TranslateAnimation(0, 0, 0, screenSizeHeight);
	    translate.setDuration(menuCardDisappearDuration);
	    translate.setInterpolator(new AccelerateDecelerateInterpolator());
	    translate.setFillAfter(true);
	    cardSet.addAnimation(translate);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(menuCardDisappearAlphaDuration);
        cardSet.addAnimation(alphaAnimation);
        
        cardSet.setAnimationListener(new Animation.AnimationListener() {
	        @Override 
	        public void onAnimationStart(Animation animation) {
	
	        }
	        
	        @Override 
	        public void onAnimationRepeat(Animation animation) {

	        }       
	        
	        @Override 
	        public void onAnimationEnd(Animation animation) {
	        	menuCard.setVisibility(View.GONE);
	        }
	    });

        if (pushedDown) {
            ScaleAnimation scale = new ScaleAnimation(menuPressDownScale, menuPressDownScale, menuPressDownScale, menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(0);
            scale.setFillAfter(true);
            cardSet.addAnimation(scale);
        }

        menuCard.startAnimation(cardSet);
		
	}
	
	/**
	 * Makes a menu card look pressed under a newly opened submenu. The card shrinks to 0.9 over
	 * 300 ms and all its controls are disabled, while the shadow shrinks with it and slides from
	 * its offset to 0, tucking under the card.
	 */
	private void pushDownMenuCard(View menuCard, View menuShadow) {
		
		ScaleAnimation scale = new ScaleAnimation(1, menuPressDownScale, 1, menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(menuPressDuration);
        scale.setFillAfter(true);
        menuCard.startAnimation(scale);
        
        setViewAndChildrenEnabled(menuCard, false);
        
        AnimationSet set = new AnimationSet(true);
        
        scale = new ScaleAnimation(1, menuPressDownScale, 1, menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(menuPressDuration);
        scale.setFillAfter(true);
        set.addAnimation(scale);
        
        TranslateAnimation translate = new TranslateAnimation(menuShadowOffset, 0, menuShadowOffset, 0);
        translate.setDuration(menuPressDuration);
        translate.setFillAfter(true);
        set.addAnimation(translate);
        
        set.setFillAfter(true);
        menuShadow.startAnimation(set);
        
	}
	
	/**
	 * Reverses pushDownMenuCard: the card returns to full size with its controls enabled, and the
	 * shadow moves back out to its offset.
	 */
	private void popUpMenuCard(View menuCard, View menuShadow) {

        ScaleAnimation scale = new ScaleAnimation(menuPressDownScale, 1, menuPressDownScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(menuPressDuration);
        scale.setFillAfter(true);
        menuCard.startAnimation(scale);

        setViewAndChildrenEnabled(menuCard, true);

        AnimationSet set = new AnimationSet(true);

        scale = new ScaleAnimation(menuPressDownScale, 1, menuPressDownScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(menuPressDuration);
        scale.setFillAfter(true);
        set.addAnimation(scale);

        TranslateAnimation translate = new TranslateAnimation(0, menuShadowOffset, 0, menuShadowOffset);
        translate.setDuration(menuPressDuration);
        translate.setFillAfter(true);
        set.addAnimation(translate);

        set.setFillAfter(true);
        menuShadow.startAnimation(set);

    }

    /**
     * Sets enabled on the view and, recursively, on every descendant, so all buttons inside a menu
     * card change together.
     */
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
	    view.setEnabled(enabled);
	    if (view instanceof ViewGroup) {
	        ViewGroup viewGroup = (ViewGroup) view;
	        for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
	            setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
	        }
	    }
	}
	
	/**
	 * Menu button during a game: collapses the scoreboard, hides the button, and opens the main
	 * menu with a close button so play can resume.
	 */
	public void menuButtonClick(View view) {
		scoreboard.ContractView();
		HideMenuButton();
		ShowMainMenu(true);
	}

    /**
     * Opens the main menu once. The close button is shown only when there is a game to return to,
     * and isMainMenuPressedDown is reset so the card starts in its normal state.
     */
    private void ShowMainMenu(boolean showCloseButton) {

        if (isMainMenuVisible) return;

        isMainMenuVisible = true;

        HideMenuButton();

        final View menuCloseButton = findViewById(R.id.menu_main_close_button);

        if (showCloseButton) {
            menuCloseButton.setVisibility(View.VISIBLE);
        } else {
            menuCloseButton.setVisibility(View.GONE);
        }

        SetMainMenuButtonsEnabled(true);

        final View menuShadow = findViewById(R.id.menu_main_shadow);

        final View menuCard = findViewById(R.id.menu_main);

        isMainMenuPressedDown = false;

        animateMenuCardAppear(menuCard, menuShadow);

    }
	
	public void menuMainCloseButtonClick(View view) {

        if (isMainMenuPressedDown) return; // another menu card is open on top of the main menu

        HideMainMenu();

	}

    /**
     * Closes the main menu if it is open and brings back the in-game menu button. If a submenu is
     * still open on top, the card leaves at its pressed size.
     */
    private void HideMainMenu() {

        if (!isMainMenuVisible) return;

        isMainMenuVisible = false;

        SetMainMenuButtonsEnabled(false);

        animateMenuCardDisappear(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow), isMainMenuPressedDown);

        ShowMenuButton();
    }

    /**
     * Enables or disables only the four main menu buttons, unlike setViewAndChildrenEnabled, which
     * walks a whole card.
     */
    private void SetMainMenuButtonsEnabled(boolean enabled) {
        findViewById(R.id.startAGameButton).setEnabled(enabled);
        findViewById(R.id.statisticsButton).setEnabled(enabled);
        findViewById(R.id.rulesButton).setEnabled(enabled);
        findViewById(R.id.settingsButton).setEnabled(enabled);
    }

	/**
	 * Play button. With the Prompt preference (0), the difficulty card opens over the pressed main
	 * menu. Otherwise the preferred level is used, with a confirmation first when a game is
	 * already running.
	 */
	public void startGameButtonClick(View view) {

        if (settingPreferredDifficulty < 1) { // ask which difficulty to use

            SetMainMenuButtonsEnabled(false);

            final View menuCard = findViewById(R.id.menu_main);

            final View menuShadow = findViewById(R.id.menu_main_shadow);

            isMainMenuPressedDown = true;

            pushDownMenuCard(menuCard, menuShadow);

            View difficultyCard = findViewById(R.id.menu_difficulty);
            View difficultyShadow = findViewById(R.id.menu_difficulty_shadow);

            animateMenuCardAppear(difficultyCard, difficultyShadow);

            isMenuDifficultyVisible = true;

        } else {

            // Preference 1 keeps Easy, 2 gives Standard and 3 gives Pro.
            Skill playDifficulty = Skill.Easy;

            switch (settingPreferredDifficulty) {
                case 2:
                    playDifficulty = Skill.Standard;
                    break;
                case 3:
                    playDifficulty = Skill.Pro;
                    break;
            }

            // A running game is not replaced without confirmation; the chosen level waits in
            // desiredGameSkillLevel.
            if (game != null) {
                desiredGameSkillLevel = playDifficulty;
                ConfirmRestartGame();
            } else {
                StartAGameWithSkillLevel(playDifficulty);
            }

        }

	}
	
	/**
	 * Opens the difficulty explanation over the difficulty card. The Easy bidding text states its
	 * bid range in the unit set by the multiples-of-ten setting.
	 */
	public void menuChooseDifficultyInfoButtonClick(View view) {

		View menuCard = findViewById(R.id.menu_difficulty);
        View menuShadow = findViewById(R.id.menu_difficulty_shadow);

        pushDownMenuCard(menuCard, menuShadow);

        TextView explainedEasyBidding = (TextView) findViewById(R.id.menu_difficulties_explained_easy_bidding);

        if (settingScoreInMultiplesOfTen) {
            explainedEasyBidding.setText("Generate a maximum willing bid by picking a random number between 200 and 300.  Increment the bid until it is above the maximum willing bid, then pass.");
        } else {
            explainedEasyBidding.setText("Generate a maximum willing bid by picking a random number between 20 and 30.  Increment the bid until it is above the maximum willing bid, then pass.");
        }

        View difficultiesExplainedCard = findViewById(R.id.menu_difficulties_explained);
        View difficultiesExplainedShadow = findViewById(R.id.menu_difficulties_explained_shadow);

        animateMenuCardAppear(difficultiesExplainedCard, difficultiesExplainedShadow);

        // Lets menuComputerDifficultyLevelsExplainedCloseButtonClick act once per opening.
        isMenuDifficultiesExplainedVisible = true;

	}

    /**
     * Refreshes the statistics figures before the card appears, so they include any round finished
     * since the last viewing.
     */
    public void statisticsButtonClick(View view) {

        SetMainMenuButtonsEnabled(false);

        final View menuCard = findViewById(R.id.menu_main);

        final View menuShadow = findViewById(R.id.menu_main_shadow);

        isMainMenuPressedDown = true;

        pushDownMenuCard(menuCard, menuShadow);

        UpdateStatisticsMenu();

        final View statisticsCard = findViewById(R.id.menu_statistics);
        final View statisticsShadow = findViewById(R.id.menu_statistics_shadow);

        animateMenuCardAppear(statisticsCard, statisticsShadow);

    }


    /**
     * Fills the statistics card for the current deck count from SettingsDatabase counters, with
     * three skill columns and a total column. A figure is blank when its count is zero, which also
     * avoids dividing by zero.
     */
    private void UpdateStatisticsMenu() {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();

        // Double-deck statistics are stored under keys with a suffix
        String deckSuffix = settingDeckCount == 1 ? "_DoubleDeck" : "";

        // Games played is wins plus losses per skill; for example, 3 wins and 1 loss show 4 games
        // and a 75% win rate.
        int easyWins = Integer.parseInt(database.getSetting("Stats_Easy_Wins" + deckSuffix));
        int easyLosses = Integer.parseInt(database.getSetting("Stats_Easy_Losses" + deckSuffix));
        int easyGamesPlayed = easyWins + easyLosses;
        int standardWins = Integer.parseInt(database.getSetting("Stats_Standard_Wins" + deckSuffix));
        int standardLosses = Integer.parseInt(database.getSetting("Stats_Standard_Losses" + deckSuffix));
        int standardGamesPlayed = standardWins + standardLosses;
        int proWins = Integer.parseInt(database.getSetting("Stats_Pro_Wins" + deckSuffix));
        int proLosses = Integer.parseInt(database.getSetting("Stats_Pro_Losses" + deckSuffix));
        int proGamesPlayed = proWins + proLosses;
        TextView easyGamesPlayed2 = findViewById(R.id.stats_games_played_easy);
        easyGamesPlayed2.setText(easyGamesPlayed > 0 ? String.valueOf(easyGamesPlayed) : "");
        TextView standardGamesPlayed2 = findViewById(R.id.stats_games_played_standard);
        standardGamesPlayed2.setText(standardGamesPlayed > 0 ? String.valueOf(standardGamesPlayed) : "");
        TextView proGamesPlayed2 = findViewById(R.id.stats_games_played_pro);
        proGamesPlayed2.setText(proGamesPlayed > 0 ? String.valueOf(proGamesPlayed) : "");
        TextView totalGamesPlayed = findViewById(R.id.stats_games_played_total);
        totalGamesPlayed.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.valueOf(easyGamesPlayed + standardGamesPlayed + proGamesPlayed) : "");

        TextView easyWins2 = findViewById(R.id.stats_wins_easy);
        easyWins2.setText(easyGamesPlayed > 0 ? String.valueOf(easyWins) : "");
        TextView standardWins2 = findViewById(R.id.stats_wins_standard);
        standardWins2.setText(standardGamesPlayed > 0 ? String.valueOf(standardWins) : "");
        TextView proWins2 = findViewById(R.id.stats_wins_pro);
        proWins2.setText(proGamesPlayed > 0 ? String.valueOf(proWins) : "");
        TextView totalWins = findViewById(R.id.stats_wins_total);
        totalWins.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.valueOf(easyWins + standardWins + proWins) : "");

        TextView easyWinPercent = findViewById(R.id.stats_win_percent_easy);
        // "%.0f%%" rounds to a whole percent and prints a literal percent sign.
        easyWinPercent.setText(easyGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) easyWins / (float) easyGamesPlayed) : "");
        TextView standardWinPercent = findViewById(R.id.stats_win_percent_standard);
        standardWinPercent.setText(standardGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) standardWins / (float) standardGamesPlayed) : "");
        TextView proWinPercent = findViewById(R.id.stats_win_percent_pro);
        proWinPercent.setText(proGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) proWins / (float) proGamesPlayed) : "");
        TextView totalWinPercent = findViewById(R.id.stats_win_percent_total);
        totalWinPercent.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) (easyWins + standardWins + proWins) / (float) (easyGamesPlayed + standardGamesPlayed + proGamesPlayed)) : "");

        // FinishRound adds North–South's contract to WinningBid_Total in every round that team
        // holds the bid. It counts the round as WinningBid or NotWinningBid depending on whether
        // the round score was positive, so the two counts together are every contract held.
        int easyBidWon_TotalBids = Integer.parseInt(database.getSetting("Stats_Easy_WinningBid_Total" + deckSuffix));
        int easyBidWon_NumberOfBids = Integer.parseInt(database.getSetting("Stats_Easy_WinningBid_Count" + deckSuffix));
        int easyBidsTotalCount = easyBidWon_NumberOfBids + Integer.parseInt(database.getSetting("Stats_Easy_NotWinningBid_Count" + deckSuffix));
        // Average contract = contract total ÷ contracts held; for example, 250 over 10 gives 25.0,
        // printed as 250.0 in tens mode. The make percentage is made ÷ held.
        float easyAvgBidContract = easyBidsTotalCount > 0 ? (float) easyBidWon_TotalBids / (float) easyBidsTotalCount : 0;
        float easyContractSuccessPercent = easyBidsTotalCount > 0 ? (float) easyBidWon_NumberOfBids / (float) easyBidsTotalCount : 0;

        int standardBidWon_TotalBids = Integer.parseInt(database.getSetting("Stats_Standard_WinningBid_Total" + deckSuffix));
        int standardBidWon_NumberOfBids = Integer.parseInt(database.getSetting("Stats_Standard_WinningBid_Count" + deckSuffix));
        int standardBidsTotalCount = standardBidWon_NumberOfBids + Integer.parseInt(database.getSetting("Stats_Standard_NotWinningBid_Count" + deckSuffix));
        float standardAvgBidContract = standardBidsTotalCount > 0 ? (float) standardBidWon_TotalBids / (float) standardBidsTotalCount : 0;
        float standardContractSuccessPercent = standardBidsTotalCount > 0 ? (float) standardBidWon_NumberOfBids / (float) standardBidsTotalCount : 0;

        int proBidWon_TotalBids = Integer.parseInt(database.getSetting("Stats_Pro_WinningBid_Total" + deckSuffix));
        int proBidWon_NumberOfBids = Integer.parseInt(database.getSetting("Stats_Pro_WinningBid_Count" + deckSuffix));
        int proBidsTotalCount = proBidWon_NumberOfBids + Integer.parseInt(database.getSetting("Stats_Pro_NotWinningBid_Count" + deckSuffix));
        float proAvgBidContract = proBidsTotalCount > 0 ? (float) proBidWon_TotalBids / (float) proBidsTotalCount : 0;
        float proContractSuccessPercent = proBidsTotalCount > 0 ? (float) proBidWon_NumberOfBids / (float) proBidsTotalCount : 0;

        // The total column divides pooled totals by pooled counts, so levels with more rounds
        // weigh more.
        float totalBidsAndContract = (float) (easyBidsTotalCount + standardBidsTotalCount + proBidsTotalCount);
        float dealerAvgBidContract = totalBidsAndContract > 0 ? (float) (easyBidWon_TotalBids + standardBidWon_TotalBids + proBidWon_TotalBids) / totalBidsAndContract : 0;
        float dealerContractPercent = totalBidsAndContract > 0 ? (float) (easyBidWon_NumberOfBids + standardBidWon_NumberOfBids + proBidWon_NumberOfBids) / totalBidsAndContract : 0;

        TextView easyAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_easy);
        easyAvgBidContract2.setText(easyBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAvgBidContract * 10 : easyAvgBidContract) : "");
        TextView standardAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_standard);
        standardAvgBidContract2.setText(standardBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAvgBidContract * 10 : standardAvgBidContract) : "");
        TextView proAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_pro);
        proAvgBidContract2.setText(proBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAvgBidContract * 10 : proAvgBidContract) : "");
        TextView totalAvgBidContract = findViewById(R.id.stats_declarer_avg_bid_contract_total);
        totalAvgBidContract.setText(totalBidsAndContract > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? dealerAvgBidContract * 10 : dealerAvgBidContract) : "");

        TextView easyContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_easy);
        easyContractPercent2.setText(easyBidsTotalCount > 0 ? String.format("%.0f%%", 100f * easyContractSuccessPercent) : "");
        TextView standardContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_standard);
        standardContractPercent2.setText(standardBidsTotalCount > 0 ? String.format("%.0f%%", 100f * standardContractSuccessPercent) : "");
        TextView proContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_pro);
        proContractPercent2.setText(proBidsTotalCount > 0 ? String.format("%.0f%%", 100f * proContractSuccessPercent) : "");
        TextView totalContractPercent = findViewById(R.id.stats_declarer_make_contract_percent_total);
        totalContractPercent.setText(totalBidsAndContract > 0 ? String.format("%.0f%%", 100f * dealerContractPercent) : "");

        // WithBid meld figures are the North–South team meld that CountMeldsForRound records in
        // rounds where that team held the contract.
        int easyAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Easy_Meld_WithBid_Total" + deckSuffix));
        int easyAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Easy_Meld_WithBid_Count" + deckSuffix));
        float easyAverageMeld = easyAverageMeldCount > 0 ? (float) easyAverageMeldTotal / (float) easyAverageMeldCount : 0;

        int standardAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Standard_Meld_WithBid_Total" + deckSuffix));
        int standardAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Standard_Meld_WithBid_Count" + deckSuffix));
        float standardAverageMeld = standardAverageMeldCount > 0 ? (float) standardAverageMeldTotal / (float) standardAverageMeldCount : 0;

        int proAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Pro_Meld_WithBid_Total" + deckSuffix));
        int proAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Pro_Meld_WithBid_Count" + deckSuffix));
        float proAverageMeld = proAverageMeldCount > 0 ? (float) proAverageMeldTotal / (float) proAverageMeldCount : 0;

        int totalAverageMeldCount = easyAverageMeldCount + standardAverageMeldCount + proAverageMeldCount;
        float averageMeldForDealer = totalAverageMeldCount > 0 ? (float) (easyAverageMeldTotal + standardAverageMeldTotal + proAverageMeldTotal) / (float) totalAverageMeldCount : 0;

        TextView easyAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_easy);
        easyAverageMeld2.setText(easyAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAverageMeld * 10 : easyAverageMeld) : "");
        TextView standardAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_standard);
        standardAverageMeld2.setText(standardAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAverageMeld * 10 : standardAverageMeld) : "");
        TextView proAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_pro);
        proAverageMeld2.setText(proAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAverageMeld * 10 : proAverageMeld) : "");
        TextView totalAverageMeld = findViewById(R.id.stats_declarer_avg_meld_total);
        totalAverageMeld.setText(totalAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? averageMeldForDealer * 10 : averageMeldForDealer) : "");

        // Counter averages use the North–South counters recorded by FinishRound, which skips
        // thrown-in rounds whose total is -1.
        int easyAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Easy_Counters_WithBid_Total" + deckSuffix));
        int easyAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Easy_Counters_WithBid_Count" + deckSuffix));
        float easyAverageCounter = easyAverageCounterCount > 0 ? (float) easyAverageCounterTotal / (float) easyAverageCounterCount : 0;

        int standardAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Standard_Counters_WithBid_Total" + deckSuffix));
        int standardAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Standard_Counters_WithBid_Count" + deckSuffix));
        float standardAverageCounter = standardAverageCounterCount > 0 ? (float) standardAverageCounterTotal / (float) standardAverageCounterCount : 0;

        int proAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Pro_Counters_WithBid_Total" + deckSuffix));
        int proAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Pro_Counters_WithBid_Count" + deckSuffix));
        float proAverageCounter = proAverageCounterCount > 0 ? (float) proAverageCounterTotal / (float) proAverageCounterCount : 0;

        int totalAverageCounterCount = easyAverageCounterCount + standardAverageCounterCount + proAverageCounterCount;
        float averageCounterForDealer = totalAverageCounterCount > 0 ? (float) (easyAverageCounterTotal + standardAverageCounterTotal + proAverageCounterTotal) / (float) totalAverageCounterCount : 0;

        TextView easyAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_easy);
        easyAverageCounter2.setText(easyAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAverageCounter * 10 : easyAverageCounter) : "");
        TextView standardAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_standard);
        standardAverageCounter2.setText(standardAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAverageCounter * 10 : standardAverageCounter) : "");
        TextView proAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_pro);
        proAverageCounter2.setText(proAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAverageCounter * 10 : proAverageCounter) : "");
        TextView totalAverageCounter = findViewById(R.id.stats_declarer_avg_counters_total);
        totalAverageCounter.setText(totalAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? averageCounterForDealer * 10 : averageCounterForDealer) : "");

        // Round-score averages include only rounds where North–South scored zero or more, because
        // FinishRound records nothing for negative scores.
        int easyPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Easy_RoundScores_WithBid_Total" + deckSuffix));
        int easyPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Easy_RoundScores_WithBid_Count" + deckSuffix));
        float easyPositiveRoundAvgScore = easyPositiveRoundScoresCount > 0 ? (float) easyPositiveRoundScoresTotal / (float) easyPositiveRoundScoresCount : 0;

        int standardPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Standard_RoundScores_WithBid_Total" + deckSuffix));
        int standardPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Standard_RoundScores_WithBid_Count" + deckSuffix));
        float standardPositiveRoundAvgScore = standardPositiveRoundScoresCount > 0 ? (float) standardPositiveRoundScoresTotal / (float) standardPositiveRoundScoresCount : 0;

        int proPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Pro_RoundScores_WithBid_Total" + deckSuffix));
        int proPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Pro_RoundScores_WithBid_Count" + deckSuffix));
        float proPositiveRoundAvgScore = proPositiveRoundScoresCount > 0 ? (float) proPositiveRoundScoresTotal / (float) proPositiveRoundScoresCount : 0;

        int totalPositiveRoundScoresCount = easyPositiveRoundScoresCount + standardPositiveRoundScoresCount + proPositiveRoundScoresCount;
        float positiveRoundAvgScoreForDealer = totalPositiveRoundScoresCount > 0 ? (float)(easyPositiveRoundScoresTotal + standardPositiveRoundScoresTotal + proPositiveRoundScoresTotal) / (float)totalPositiveRoundScoresCount : 0;

        TextView easyRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_easy);
        easyRoundAvgScore2.setText(easyPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyPositiveRoundAvgScore * 10 : easyPositiveRoundAvgScore) : "");
        TextView standardRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_standard);
        standardRoundAvgScore2.setText(standardPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardPositiveRoundAvgScore * 10 : standardPositiveRoundAvgScore) : "");
        TextView proRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_pro);
        proRoundAvgScore2.setText(proPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proPositiveRoundAvgScore * 10 : proPositiveRoundAvgScore) : "");
        TextView totalRoundAvgScore = findViewById(R.id.stats_declarer_avg_positive_round_score_total);
        totalRoundAvgScore.setText(totalPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? positiveRoundAvgScoreForDealer * 10 : positiveRoundAvgScoreForDealer) : "");

        // The opponent-declarer rows read the WithoutBid keys: North–South's meld, counters and
        // scores in rounds where East–West held the contract.
        int easyOppAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Easy_Meld_WithoutBid_Total" + deckSuffix));
        int easyOppAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Easy_Meld_WithoutBid_Count" + deckSuffix));
        float easyOppAverageMeld = easyOppAverageMeldCount > 0 ? (float) easyOppAverageMeldTotal / (float) easyOppAverageMeldCount : 0;

        int standardOppAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Standard_Meld_WithoutBid_Total" + deckSuffix));
        int standardOppAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Standard_Meld_WithoutBid_Count" + deckSuffix));
        float standardOppAverageMeld = standardOppAverageMeldCount > 0 ? (float) standardOppAverageMeldTotal / (float) standardOppAverageMeldCount : 0;

        int proOppAverageMeldTotal = Integer.parseInt(database.getSetting("Stats_Pro_Meld_WithoutBid_Total" + deckSuffix));
        int proOppAverageMeldCount = Integer.parseInt(database.getSetting("Stats_Pro_Meld_WithoutBid_Count" + deckSuffix));
        float proOppAverageMeld = proOppAverageMeldCount > 0 ? (float) proOppAverageMeldTotal / (float) proOppAverageMeldCount : 0;

        int totalOppAverageMeldCount = easyOppAverageMeldCount + standardOppAverageMeldCount + proOppAverageMeldCount;
        float oppAverageMeldForDealer = totalOppAverageMeldCount > 0 ? (float) (easyOppAverageMeldTotal + standardOppAverageMeldTotal + proOppAverageMeldTotal) / (float) totalOppAverageMeldCount : 0;

        TextView easyOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_easy);
        easyOppAverageMeld2.setText(easyOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppAverageMeld * 10 : easyOppAverageMeld) : "");
        TextView standardOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_standard);
        standardOppAverageMeld2.setText(standardOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppAverageMeld * 10 : standardOppAverageMeld) : "");
        TextView proOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_pro);
        proOppAverageMeld2.setText(proOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppAverageMeld * 10 : proOppAverageMeld) : "");
        TextView totalOppAverageMeld = findViewById(R.id.stats_opp_declarer_avg_meld_total);
        totalOppAverageMeld.setText(totalOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppAverageMeldForDealer * 10 : oppAverageMeldForDealer) : "");

        int easyOppAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Easy_Counters_WithoutBid_Total" + deckSuffix));
        int easyOppAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Easy_Counters_WithoutBid_Count" + deckSuffix));
        float easyOppAverageCounter = easyOppAverageCounterCount > 0 ? (float) easyOppAverageCounterTotal / (float) easyOppAverageCounterCount : 0;

        int standardOppAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Standard_Counters_WithoutBid_Total" + deckSuffix));
        int standardOppAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Standard_Counters_WithoutBid_Count" + deckSuffix));
        float standardOppAverageCounter = standardOppAverageCounterCount > 0 ? (float) standardOppAverageCounterTotal / (float) standardOppAverageCounterCount : 0;

        int proOppAverageCounterTotal = Integer.parseInt(database.getSetting("Stats_Pro_Counters_WithoutBid_Total" + deckSuffix));
        int proOppAverageCounterCount = Integer.parseInt(database.getSetting("Stats_Pro_Counters_WithoutBid_Count" + deckSuffix));
        float proOppAverageCounter = proOppAverageCounterCount > 0 ? (float) proOppAverageCounterTotal / (float) proOppAverageCounterCount : 0;

        int totalOppAverageCounterCount = easyOppAverageCounterCount + standardOppAverageCounterCount + proOppAverageCounterCount;
        float oppAverageCounterForDealer = totalOppAverageCounterCount > 0 ? (float) (easyOppAverageCounterTotal + standardOppAverageCounterTotal + proOppAverageCounterTotal) / (float) totalOppAverageCounterCount : 0;

        TextView easyOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_easy);
        easyOppAverageCounter2.setText(easyOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppAverageCounter * 10 : easyOppAverageCounter) : "");
        TextView standardOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_standard);
        standardOppAverageCounter2.setText(standardOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppAverageCounter * 10 : standardOppAverageCounter) : "");
        TextView proOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_pro);
        proOppAverageCounter2.setText(proOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppAverageCounter * 10 : proOppAverageCounter) : "");
        TextView totalOppAverageCounter = findViewById(R.id.stats_opp_declarer_avg_counters_total);
        totalOppAverageCounter.setText(totalOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppAverageCounterForDealer * 10 : oppAverageCounterForDealer) : "");

        int easyOppPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Easy_RoundScores_WithoutBid_Total" + deckSuffix));
        int easyOppPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Easy_RoundScores_WithoutBid_Count" + deckSuffix));
        float easyOppPositiveRoundAvgScore = easyOppPositiveRoundScoresCount > 0 ? (float) easyOppPositiveRoundScoresTotal / (float) easyOppPositiveRoundScoresCount : 0;

        int standardOppPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Standard_RoundScores_WithoutBid_Total" + deckSuffix));
        int standardOppPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Standard_RoundScores_WithoutBid_Count" + deckSuffix));
        float standardOppPositiveRoundAvgScore = standardOppPositiveRoundScoresCount > 0 ? (float) standardOppPositiveRoundScoresTotal / (float) standardOppPositiveRoundScoresCount : 0;

        int proOppPositiveRoundScoresTotal = Integer.parseInt(database.getSetting("Stats_Pro_RoundScores_WithoutBid_Total" + deckSuffix));
        int proOppPositiveRoundScoresCount = Integer.parseInt(database.getSetting("Stats_Pro_RoundScores_WithoutBid_Count" + deckSuffix));
        float proOppPositiveRoundAvgScore = proOppPositiveRoundScoresCount > 0 ? (float) proOppPositiveRoundScoresTotal / (float) proOppPositiveRoundScoresCount : 0;

        int totalOppPositiveRoundScoresCount = easyOppPositiveRoundScoresCount + standardOppPositiveRoundScoresCount + proOppPositiveRoundScoresCount;
        float oppPositiveRoundAvgScoreForDealer = totalOppPositiveRoundScoresCount > 0 ? (float)(easyOppPositiveRoundScoresTotal + standardOppPositiveRoundScoresTotal + proOppPositiveRoundScoresTotal) / (float)totalOppPositiveRoundScoresCount : 0;

        TextView easyOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_easy);
        easyOppRoundAvgScore2.setText(easyOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppPositiveRoundAvgScore * 10 : easyOppPositiveRoundAvgScore) : "");
        TextView standardOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_standard);
        standardOppRoundAvgScore2.setText(standardOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppPositiveRoundAvgScore * 10 : standardOppPositiveRoundAvgScore) : "");
        TextView proOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_pro);
        proOppRoundAvgScore2.setText(proOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppPositiveRoundAvgScore * 10 : proOppPositiveRoundAvgScore) : "");
        TextView totalOppRoundAvgScore = findViewById(R.id.stats_opp_declarer_avg_round_score_total);
        totalOppRoundAvgScore.setText(totalOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppPositiveRoundAvgScoreForDealer * 10 : oppPositiveRoundAvgScoreForDealer) : "");

        // This method uses its own SettingsDatabase instance, not the shared field.
        database.close();
    }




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
                        // Only the Yes button resets. The dialog is dismissed automatically either
                        // way, and No does nothing.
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
     * Writes "0" to every statistics key that UpdateStatisticsMenu reads, for the current deck
     * count only; the other deck's figures and the review counter are kept. The menu is then
     * refreshed.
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
        // A single connection stays open for all the writes.
        for (String stat: stats) {
            database.putSetting(stat, "0");
        }
        database.close();

        // The card is redrawn at once, so the cleared figures show as blanks.
        UpdateStatisticsMenu();
    }




    /******************************************************************************************************
     * MENU SCREEN
     *******************************************************************************************************/


    public void rulesButtonClick(View view) {
        // Opens the rules card over the pressed main menu after adjusting the text for the deck
        // count.
        SetMainMenuButtonsEnabled(false);

        pushDownMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));

        UpdateMenuRulesForSettings();

        animateMenuCardAppear(findViewById(R.id.menu_rules), findViewById(R.id.menu_rules_shadow));
    }


    /**
     * Single deck (0): 48-card deck text, two multiplier columns titled Single and Double, and the
     * dix row shown. Double deck: 80-card text, four columns x1 to x4, and the dix row hidden.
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



    /**
     * Closes the difficulty card and restores the main menu; the flag makes extra taps during the
     * close do nothing.
     */
    public void menuChooseDifficultyCloseButtonClick(View view) {
        if (!isMenuDifficultyVisible)    return;

        {
            // Hide difficulty menu.
            animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
            isMenuDifficultyVisible = false;

            SetMainMenuButtonsEnabled(true);
            isMainMenuPressedDown = false;
            // Restores the main menu's size, shadow and enabled controls.
            popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
        }
    }

    /**
     * Closes the explanation and pops the difficulty card back up; the main menu stays pressed
     * beneath it.
     */
    public void menuComputerDifficultyLevelsExplainedCloseButtonClick(View view) {
        if (!isMenuDifficultiesExplainedVisible)    return;

        {
            // Hide difficulty explained menu.
            animateMenuCardDisappear(findViewById(R.id.menu_difficulties_explained), findViewById(R.id.menu_difficulties_explained_shadow), false);
            isMenuDifficultiesExplainedVisible = false;
            // Reveal difficulty level menu again.
            popUpMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
        }
    }



    /**
     * Closes statistics and restores the main menu to normal size with its buttons enabled. There
     * is no visibility guard, so a repeat tap replays the animations.
     */
    public void statisticsCloseButtonClick(View view) {
        {
            // close this.
            animateMenuCardDisappear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow), false);
            SetMainMenuButtonsEnabled(true);
            isMainMenuPressedDown = false;
            popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
        }
    }

    /**
     * The same restore sequence as statisticsCloseButtonClick, for the rules card.
     */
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

        // Marks the main menu as pressed, so its close button is ignored while settings are open.
        isMainMenuPressedDown = true;
        pushDownMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));

        animateMenuCardAppear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow));
    }

    /**
     * Closing settings needs no save step, because each control saved its value when it changed.
     */
    public void settingsCloseButtonClick(View view) {
        // Close settings menu.
        animateMenuCardDisappear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow), false);
        SetMainMenuButtonsEnabled(true);
        isMainMenuPressedDown = false;
        popUpMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));
    }

    /**
     * Each board button passes its fixed index, 0 to 6, to both SetBoardColor and SaveBoardColor.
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

    private void SetBoardColor(int color) {
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood)).setBackgroundColor((color == 0) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_dark)).setBackgroundColor((color == 1) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_gray)).setBackgroundColor((color == 2) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_wood_light)).setBackgroundColor((color == 3) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_blue)).setBackgroundColor((color == 4) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_green)).setBackgroundColor((color == 5) ? Color.argb(170, 255, 255, 255) : Color.BLACK);
        ((RelativeLayout) findViewById(R.id.board_color_highlight_red)).setBackgroundColor((color == 6) ? Color.argb(170, 255, 255, 255) : Color.BLACK);

        // Each highlight frame above turns translucent white for the chosen index and black for
        // the rest; then the matching board image is set. An index outside 0–6 changes only the
        // highlights and the field.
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
     * Saves the board index through the shared database field, creating it if needed.
     */
    private void SaveBoardColor(int value) {
        if (m_settingsDatabase == null) {
            m_settingsDatabase = new SettingsDatabase(this);
        }
        m_settingsDatabase.open();
        m_settingsDatabase.putSetting("BoardColor", String.format("%d", value));
        m_settingsDatabase.close();
    }

    /**
     * Card back colours: 0 blue, 1 green, 2 red.
     */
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
     * Highlights the chosen card-back swatch, decodes the matching bitmap into the static
     * CardView.cardBackBitmap that every card draws, and redraws the canvas.
     */
    private void SetCardColor(int color) {
        ((RelativeLayout) findViewById(R.id.card_color_blue)).setBackgroundColor((color == 0)?Color.argb(170,255,255,255):Color.BLACK);
        ((RelativeLayout) findViewById(R.id.card_color_green)).setBackgroundColor((color == 1)?Color.argb(170,255,255,255):Color.BLACK);
        ((RelativeLayout) findViewById(R.id.card_color_red)).setBackgroundColor((color == 2)?Color.argb(170,255,255,255):Color.BLACK);
        settingCardColor = color;

        switch (color) {
            case 0:    // Blue.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back);
                break;
            case 1:    // Green.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_green);
                break;
            case 2:    // Red.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_red);
                break;
        }


        // cardsCanvas is still null when onCreate calls this method before finding the canvas,
        // hence the check.
        if (cardsCanvas != null)    cardsCanvas.invalidate();
    }

    private void SaveCardColor(int value) {
        SettingsDatabase database = new SettingsDatabase(this);
        database.open();
        database.putSetting("CardColor", String.format("%d", value));
        database.close();
    }


    /**
     * Saves the switch, updates the field and applies it at once through UpdateShowHintButton. In
     * Easy games the button shows regardless of this setting.
     */
    public void settingsShowHintsSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveShowHintsButtonSetting(switchToggle.isChecked());
        settingShowHintButton = switchToggle.isChecked();
        UpdateShowHintButton();
    }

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
     * Only the field changes; RememberLatestGameState reads it the next time a state is pushed.
     */
    public void settingsShowUndoButtonSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveShowUndoButtonSetting(switchToggle.isChecked());
        settingShowUndoButton = switchToggle.isChecked();
    }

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

    /**
     * When a game is in progress, the human's hand is laid out again over 500 ms in the new order.
     */
    public void settingsSortCardsLeftToRightSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveSortCardsLeftToRightSetting(switchToggle.isChecked());
        settingSortCardsLeftToRight = switchToggle.isChecked();

        if (game != null) {
            // Update order of player 1's cards on the screen.
            AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 500L);    // Animate player 1's hand.
        }
    }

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
     * Read by CheckIfTheRestAreMine when each trick starts.
     */
    public void settingsTheRestAreMineSwitchClicked(View view) {
        SwitchCompat switchToggle = (SwitchCompat)view;
        // Save the setting.
        SaveTheRestAreMineSetting(switchToggle.isChecked());
        settingTheRestAreMine = switchToggle.isChecked();
    }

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



    /**
     * Scores are stored in base units everywhere; this setting only multiplies what is displayed.
     * The handler saves the switch, refreshes every score display of a running game, and rebuilds
     * the two score spinners.
     */
    public void settingsScoreInMultiplesOfTenSwitchClicked(View v)
	{
		SwitchCompat simpleSwitch = (SwitchCompat) v;
        SaveScoreInMultiplesOfTenSetting(simpleSwitch.isChecked());
		settingScoreInMultiplesOfTen = simpleSwitch.isChecked();

		if (game != null)
		{
			scoreboard.InitializeGame(game, dipScalar, cardsCanvas, settingScoreInMultiplesOfTen);

			bidViewSouth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewWest.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewNorth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			bidViewEast.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			meldScoreViewSouth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			meldScoreViewWest.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			meldScoreViewNorth.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);
			meldScoreViewEast.UpdateScoreMultiplier(settingScoreInMultiplesOfTen);

			// The bid button follows the new unit; for example, currentBid 25 shows "Bid: 250".
			submitBidButton.setText(String.format("Bid: %d", settingScoreInMultiplesOfTen ? currentBid * 10 : currentBid));

			if (game.stage == Stage.ChoosingTrickCard)
			{
				cardsCanvas.UpdatePlayerRoundScore(game, true, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
				cardsCanvas.UpdatePlayerRoundScore(game, false, dipScalar, 0, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);
			}

			// The result view is rewritten only while it is the stage being shown.
			if (game.stage == Stage.AcceptingRoundScores)
			{
				UpdateTextForRoundResultView();
			}
		}



        ArrayList<String> stringList;

        //
        // Winning Score Spinner
        //
        stringList = new ArrayList<>();
		// The selected position is kept because positions index the same base-unit lists either
		// way; for example, position 19 reads "20" or "200".
		int selected = WinningScoreSpinner.getSelectedItemPosition();
        for(int winningScoreOption : WinningScoreOptions)
        {
			if (settingScoreInMultiplesOfTen) winningScoreOption *= 10;
            stringList.add(String.valueOf(winningScoreOption));
        }
        ArrayAdapter<String> winningScoreAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_custom, stringList);
        winningScoreAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        WinningScoreSpinner = (Spinner) findViewById(R.id.settingWinningScoreSpinner);
        // The new adapter replaces only the texts. The listener still compares base values, so
        // re-selecting the same position saves nothing.
        WinningScoreSpinner.setAdapter(winningScoreAdapter);

        WinningScoreSpinner.setSelection(selected);



        //
        // Minimum Bid Spinner
        //
        stringList = new ArrayList<>();
        selected = MinimumBidSpinner.getSelectedItemPosition();
        for(int i : MinimumBidOptions)
        {
			if (settingScoreInMultiplesOfTen) i *= 10;
            stringList.add(String.valueOf(i));
        }
        ArrayAdapter<String> minimumBidAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_custom, stringList);
        minimumBidAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        MinimumBidSpinner = (Spinner) findViewById(R.id.settingMinimumBidSpinner);
        MinimumBidSpinner.setAdapter(minimumBidAdapter);

        MinimumBidSpinner.setSelection(selected);
    }
	/**
	 * Puts the switch into the saved state without running its click handler.
	 */
	private void SetScoreInMultiplesOfTenSetting(boolean setting)
    {
	    SwitchCompat scoreInMultiplesOfTenSwitch = (SwitchCompat) findViewById(R.id.settingScoreInMultiplesOfTenSwitch);
		scoreInMultiplesOfTenSwitch.setChecked(setting);
	}
	private void SaveScoreInMultiplesOfTenSetting(boolean setting)
	{
	    SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("ScoreMultiplier", setting ? "1" : "0");
		settingsDatabase.close();
	}
	/**
	 * Saves the deck-count index: 0 single, 1 double.
	 */
	private void SaveDeckCount(int deckCount)
    {
		SettingsDatabase settingsDatabase = new        SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("DeckCount", String.format("%d", deckCount));
        settingsDatabase.close();
    }
	/**
	 * Resets deck-dependent defaults. A single deck sets the minimum bid to position 19 (20) and
	 * passing to 3 cards; a double deck sets position 49 (50) and 4 cards. The fields are updated
	 * in the same call, so when the spinner listeners run later they see no difference and save
	 * nothing more.
	 */
	private void UpdateSettingsForDeckCountChange()
    {
        int selectedItemPosition;
        if (settingDeckCount == 0) // Single deck
        {
            MinimumBidSpinner.setSelection(selectedItemPosition = 19);
            SaveMinimumBid(settingMinimumBid = MinimumBidOptions.get(selectedItemPosition));
            PassingCardsCountSpinner.setSelection(selectedItemPosition = 3);
            SavePassingCardsCount(settingPassingCardsCount = Integer.parseInt(PassingCardsCountSpinner.getSelectedItem().toString()));

        }
        else // Double deck
		{
            MinimumBidSpinner.setSelection(selectedItemPosition = 49);
            SaveMinimumBid(settingMinimumBid = MinimumBidOptions.get(selectedItemPosition));
            PassingCardsCountSpinner.setSelection(selectedItemPosition = 4);
            SavePassingCardsCount(settingPassingCardsCount = Integer.parseInt(PassingCardsCountSpinner.getSelectedItem().toString()));
        }
    }
	/**
	 * Stores the base-unit winning score, not the spinner position.
	 */
	private void SaveWinningScore(int winningScoreSetting)
	{
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("WinningScore", String.format("%d", winningScoreSetting));
		settingsDatabase.close();
	}
	/**
	 * Each of these save methods opens its own SettingsDatabase, writes the value as a decimal
	 * string and closes it.
	 */
	private void SaveBiddingSpeed(int biddingSpeed)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("BiddingSpeed", String.format("%d", biddingSpeed));
		settingsDatabase.close();
    }
	private void SaveMinimumBid(int minimumBid)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("MinimumBid", String.format("%d", minimumBid));
		settingsDatabase.close();
    }
	private void SavePassingCardsCount(int passingCardsCount)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("PassingCardsCount", String.format("%d", passingCardsCount));
		settingsDatabase.close();
    }
	private void SaveTrickTakingSpeed(int trickSpeed)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("TrickSpeed", String.format("%d", trickSpeed));
		settingsDatabase.close();
    }
	/**
	 * Besides saving, redraws both teams' round scores during trick play so the new display mode
	 * appears at once.
	 */
	private void SaveCountersDisplay(int countDisplay)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("CountersDisplay", String.format("%d", countDisplay));
		settingsDatabase.close();
        // Update display
        if (game != null)
        {
            if (game.stage == Stage.ChoosingTrickCard)
            {
	            cardsCanvas.UpdatePlayerRoundScore(game, true, dipScalar, 0, settingScoreInMultiplesOfTen, countDisplay);
	            cardsCanvas.UpdatePlayerRoundScore(game, false, dipScalar, 0, settingScoreInMultiplesOfTen, countDisplay);
            }
        }
    }
	private void SavePreferredDifficulty(int preferredDifficulty)
    {
		SettingsDatabase settingsDatabase = new SettingsDatabase(this);
		settingsDatabase.open();
		settingsDatabase.putSetting("PreferredSkill", String.format("%d", preferredDifficulty));
		settingsDatabase.close();
    }

    /**
     * Fades the in-game menu button in over 350 ms. Unlike HideMenuButton it has no early return,
     * so a repeat call fades the button in again.
     */
    private void ShowMenuButton()
    {
        isMenuButtonVisible = true;

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(350);
        animation.setFillAfter(true);

        final View menuButton = findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.startAnimation(animation);
    }
    /**
     * Fades the button out over 350 ms and sets it GONE when the fade ends, so it stops receiving
     * taps.
     */
    private void HideMenuButton()
    {
        if (!isMenuButtonVisible) return;

        isMenuButtonVisible = false;

        final View menuButton = findViewById(R.id.menu_button);

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                menuButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        menuButton.startAnimation(animation);
    }

	/**
	 * Shows the hint button, creating it on first use. It reads game.stage, so a game must exist.
	 */
	private void ShowHintButton()
	{
		if (isHintButtonVisible) return;
		isHintButtonVisible = true;

		if (hintButton == null)
		{
			hintButton = new Button(getApplicationContext());
			hintButton.setBackgroundResource(R.drawable.clear_button);
			hintButton.setAllCaps(false);
			hintButton.setText("Hint");
			hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			hintButton.setTextColor(Color.argb(200, 255, 255, 255));

            // The 75×40 dp button is centred on hintButtonPosition; at density 2 it is 150×80 px,
            // with its left edge 75 px left of that point.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(dipScalar * 75), (int) (dipScalar * 40));
            layoutParams.leftMargin = (int) (hintButtonPosition.x - dipScalar * 75 * 0.5f);
            layoutParams.topMargin = (int) (hintButtonPosition.y - dipScalar * 40 * 0.5f);
            hintButton.setLayoutParams(layoutParams);

			hintButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					OnHintButtonPressed();
				}
			});
		}

        switch (game.stage)
        {
            case ChoosingBid:
            case ChoosingTrumpSuit:
                // During bidding and trump choice the button opens the round simulations, hence
                // the different label.
                hintButton.setText("Analyze");
                break;
            default:
                hintButton.setText("Hint");
        }

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
        hintButton.setEnabled(true);
        hintButton.startAnimation(animation);

		// The button is added to the layout once; later shows only fade it in.
		if (!hintButtonIsAddedToView)
		{
			messagesCanvasBelowCards.addView(hintButton);
			hintButtonIsAddedToView = true;
		}
	}

	/**
	 * Fades the button out over 300 ms and disables it. The flag is set only after the button is
	 * created, so hintButton is non-null whenever this gets past the check.
	 */
	private void HideHintButton()
	{
		if (!isHintButtonVisible) return;
		isHintButtonVisible = false;

		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		hintButton.setEnabled(false);
		hintButton.startAnimation(animation);
	}

    /**
     * Decides hint visibility for the current stage: shown during bidding, trump choice and trick
     * play when hints are allowed, hidden otherwise. The passing stage falls to the hide branch
     * here; PromptPlayerToChoosePassingCards shows the button directly.
     */
    public void UpdateShowHintButton()
    {
        if (game == null) return;

        // Easy games always allow hints; other skills only if the setting is on
        boolean shouldShowHintButton = true;
        if (game.skill != Skill.Easy)
        {
            if (settingShowHintButton == false)
            {
                shouldShowHintButton = false;
            }
        }

        if (shouldShowHintButton == true)
        {
            switch (game.stage)
            {
                case ChoosingBid:
                case ChoosingTrumpSuit:
                case ChoosingTrickCard:
                    ShowHintButton();
                    break;

                default:
                    HideHintButton();
                    break;
            }
        }
        else
        {
            HideHintButton();
        }
    }

	private void OnHintButtonPressed()
	{
		// Taps while the button is fading out are ignored.
		if (!isHintButtonVisible) return;

		switch (game.stage)
		{
			case ChoosingBid:
				BumpHint();
				break;
			case ChoosingPassCards:
				BumpHint();
				break;
			case ChoosingTrumpSuit:
				BumpHint();
				break;
			case ChoosingTrickCard:
				BumpHint();
				break;
		}
	}

	/**
	 * Gives the hint for the current stage. Bidding and trump choice open the simulations, passing
	 * bumps the suggested cards, and trick play bumps the best card as a Pro player would choose
	 * it.
	 */
	private void BumpHint()
	{
		switch (game.stage)
		{
		case ChoosingBid:
		case ChoosingTrumpSuit:
            // simulate round and display results in dialog, not in situ
            ShowRoundSimulationsView(game);
            break;

        case ChoosingPassCards:
        {
            // find the cards we want to pass
            ArrayList<Card> passingCards = game.players.get(0).FindPassingCards(game, settingPassingCardsCount, true, settingSortCardsLeftToRight);

            // Bump each of those cards among all the cards of the player
            ArrayList<Card> cardsToKeep = new ArrayList<>(game.players.get(0).cards);
            // Suggestions are matched against the passing pile and the hand together, because some
            // of them may already sit in the pile.
            ArrayList<Card> allCards = new ArrayList<>(game.players.get(0).passingCards);
            allCards.addAll(cardsToKeep);

	        for (int i = 0; i < passingCards.size(); i ++)
	        {
	            Card c1 = passingCards.get(i);

                for(Card c2 : allCards)
                {
                    // Matching by number and suit rather than by ID, and removing each match,
                    // pairs duplicate cards one to one; two suggested aces of hearts bump both
                    // copies instead of bumping the first one twice.
                    if (c1.Number == c2.Number && c1.Suit == c2.Suit)
                    {
                        allCards.remove(c2);
                        cardIDtoCardView.get(c2.CardID).BumpCard(System.currentTimeMillis());
                        // Breaking right after the remove avoids continuing to iterate a list that
                        // was just changed.
                        break;
                    }
                }
            }
			break;
        }

		case ChoosingTrickCard:
        {
		    // Find the best card
            ArrayList<Card> blockedCards = new ArrayList<>(game.isDoubleDeck ? 20 : 13);
            Card bestCard = Player.FindBestPlayingCard(game, Skill.Pro, blockedCards);
			CardView cardView = cardIDtoCardView.get(bestCard.CardID);
            cardView.BumpCard(System.currentTimeMillis());
            break;
		}
		default:
			break;
		}
	}

	/**
	 * Opens the simulations panel for the human's hand, once; it scales in from nothing over 500
	 * ms.
	 */
	private void ShowRoundSimulationsView(Game game)
    {
        if (isRoundSimulationsViewVisible) return;
        isRoundSimulationsViewVisible = true;

        roundSimulationsView.AnimateAppearFor(game, game.players.get(0), settingPassingCardsCount, dipScalar, settingScoreInMultiplesOfTen);

        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        roundSimulationsView.startAnimation(animationSet);
        roundSimulationsView.setVisibility(View.VISIBLE);
    }
    public void onRoundSimulationsCloseButtonClick(View v)
    {
        HideRoundSimulationsView();
    }
    /**
     * The panel animates itself off; it is given the screen height.
     */
    private void HideRoundSimulationsView()
    {
        if (!isRoundSimulationsViewVisible) return;

        isRoundSimulationsViewVisible = false;
        roundSimulationsView.AnimateDisappear(screenSizeHeight);
    }

    /**
     * Fades undo in after startOffset ms and enables it. The button stays in the layout, so its
     * enabled state is what gates taps.
     */
    private void ShowUndoButton(long startOffset)
    {
        if (isUndoButtonVisible) return;
        isUndoButtonVisible = true;


        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(startOffset);
        animation.setDuration(500);
        animation.setFillAfter(true);
        undoButton.setEnabled(true);
        undoButton.startAnimation(animation);
    }
    private void HideUndoButton()
    {
        if (!isUndoButtonVisible) return;
        isUndoButtonVisible = false;

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        undoButton.setEnabled(false);
        undoButton.startAnimation(animation);
    }
    /**
     * Undo: the current state moves to the redo stack, and the state below it is loaded and saved
     * as CurrentGame. For example, [A, B, C] with C current becomes undo [A, B] and redo [C], and
     * B is loaded. With one entry left the button hides, because the bottom state cannot be
     * undone.
     */
    private void OnUndoButtonPressed()
	{
		if (!isUndoButtonVisible) return;

		if (undoGameStates.size() > 1 )
		{
			String savedGameCurrent = undoGameStates.get(undoGameStates.size() - 1);

			undoGameStates.remove(undoGameStates.size() - 1);

			// Now load game state
			String savedGame = undoGameStates.get(undoGameStates.size() - 1);

			redoGameStates.add(savedGameCurrent);
			// Loaded with animations (animationless false), so the table visibly moves back.
			LoadSavedGameState(savedGame, false);

			SettingsDatabase settingsDatabase = new SettingsDatabase(this);
			settingsDatabase.open();
			settingsDatabase.putSetting("CurrentGame", savedGame);
			settingsDatabase.close();

            // Show redo button
			ShowRedoButton(0);

			// Hide undo button if we can't undo any further
            if (undoGameStates.size() == 1)
            {
                HideUndoButton();
            }
		}
	}
    /**
     * Animates undo, and redo one spacing to its right, from the last target to (toX, toY) after
     * delay ms. Each frame interpolates the margins; for example, moving from y 900 to 1000 gives
     * 950 at t = 0.5.
     */
    private void AdjustUndoRedoButtonPositions(final float toX, final float toY, long duration, long delay)
	{
		if (undoButton != null)
        {
			final PointF positionFrom = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
			final PointF positionTo = new PointF(toX, toY);

            // The animator only produces t from 0 to 1, eased by ValueAnimator's default
            // interpolator; the listener turns t into margins.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float t = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    layoutParams.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t);
                    layoutParams.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
                    undoButton.setLayoutParams(layoutParams);

					if (redoButton != null)
					{
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
						layoutParams2.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t + undoRedoButtonSpacing);
						layoutParams2.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
						redoButton.setLayoutParams(layoutParams2);
					}
                }
            });
            animator.start();

			// Stored as soon as the animation starts, so a later call starts from this target even
			// while the animation is still running.
			currentUndoButtonPositionX = toX;
			currentUndoButtonPositionY = toY;
		}
	}
    /**
     * The same animation as AdjustUndoRedoButtonPositions, but always to the home position and
     * with no delay; duration 0 jumps there.
     */
    private void ResetUndoRedoButtonPositions(long duration)
	{
		if (undoButton != null)
        {
			final PointF positionFrom = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
			final PointF positionTo = new PointF(undoButtonPosition.x, undoButtonPosition.y);

            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float t = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    layoutParams.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t);
                    layoutParams.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
                    undoButton.setLayoutParams(layoutParams);

					if (redoButton != null)
					{
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
						layoutParams2.leftMargin = (int) (positionFrom.x + (positionTo.x - positionFrom.x) * t + undoRedoButtonSpacing);
						layoutParams2.topMargin = (int) (positionFrom.y + (positionTo.y - positionFrom.y) * t);
						redoButton.setLayoutParams(layoutParams2);
					}
                }
            });
            animator.start();

			currentUndoButtonPositionX = undoButtonPosition.x;
			currentUndoButtonPositionY = undoButtonPosition.y;
		}
	}


	/**
	 * Redo fade-in, shown only after an undo.
	 */
	private void ShowRedoButton(long startOffset)
	{
		if (isRedoButtonVisible) return;
		isRedoButtonVisible = true;


		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setStartOffset(startOffset);
		animation.setDuration(500);
		animation.setFillAfter(true);
		redoButton.setEnabled(true);
		redoButton.startAnimation(animation);
	}
	private void HideRedoButton()
	{
		if (!isRedoButtonVisible) return;
		isRedoButtonVisible = false;


		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		redoButton.setEnabled(false);
		redoButton.startAnimation(animation);
	}



    /**
     * Redo: pops the newest undone state, pushes it back on the undo stack, then loads and saves
     * it. The redo button hides when its stack empties, and undo is shown again.
     */
    private void OnRedoButtonPressed()
    {
        if (!isRedoButtonVisible)
            return;

        if (redoGameStates.size() > 0)
        {
            String redoState = redoGameStates.get(redoGameStates.size() - 1);
            redoGameStates.remove(redoGameStates.size() - 1);
            undoGameStates.add(redoState);

            LoadSavedGameState(redoState, false);

            SettingsDatabase settingsDatabase = new SettingsDatabase(this);
            settingsDatabase.open();
            settingsDatabase.putSetting("CurrentGame", redoState);
            settingsDatabase.close();

            if (redoGameStates.size() == 0)
                HideRedoButton();

            ShowUndoButton(0);
        }
    }

    /**
     * Handles card drags during passing and trick play. A touch is ignored when there is no game
     * or the main menu is open; any touch past that check also collapses the scoreboard.
     */
    private boolean HandleCardCanvasTouches(MotionEvent event)
    {
        if (game == null || isMainMenuVisible)
            return false;

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        scoreboard.ContractView();

        if (action == MotionEvent.ACTION_DOWN)
        {
            // Only cards marked touch-active can be picked up; a miss returns false.
            CardView cardViewToLift = cardsCanvas.GetTouchedActiveCardView(x, y);

            if (cardViewToLift == null)
            {
                // The user did not touch a card.
                return false;
            }

            // Passing stage: the card is picked up. If it came from the passing pile, it goes back
            // into the hand list at once, its slot is freed and the pass button hides, so dropping
            // it again runs the normal placement.
            if (game.stage == Stage.ChoosingPassCards)
            {
                lastTouchDownTime = System.currentTimeMillis();
                tapX = x;
                tapY = y;

                currentDraggedCardViewOffsetX = x - cardViewToLift.centerX;
                currentDraggedCardViewOffsetY = y - cardViewToLift.centerY;
                currentDraggedCardView = cardViewToLift;
                // The raise animation starts now; ACTION_UP lowers the card again.
                currentDraggedCardView.RaiseCard(true, System.currentTimeMillis());

                currentDraggedCardStartedInPassingPile = false;
                Player player = game.players.get(0); // South is the player.

                // Check if the card being lifted is already in the passing pile.
                for (Card c : player.passingCards)
                {
                    if (c.CardID.equals(cardViewToLift.cardID))
                    {
                        currentDraggedCardStartedInPassingPile = true;
                        cardsCanvas.BringCardViewToTop(currentDraggedCardView);
                        player.passingCards.remove(c);
                        player.cards.add(c);

                        // Hide the button for passing.
                        HidePassCardsButton();

                        // Clear the passing view for the card.
                        for (int i = 0; i < cardsCanvas.passingBaseViews.size(); ++i)
                        {
                            CardsCanvasPassingBaseView passingBaseView = cardsCanvas.passingBaseViews.get(i);

                            if (passingBaseView.card != null && passingBaseView.card == c)
                            {
                                passingBaseView.card = null;
                                break;
                            }
                        }

                        break;
                    }
                }

                // Returning true claims the gesture so that MOVE and UP events follow.
                return true;
            }
            else if (game.stage == Stage.ChoosingTrickCard)
            {
                // Trick stage: the same pick-up bookkeeping, with no pile to check.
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
            if (currentDraggedCardView != null)
            {
                // Keeps the card under the same point of the finger.
                currentDraggedCardView.SetCenterPosition(x - currentDraggedCardViewOffsetX, y - currentDraggedCardViewOffsetY);
            }
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            if (currentDraggedCardView != null)
            {
                boolean isTap;

                // A tap is shorter than 350 ms and moves less than 25 px. For example, down at
                // (100, 500) and up at (110, 515) after 200 ms gives 10² + 15² = 325 < 625, so it
                // is a tap.
                if (System.currentTimeMillis() - lastTouchDownTime < tapDuration && (tapX - x)*(tapX - x) + (tapY - y)*(tapY - y) < tapDistanceThreshSquared)
                    isTap = true;
                else
                    isTap = false;

                // After a tap the lowering is scheduled one raise duration later, so the raise
                // animation can finish first.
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
                            // Tapping a card that came from the pile returns it to the hand; it
                            // was already moved back to the hand list on touch-down.
                            if (currentDraggedCardStartedInPassingPile == true)
                            {
                                Player southPlayer = game.players.get(0); // Always the player to pass.
                                AnimatePlayerHandCardsIntoPosition(southPlayer, true, 300);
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
                                // A pile card dropped more than 15 dp below the first slot's
                                // centre returns to the hand; a higher drop puts it back in a
                                // slot.
                                CardsCanvasPassingBaseView passingBaseView0 = cardsCanvas.passingBaseViews.get(0);
                                float cardDropMin = passingBaseView0.CenterY + 15 * dipScalar;

                                if (y > cardDropMin)
                                {
                                    // Move the cards back into the players hand.
                                    Player southPlayer = game.players.get(0); // Always south to pass.
                                    AnimatePlayerHandCardsIntoPosition(southPlayer, true, 300);
                                }
                                else
                                {
                                    TryToDropCardInPassingPile();
                                }
                            }
                            else
                            {
                                // A hand card dropped more than 60 dp above the hand line goes to
                                // the pile; lower drops return it to the hand.
                                if (y < handLocationSouthRight.y - 60 * dipScalar)
                                {
                                    // Put the card into the passing pile.
                                    TryToDropCardInPassingPile();
                                }
                                else
                                {
                                    // Move the cards back into the players hand.
                                    Player southPlayer = game.players.get(0); // Always south to pass.

                                    AnimatePlayerHandCardsIntoPosition(southPlayer, true, 300);
                                }
                            }
                        }
                        break;
                    }
                    case ChoosingTrickCard:
                    {
                        // A tap plays the card at once; a drag must end more than 60 dp above the
                        // hand line to play it.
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
                                Player southPlayer = game.players.get(0);

                                AnimatePlayerHandCardsIntoPosition(southPlayer, true, 300);
                            }
                        }

                        break;
                    }
                }

                // Ends the drag, so later MOVE and UP events do nothing.
                currentDraggedCardView = null;

                return true;
            }
        }

        return false;
    }

    /**
     * Creates one view for every possible card: ranks 1 and 9 to 13, four copies each, four suits,
     * so 6 × 4 × 4 = 96 views, all untouchable at first. IDs come from Card.CreateCardID, so
     * Game's cards must use the same scheme to be found in the map.
     */
    private void CreateAllCardViews()
    {
        cardIDtoCardView.clear();

        Suit[] suits = { Suit.Heart, Suit.Club, Suit.Diamond, Suit.Spade };

        // The deck holds aces and nines through kings only, four copies of each card.
        for (int rank = 1; rank < 14; ++rank)
        {
            // Ranks 2 to 8 are skipped.
            if (rank > 1 && rank < 9)
                continue;

            for (int copy = 0; copy < 4; ++copy)
            {
                for (Suit suit : suits)
                {
                    String cardID = Card.CreateCardID(suit, rank, copy);
                    CardView cardView = new CardView(cardID, suit, rank, 0.0f, -500.0f);
                    cardView.isTouchActive = false;
                    cardsCanvas.AddCardView(cardView);
                    cardIDtoCardView.put(cardID, cardView);
                }
            }
        }
    }

    /**
     * Confirms ending the running game. Yes starts a new game at desiredGameSkillLevel; Cancel
     * leaves everything as it is.
     */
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

    /**
     * Difficulty buttons start a game at once when none is running; otherwise they remember the
     * level and ask first.
     */
    public void easyButtonClick(View view)
    {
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

    /**
     * Resets the table and starts a new game. Menus and title go away, the saved game is cleared,
     * every prompt, badge and message is hidden, and the undo and redo stacks are emptied; then a
     * new Game is created and the first round is dealt.
     */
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
        // The empty CurrentGame string means a restart before the first save has nothing to
        // resume.
        m_settingsDatabase.putSetting("CurrentGame", "");
        // Read from the database; it holds the same base-unit value as the winningScore field.
        int winningScore = Integer.parseInt(m_settingsDatabase.getSetting("WinningScore"));
        m_settingsDatabase.close();

        HideHintButton();
        HideUndoButton();
        HideRedoButton();
        HideAcceptTrickButton();
        cardsCanvas.ClearAllMessages();

        // The old states belong to the finished game, so both stacks are emptied.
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

        if (currentTrickScoreBubble != null)
        {
            currentTrickScoreBubble.SlideUpAfterPause();
            currentTrickScoreBubble = null;
        }

        HideRoundResultView();
        HideRoundSimulationsView();

        // The third argument is true for a double deck (setting index 1).
        game = new Game(skill, winningScore, settingDeckCount == 1);
        scoreboard.InitializeGame(game, dipScalar, cardsCanvas, settingScoreInMultiplesOfTen);

        // The scoreboard comes down 50 ms after it is initialised.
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

        // Player names and round-score views are created for the new game before the deal.
        cardsCanvas.CreatePlayerInfoViews(game, dipScalar, screenSizeWidth, screenSizeHeight, isTablet);

        AnimateDealCardsForRound();
    }

    /**
     * Starts a round. Each player's round data is reset, Game.DealCardsForRound deals, and every
     * hand is animated in from its screen edge, staggered 50 ms per card; finally
     * OnFinishedAnimatingDealCardsForRound is posted.
     */
    public void AnimateDealCardsForRound()
    {
        game.roundNumber++;
        game.currentHighestBidder = null;
        game.trickCards.clear();

        for (Player player : game.players)
        {
            player.cards.clear();
            // -1 marks these bid fields as unset. The saved-game restore shows a badge only for a
            // positive maximum bid.
            player.currentRoundMaximumBid = -1;
            player.currentRoundBid = -1;
            player.currentRoundMeldScore = 0;
            player.currentRoundCountersTaken = 0;
            player.currentRoundBidIsPass = false;

            // Clears the void flags for all four suits.
            for (int i = 0; i < 4; ++i)
                player.isShownVoidInSuit[i] = false;
        }

        cardsCanvas.ResetPlayerRoundScores(dipScalar);

        game.DealCardsForRound(settingSortCardsLeftToRight);

        // Every view starts hidden, and each dealt card is unhidden below, so views for cards
        // outside this deal stay hidden.
        for (CardView cardView : cardsCanvas.cardViews)
            cardView.isHidden = true;

        long currentTime = System.currentTimeMillis();

        // West: cards fly in from the left edge and stack vertically.
        Player westPlayer = game.players.get(1);
        // West's spacing is span ÷ card count, capped at 10 dp and centred when capped. For
        // example, a 120 px span (60 dp at density 2) with 12 cards gives 10 px, under the 20 px
        // cap, so the stack starts at the top of the span.
        float westHandHeight = handLocationWestRight.y - handLocationWestLeft.y;
        float westCardSpacing = westHandHeight / westPlayer.cards.size();
        float westCardY = handLocationWestLeft.y;
        float westMaxSpacing = dipScalar * 10.0f;

        if (westCardSpacing > westMaxSpacing)
        {
            westCardY = handLocationWestLeft.y + (westHandHeight - westPlayer.cards.size() * westMaxSpacing) * 0.5f;
            westCardSpacing = westMaxSpacing;
        }

        float westCardX = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;
        // Cards start 100 dp left of the screen at the middle of the span and turn to 90° as they
        // travel.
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
            // Each dealt card is brought to the top, so it is drawn over cards that arrived before
            // it.
            cardsCanvas.BringCardViewToTop(cardView);

            long startTime = currentTime + westDelay;
            cardView.AnimateTranslation(startTime, 300, westCardX, westCardY, CardView.accelerateDecelerateInterpolator);
            cardView.Rotate(true, 90.0f, startTime, 300);

            westCardY += westCardSpacing;
            westDelay += 50;
        }

        // North: cards fly in from the top edge and spread horizontally.
        Player northPlayer = game.players.get(2);
        // North's spacing is width ÷ (count − 1), capped at 10 dp; a capped hand is centred on
        // tablets and right-aligned on phones. For example, a 600 px span with 12 cards gives 54.5
        // px, capped to 20 px at density 2, and on a phone the hand starts at left + 600 − 220.
        float northHandWidth = handLocationNorthRight.x - handLocationNorthLeft.x;
        float northCardSpacing;

        // With one card, the float division gives infinity, which the cap below replaces.
        if (northPlayer.cards.size() > 0)
            northCardSpacing = northHandWidth / (northPlayer.cards.size() - 1);
        else
            northCardSpacing = 0.0f;

        float northCardX = handLocationNorthLeft.x;
        float northMaxSpacing = dipScalar * 10.0f;

        if (northCardSpacing > northMaxSpacing)
        {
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
            // North's cards turn to 180° as they arrive.
            cardView.Rotate(true, 180.0f, startTime, 300);

            northCardX += northCardSpacing;
            northDelay += 50;
        }

        // East: cards fly in from the right edge and stack vertically.
        Player eastPlayer = game.players.get(3);
        // East mirrors West: spacing capped at 10 dp and centred, cards starting 100 dp past the
        // right edge, turned to 270°.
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
        // South's cards rise from 100 dp below the middle of the hand.
        float southStartX = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
        float southStartY = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + dipScalar * 100.0f;
        float southHandWidth = handLocationSouthRight.x - handLocationSouthLeft.x;
        float southCardSpacing;

        if (southPlayer.cards.size() > 0)
            southCardSpacing = southHandWidth / (southPlayer.cards.size() - 1);
        else
            southCardSpacing = 0.0f;

        float southCardX = handLocationSouthLeft.x;
        // South allows up to 60 dp between cards and centres a capped hand. For example, with a
        // 1000 px span and 8 cards at density 2, 142.9 px is capped to 120 px and the hand starts
        // at left + (1000 − 7 × 120)/2 = left + 80.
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
            // For a hand width W the arc radius is 3W. The middle card rises 3W − √(9W² − W²/4) ≈
            // 0.042 W above the ends (42 px for W = 1000), and the end cards tilt by asin(1/6) ≈
            // 9.6°, the left one negative.
            float arcRadius = (handLocationSouthRight.x - handLocationSouthLeft.x) * 3.0f;
            float handWidth = handLocationSouthRight.x - handLocationSouthLeft.x;
            float halfHandWidth = handWidth * 0.5f;
            float offsetFromCenter = halfHandWidth - positionFraction * handWidth;
            float arcRadiusSquared = arcRadius * arcRadius;
            // The second square root is the arc's height at the hand ends, so arcRise is 0 at both
            // ends and largest in the middle.
            float arcRise = (float) Math.sqrt(arcRadiusSquared - offsetFromCenter * offsetFromCenter) - (float) Math.sqrt(arcRadiusSquared - halfHandWidth * handWidth * 0.5f);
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
            // The flip is given the move's end time, startTime + 300.
            cardView.FlipCardUp(true, startTime + 300);

            southDelay += 50;
            southCardX += southCardSpacing;
        }

        // Undo and redo jump back home for the new round.
        ResetUndoRedoButtonPositions(0);

        // southDelay ends as 50 ms × South's card count, so with 12 cards the callback runs 750 ms
        // after the deal starts.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                OnFinishedAnimatingDealCardsForRound();
            }
        }, southDelay + 150);
    }


	// After all of the cards have been dealt and have finished animating.
	private void OnFinishedAnimatingDealCardsForRound() {
		// Bidding starts with the player after the dealer; for example, dealer 3 (East) gives
		// South at index 0. dealerIndex grows every round and is reduced modulo 4 only here.
		game.stage = Stage.ChoosingBid;
		currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4; // Player to dealer's left starts bidding.

		// The first bidder's ChooseBid gets this activity for its callbacks, along with the speed,
		// minimum bid and passing count.
		game.players.get(currentBiddingPlayerIndex).ChooseBid(game, this, settingBiddingSpeed, settingMinimumBid, settingPassingCardsCount);
	}

	// Called by AI players when they are 'thinking' about their bid.
	public void OnPlayerIsThinkingAboutBid(Player player) {
		// Shows the thinking indicator on the given seat's badge.
		BidView bidView;

		switch (player.position) {
			case North:
				bidView = bidViewNorth;
				break;
			case East:
				bidView = bidViewEast;
				break;
			case South:
				bidView = bidViewSouth;
				break;
			case West:
				bidView = bidViewWest;
				break;
			default:
				bidView = bidViewSouth;
		}

		bidView.IndicateIsThinking();
	}

	/**
	 * Human's turn to bid. The offer starts one above the current high bid, e.g. 24 → 25 ("Bid:
	 * 250" in tens), and the bid panel opens. currentHighestBidder must be set before this runs.
	 */
	public void PromptPlayerToChooseBid() {
		// Update bid button.
		Button bidButton = (Button) findViewById(R.id.select_bid_submit_button);
		currentBid = game.currentHighestBidder.currentRoundBid + 1;
		bidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

		// Show select bid.
		selectBidView.setVisibility(View.VISIBLE);

		// Hints appear automatically in Easy games and otherwise only when the setting is on.
		if (game.skill == Skill.Easy || settingShowHintButton) {
			ShowHintButton();
		}
	}

	public void decrementBidButtonClick(View view) {
		// The offer cannot drop below the lowest legal raise. At that limit the container shakes
		// right 10 px, across to −10 and back to 0 over 325 ms, each step started from the
		// previous step's end listener.
		if (currentBid <= game.currentHighestBidder.currentRoundBid + 1) {
			// Shake to show the bid can't go lower.
			TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
			animation.setDuration(75);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					TranslateAnimation animation2 = new TranslateAnimation(10, -10, 0, 0);
					animation2.setDuration(150);
					animation2.setFillAfter(true);
					animation2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							TranslateAnimation animation3 = new TranslateAnimation(-10, 0, 0, 0);
							animation3.setDuration(100);
							animation3.setFillAfter(true);
							submitBidButtonContainer.startAnimation(animation3);
						}
					});

					submitBidButtonContainer.startAnimation(animation2);
				}
			});

			submitBidButtonContainer.startAnimation(animation);
		} else {
			// Otherwise the bid drops by one while the container shrinks to 0.8 and grows back;
			// the text changes at the smallest size.
			currentBid = currentBid - 1;

			// Shrink.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleAnimation.setDuration(150);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Update bid button text. Note update after animation so text width change is smooth.
					submitBidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

					ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setDuration(100);

					submitBidButtonContainer.startAnimation(scaleAnimation);
				}
			});

			submitBidButtonContainer.startAnimation(scaleAnimation);
		}
	}

	/**
	 * Raises the offer by one with a grow-and-return animation; there is no upper limit here.
	 */
	public void incrementBidButtonClick(View view) {
		currentBid = currentBid + 1;

		// Grow.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Update bid button text. Note update after animation so text width change is smooth.
				submitBidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

				ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setDuration(100);

				submitBidButtonContainer.startAnimation(scaleAnimation);
			}
		});

		submitBidButtonContainer.startAnimation(scaleAnimation);
	}

	public void passBidButtonClick(View view) {
		// Both bid buttons do nothing once the panel is hidden, so a second tap cannot submit
		// twice.
		if (selectBidView.getVisibility() != View.VISIBLE)
			return; // Ignore.

		Player player = game.players.get(0);
		player.currentRoundBidIsPass = true;
		OnPlayerFinishedChoosingBid(player);
	}

	public void submitBidButtonClick(View view) {
		if (selectBidView.getVisibility() != View.VISIBLE)
			return; // Ignore.

		Player player = game.players.get(0);
		// Submitting makes the human the leading bidder at currentBid.
		player.currentRoundBid = currentBid;
		game.currentHighestBidder = player;
		OnPlayerFinishedChoosingBid(player);
	}

	// Gets called for each player.
	public void OnPlayerFinishedChoosingBid(Player player) {
		// Called after every bid or pass. It updates the seat's display, then either ends the
		// auction once three players have passed or asks the next player round the table.
		if (player.position == PlayerPosition.South) {
			// Close bid popup.
			selectBidView.setVisibility(View.GONE);

			HideHintButton();
			HideUndoButton();
			HideRedoButton();
		} else {
			BidView bidView = bidViewEast;

			switch (player.position) {
				case North:
					bidView = bidViewNorth;
					break;
				case East:
					bidView = bidViewEast;
					break;
				case West:
					bidView = bidViewWest;
					break;
			}

			// Only the current leader's badge is drawn at full brightness.
			bidViewWest.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.West);
			bidViewNorth.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.North);
			bidViewEast.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.East);

			// Update bid views.
			bidView.UpdateBid(player.currentRoundBid, player.currentRoundBidIsPass, settingScoreInMultiplesOfTen, true, settingBiddingSpeed == 1);

			// A real bid bumps the badge; a pass does not.
			if (!player.currentRoundBidIsPass) {
				bidView.Bump();
			}
		}

		// If 3 players have passed, the remaining one won.
		int passCount = 0;

		for (int i = 0; i < game.players.size(); i++) {
			if (game.players.get(i).currentRoundBidIsPass) {
				passCount++;
			}
		}

		// With three passes the remaining leader wins: its chosen trump becomes the game's trump,
		// and its position index becomes bidWinner.
		if (passCount >= 3) {
			// All but one bid is complete.
			game.trumpSuit = game.currentHighestBidder.currentRoundWinningBidTrump;
			game.bidWinner = game.currentHighestBidder.position.IntValue();
			OnContractWon();
		} else {
			// Next player chooses bid.
			currentBiddingPlayerIndex++; // Go around the circle of players.

			// The index grows without wrapping, and modulo 4 picks the seat; for example, 6 gives
			// North.
			Player nextPlayerToBid = game.players.get(currentBiddingPlayerIndex % 4);

			nextPlayerToBid.ChooseBid(game, this, settingBiddingSpeed, settingMinimumBid, settingPassingCardsCount);

			// The state is saved only when the next decision is the human's; a human who has
			// already passed has nothing to decide.
			if (nextPlayerToBid.isHuman) {
				if (nextPlayerToBid.currentRoundBidIsPass) {
					// The human has already passed; nothing to save.
					return;
				}

				game.SaveGame(this);
				RememberLatestGameState();
			}
		}
	}

	// Called when bidding is over and a player has won the contract.
	private void OnContractWon() {
		// Before the contract phase, every hand must be full: 20 cards with a double deck, 12
		// otherwise. Any mismatch throws.
		int expectedCardCountPerPlayer = game.isDoubleDeck ? 20 : 12;
		// Every player must hold a full hand at this point.
		if (game.players.get(0).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(1).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(2).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(3).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		// Human won: the other badges disappear after 500 ms, South's badge shows the contract,
		// the game is saved at the trump-choice stage, and the trump selector opens.
		if (game.currentHighestBidder.position == PlayerPosition.South) {
			// Human player won the bid.

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bidViewWest.Hide();
					bidViewNorth.Hide();
					bidViewEast.Hide();
				}
			}, 500);

			// Move bid back to player that won the bid.
			bidViewSouth.UpdateBid(game.currentHighestBidder.currentRoundBid, false, settingScoreInMultiplesOfTen, true, settingBiddingSpeed == 1);
			bidViewSouth.UpdateBrightness(true);
			bidViewSouth.UpdateIsContract();

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setInterpolator(new OvershootInterpolator(2));

			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200 * dipScalar, 0);
			translateAnimation.setDuration(800);
			translateAnimation.setFillAfter(true);

			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleAnimation.setDuration(800);
			scaleAnimation.setFillAfter(true);

			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setStartOffset(200);

			bidViewSouth.startAnimation(animationSet);

			// Ask player to select trump suit.
			game.stage = Stage.ChoosingTrumpSuit;

			// Save state.
			game.SaveGame(this);
			RememberLatestGameState();

			PromptPlayerToSelectTrumpSuit();
		}
		else {
			// Other player won.

			// Keep only the successful bidder's bid view.

			// Animate magnification of successful bidder.
			float scalePX = 0;

			// Computer won: its badge is kept and magnified, and the other two hide. The scale
			// pivot x is 0.5 for North, 0 (left edge) for West and 1 (right edge) for East.
			BidView firstBidView;
			BidView secondBidView;
			BidView thirdBidView;

			switch (game.currentHighestBidder.position) {
				case North:
					firstBidView = bidViewNorth;
					secondBidView = bidViewWest;
					thirdBidView = bidViewEast;
					scalePX = 0.5f;
					break;
				case West:
					firstBidView = bidViewWest;
					secondBidView = bidViewNorth;
					thirdBidView = bidViewEast;
					break;
				default:
					// East.
					firstBidView = bidViewEast;
					secondBidView = bidViewNorth;
					thirdBidView = bidViewWest;
					scalePX = 1;
					break;
			}

			firstBidView.UpdateIsContract();

			secondBidView.Hide();
			thirdBidView.Hide();

			// The badge grows to 1.5× over 500 ms with overshoot, holds for 1 s, then shrinks back
			// over 500 ms, started from the end listener.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, scalePX, Animation.RELATIVE_TO_SELF, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setInterpolator(new OvershootInterpolator());

			final BidView fFirstBidView = firstBidView;
			final float fScalePX = scalePX;
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, fScalePX, Animation.RELATIVE_TO_SELF, 0);
					scaleAnimation1.setDuration(500);
					scaleAnimation1.setStartOffset(1000);
					scaleAnimation1.setFillAfter(true);

					fFirstBidView.startAnimation(scaleAnimation1);
				}
			});

			firstBidView.startAnimation(scaleAnimation);

			// Show trump being set with the correct card.
			IndicateTrumpSuit(game.currentHighestBidder);

			// Perform passing cards phase if needed.
			int passingCardsCount = settingPassingCardsCount;

			// The bidder's partner passes first. A North win makes the human pass, after 2 s so
			// the trump animation can play; a West win makes East (3) pass, and an East win makes
			// West (1) pass. With passing set to 0, the melds are counted after 1 s instead.
			if (passingCardsCount > 0) {
				// Pass cards.
				if (game.currentHighestBidder.position == PlayerPosition.North) {
					// Saved at ChoosingPassCards, so a restore resumes at the human's passing
					// prompt.
					game.stage = Stage.ChoosingPassCards;

					// Save state.
					game.SaveGame(this);
					RememberLatestGameState();

					final MainActivity mainActivity = this;

					// Give time for delay in trump indicator.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							game.players.get(0).ChoosePassingCards(game, passingCardsCount, mainActivity);
						}
					}, 2000);
				} else {
					if (game.currentHighestBidder.position == PlayerPosition.West) {
						// West bidder.
						game.players.get(3).ChoosePassingCards(game, passingCardsCount, this);
					} else {
						// East bidder.
						game.players.get(1).ChoosePassingCards(game, passingCardsCount, this);
					}
				}
			} else {
				// Phase into melding.
				game.stage = Stage.AcceptingMelds;

				game.SaveGame(this);
				RememberLatestGameState();

				// Give time for delay in trump indicator.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CountMeldsForRound(true);
					}
				}, 1000);
			}
		}

		// Runs after both branches so the scoreboard shows the contract.
		scoreboard.UpdateScoreboard(true, false, false, settingScoreInMultiplesOfTen);
	}

	/**
	 * Opens the trump selector and offers the hint in Easy games or when hints are on.
	 */
	private void PromptPlayerToSelectTrumpSuit() {
		ShowSelectTrumpView();

		if (game.skill == Skill.Easy || settingShowHintButton) {
			ShowHintButton();
		}

		scoreboard.UpdateScoreboard(true, false, false, settingScoreInMultiplesOfTen);
	}

	/**
	 * Slides the selector in from the bottom of the screen while it grows and fades in, starting
	 * after 500 ms.
	 */
	private void ShowSelectTrumpView() {
		if (selectTrumpViewIsVisible) {
			return;
		}

		selectTrumpViewIsVisible = true;

		// Animate entry in.
		AnimationSet selectTrumpAnimationSet = new AnimationSet(true);
		selectTrumpAnimationSet.setStartOffset(500);

		// Height of animation itentionally not in dips because it travels all the way to the bottom of the screen.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenSizeHeight, 0);
		translateAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(500);

		selectTrumpAnimationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(alphaAnimation);
		selectTrumpAnimationSet.addAnimation(translateAnimation);

		// Show the select trump view.
		selectTrumpView.startAnimation(selectTrumpAnimationSet);

		selectTrumpView.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the selector off and sets it GONE when the fade ends. Returns false when it was
	 * already hidden, which OnPlayerChoseTrumpSuit uses to ignore repeat taps.
	 */
	private boolean HideSelectTrumpView() {
		if (!selectTrumpViewIsVisible) {
			return false;
		}

		selectTrumpViewIsVisible = false;

		// Animate off.
		AnimationSet selectTrumpAnimationSet = new AnimationSet(false);

		// Height of animation itentionally not in dips because it travels all the way to the bottom of the screen.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenSizeHeight);
		translateAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				selectTrumpView.setVisibility(View.GONE);
			}
		});
		selectTrumpAnimationSet.addAnimation(translateAnimation);
		selectTrumpView.startAnimation(selectTrumpAnimationSet);

		return true;
	}

	/**
	 * The four trump buttons map to their suits.
	 */
	public void OnTrumpSelectDiamond(View view) {
		OnPlayerChoseTrumpSuit(Suit.Diamond);
	}

	public void OnTrumpSelectClub(View view) {
		OnPlayerChoseTrumpSuit(Suit.Club);
	}

	public void OnTrumpSelectSpade(View view) {
		OnPlayerChoseTrumpSuit(Suit.Spade);
	}

	public void OnTrumpSelectHeart(View view) {
		OnPlayerChoseTrumpSuit(Suit.Heart);
	}

	/**
	 * Human's trump choice: sets the trump, hides the controls and shows the indicator. Then North
	 * (2) passes to the human, or with no passing the melds follow after 1 s.
	 */
	public void OnPlayerChoseTrumpSuit(Suit trumpSuit) {
		if (!HideSelectTrumpView()) {
			return;
		}

		game.trumpSuit = trumpSuit;

		HideHintButton();
		HideUndoButton();
		HideRedoButton();

		IndicateTrumpSuit(null);

		if (settingPassingCardsCount > 0) {
			// Pass cards.
			game.players.get(2).ChoosePassingCards(game, settingPassingCardsCount, this);
		} else {
			// No passing; move on to accepting melds.
			game.stage = Stage.AcceptingMelds;

			// Save state.
			game.SaveGame(this);
			RememberLatestGameState();

			// Give time for delay in trump indicator.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CountMeldsForRound(true);
				}
			}, 1000);
		}
	}


	/**
	 * Sets the indicator's suit image. With no winner it slides in from 80 dp above its resting
	 * place, but only when hidden. With a winner it flies from that seat to just above the screen
	 * centre at 1.5× over 1 s, holds there, and returns to rest over another second.
	 */
	public void IndicateTrumpSuit(final Player bidWinner) {

		switch (game.trumpSuit) {
			case Heart:
				trumpIndicatorImageView.setImageResource(R.drawable.score_heart);
				break;
			case Spade:
				trumpIndicatorImageView.setImageResource(R.drawable.score_spade);
				break;
			case Diamond:
				trumpIndicatorImageView.setImageResource(R.drawable.score_diamond);
				break;
			case Club:
				trumpIndicatorImageView.setImageResource(R.drawable.score_club);
				break;
		}

		if(bidWinner == null) {
			if(!trumpIndicatorIsVisible) {
				TranslateAnimation translateAndFade = new TranslateAnimation(0,0,-80 * dipScalar, 0);
                translateAndFade.setFillAfter(true);
                translateAndFade.setDuration(500);
				trumpIndicator.startAnimation(translateAndFade);
                trumpIndicator.setVisibility(View.VISIBLE);
            }
		} else {
            float moveFromX = 0;
            float moveFromY = 0;
            // The hold after the fly-in is 1500 ms, shortened to 700 ms for North.
            float delayAfterMove = 1500;
			switch (bidWinner.position) {
				case North:
					// TranslateAnimation offsets are relative to the view's own layout position,
					// so each start point subtracts trumpIndicatorPosition. The indicator appears
					// to fly in from the midpoint of the bid winner's hand. South keeps 0,0 and starts
					// where it rests.
					moveFromX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * 0.5f) - trumpIndicatorPosition.x;
					moveFromY = handLocationNorthLeft.y - 100 * dipScalar - trumpIndicatorPosition.y;
					delayAfterMove = 700;
					break;
				case South:
					break;
				case West:
					moveFromX = - 100 * dipScalar - trumpIndicatorPosition.x;
					moveFromY = ((handLocationWestLeft.y + handLocationWestRight.y) * 0.5f) - trumpIndicatorPosition.y;
					delayAfterMove = 1500;
					break;
				case East:
					moveFromX = screenSizeWidth + 100 * dipScalar - trumpIndicatorPosition.x;
					moveFromY = ((handLocationEastLeft.y + handLocationEastRight.y) * 0.5f) - trumpIndicatorPosition.y;
					delayAfterMove = 1500;
					break;
			}

			// The target centre is 25 dp left of and 100 dp above the middle of the screen, made
			// relative to the resting margins.
			float moveToX = screenSizeWidth * 0.5f - 25 * dipScalar - trumpIndicatorPosition.x;
			float moveToY = screenSizeHeight * 0.5f - 100 * dipScalar - trumpIndicatorPosition.y;

			// Move and remain visible
			AnimationSet setUp = new AnimationSet(false);
			ScaleAnimation scaleUpAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleUpAnim.setFillAfter(true);
			scaleUpAnim.setDuration(1000);
			setUp.addAnimation(scaleUpAnim);
            TranslateAnimation translateUpAnim = new TranslateAnimation(moveFromX, moveToX, moveFromY, moveToY);
            translateUpAnim.setFillAfter(true);
            translateUpAnim.setDuration(1000);
            translateUpAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            setUp.addAnimation(translateUpAnim);
			final View view = trumpIndicator;
			final float finalMoveX = moveToX;
			final float finalMoveY = moveToY;
			final float finalDelayAfterMove = delayAfterMove;
			translateUpAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					// The return starts after the hold and moves from the target offset back to 0
					// while shrinking to normal size.
					AnimationSet setDown = new AnimationSet(false);
					ScaleAnimation scaleDownAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleDownAnim.setFillAfter(true);
					scaleDownAnim.setStartOffset((long) finalDelayAfterMove);
					scaleDownAnim.setDuration(1000);
					setDown.addAnimation(scaleDownAnim);
					TranslateAnimation translateDownAnim = new TranslateAnimation(finalMoveX, 0, finalMoveY, 0);
					translateDownAnim.setStartOffset((long) finalDelayAfterMove);
					translateDownAnim.setDuration(1000);
					translateDownAnim.setFillAfter(true);
					setDown.addAnimation(translateDownAnim);
					view.startAnimation(setDown);
				}
			});
			view.startAnimation(setUp);
			view.setVisibility(View.VISIBLE);
		}
		// Set in both branches, so a later HideTrumpSuitIndicator slides the indicator away.
		trumpIndicatorIsVisible = true;
	}

	/**
	 * Slides the indicator up 80 dp over 500 ms and keeps it there through fillAfter; the view
	 * itself stays VISIBLE.
	 */
	public void HideTrumpSuitIndicator() {
		if(!trumpIndicatorIsVisible)
			return;
		trumpIndicatorIsVisible = false;
        TranslateAnimation translateAndFade = new TranslateAnimation(0,0,0,-80 * dipScalar);
        translateAndFade.setFillAfter(true);
        translateAndFade.setDuration(500);
        trumpIndicator.startAnimation(translateAndFade);
	}

	public void PromptPlayerToChoosePassingCards() {

		// Slots are 1.1× the card size, 10 dp apart, and centred as a row. For example, 3 slots of
		// 125 px with 20 px gaps need 415 px, so on a 1080 px width the first slot starts at 332.5
		// px. Their top is at 35% of the height remaining after one slot.
		float width = CardView.Width * 1.1f;
		float height = CardView.Height * 1.1f;
		float padding = 10f * dipScalar;

		float leftX = (screenSizeWidth - (width * settingPassingCardsCount + padding * (settingPassingCardsCount - 1))) * 0.5f;
		float topY = (screenSizeHeight - height) * 0.35f;
		
		for (int i = 0; i < settingPassingCardsCount; i++) {
            CardsCanvasPassingBaseView passingView = new CardsCanvasPassingBaseView(getApplicationContext(), width, height, leftX, topY);
            cardsCanvas.AddPassingCardBaseView(passingView);
            passingView.AnimateAppear();
			leftX += width + padding;
		}

		// The instruction text is centred 15 dp above the slots.
		CardsCanvasText ccText = new CardsCanvasText("", screenSizeWidth * 0.5f, topY - 15 * dipScalar, 20 * dipScalar, System.currentTimeMillis(), 500);
		ccText.alignment = Paint.Align.CENTER;
		ccText.shadowOffset = 2 * dipScalar;
		ccText.Text = "Select " + settingPassingCardsCount + " cards to pass";
		cardsCanvas.AddMessage(ccText);

		if(settingShowHintButton || game.skill == Skill.Easy)
			ShowHintButton();


		// Every card in the human's hand becomes draggable.
		for(Card card : game.players.get(0).cards) {
			cardIDtoCardView.get(card.CardID).isTouchActive = true;
		}
	}

	/**
	 * Shows the pass button once all slots are filled, creating it and its shadow on first use.
	 * Both are 150×48 dp, centred horizontally 80 dp below the slot row's top, with the shadow
	 * offset by 15 px.
	 */
	private void ShowPassCardsButton() {
		long duration = 300;
		if(passCardsButtonIsVisible)
			return;
		passCardsButtonIsVisible = true;


        int passButtonWidth = (int) (150f * dipScalar);
        int passButtonHeight = (int) (48f * dipScalar);
        float passButtonX = (screenSizeWidth - passButtonWidth) * 0.5f;
        float passButtonY = (screenSizeHeight - passButtonHeight) * 0.35f + 80 * dipScalar;

        if(passCardsButtonShadow == null) {
            passCardsButtonShadow = new ImageView(this.getApplicationContext());
            passCardsButtonShadow.setBackgroundResource(R.drawable.menu_shadow);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(passButtonWidth, passButtonHeight);
            lp.leftMargin = (int) passButtonX + 15;
            lp.topMargin = (int) passButtonY + 15;

            passCardsButtonShadow.setLayoutParams(lp);
        }
        AlphaAnimation shadowAnim = new AlphaAnimation(0f, 1f);
        shadowAnim.setDuration(duration);
        shadowAnim.setFillAfter(true);
        passCardsButtonShadow.startAnimation(shadowAnim);

        if(passCardsButton == null) {
            passCardsButton = new Button(this.getApplicationContext());
            passCardsButton.setBackgroundResource(R.drawable.black_gradient_button);
            passCardsButton.setAllCaps(false);
            passCardsButton.setText("Pass Cards");
            passCardsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passCardsButton.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(passButtonWidth, passButtonHeight);
            lp.leftMargin = (int) passButtonX;
            lp.topMargin = (int) passButtonY;

            passCardsButton.setLayoutParams(lp);

            passCardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassCardsButtonPressed();
                }
            });
        }

        AlphaAnimation buttonAnim = new AlphaAnimation(0f, 1f);
        buttonAnim.setDuration(duration);
        buttonAnim.setFillAfter(true);
        passCardsButton.setEnabled(true);
        passCardsButton.startAnimation(buttonAnim);

        // The button and its shadow are added to the layout only once; the shadow is added first
        // so it lies beneath the button.
        if(!passCardsButtonIsAddedToView) {
            messagesCanvasBelowCards.addView(passCardsButtonShadow);
            messagesCanvasBelowCards.addView(passCardsButton);
            passCardsButtonIsAddedToView = true;
        }
        passCardsButton.setEnabled(true);
	}

	/**
	 * Fades the button out and disables it. Returns false if it was not visible, which makes
	 * PassCardsButtonPressed ignore repeat taps.
	 */
	private boolean HidePassCardsButton() {
        long duration = 300;
		if(!passCardsButtonIsVisible)
			return false;
		passCardsButtonIsVisible = false;

		if(passCardsButton != null) {
            AlphaAnimation buttonAnim = new AlphaAnimation(1f, 0f);
            buttonAnim.setDuration(duration);
            buttonAnim.setFillAfter(true);
            passCardsButton.setEnabled(false);
            passCardsButton.startAnimation(buttonAnim);
        }

		if(passCardsButtonShadow != null) {
            AlphaAnimation shadowAnim = new AlphaAnimation(1f, 0f);
            shadowAnim.setDuration(duration);
            shadowAnim.setFillAfter(true);
            passCardsButtonShadow.startAnimation(shadowAnim);
        }

		return true;
	}
	/**
	 * Moves the dragged card from the hand to the nearest empty passing slot. With no free space
	 * it only lays out the hand again, which returns the card there.
	 */
	private void TryToDropCardInPassingPile() {
		final Player player = game.players.get(0);
		// Check if there is space.
		if(player.passingCards.size() < cardsCanvas.passingBaseViews.size()) {
			// Get the card
			Card card = null;
			// Finds the hand card with the dragged view's ID. If none matches, card stays null,
			// remove returns false, and the method throws.
			for(Card iterCard : player.cards) {
				if(iterCard.CardID.equals(currentDraggedCardView.cardID)) {
					card = iterCard;
					break;
				}
			}
			// Remove from hand and move to passing cards.
			if(!player.cards.remove(card))
				throw new IllegalArgumentException("Card was not in player hand.");
			player.passingCards.add(card);

			// Find the nearest empty passing slot.
			CardsCanvasPassingBaseView bestPassingBaseView = null;
			// The nearest empty slot is chosen by straight-line distance between centres, starting
			// from a value far larger than any distance on screen.
			float bestDistance = 1000000;
			for(int j = 0; j < cardsCanvas.passingBaseViews.size(); j++) {
				CardsCanvasPassingBaseView iterPassingView = cardsCanvas.passingBaseViews.get(j);
				if(iterPassingView.card == null) {
					float dx = iterPassingView.CenterX - currentDraggedCardView.centerX;
					float dy = iterPassingView.CenterY - currentDraggedCardView.centerY;
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					if(distance < bestDistance) {
						bestDistance = distance;
						bestPassingBaseView = iterPassingView;
					}
				}
			}
			if(bestPassingBaseView == null) {
				AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
			} else {
				bestPassingBaseView.card = card;
				// The pass button appears only when the last slot is filled.
				if(player.passingCards.size() == cardsCanvas.passingBaseViews.size()) {
                    ShowPassCardsButton();
				}
				// The card flies into the slot and straightens to 0° over 300 ms.
				currentDraggedCardView.AnimateTranslation(System.currentTimeMillis(), 300, bestPassingBaseView.CenterX, bestPassingBaseView.CenterY, CardView.accelerateDecelerateInterpolator);
				currentDraggedCardView.Rotate(true, 0, System.currentTimeMillis(), 300);
			}
			// The hand is laid out again over 300 ms to close the gap the card left.
			AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
		} else {
			AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
		}
	}

	/**
	 * Confirms the human's pass. Stage None stops further card drags, the passing UI is cleared,
	 * and the exchange continues. A second tap finds the button hidden and returns.
	 */
	public void PassCardsButtonPressed() {
		if(!HidePassCardsButton())
			return;
		game.stage = Stage.None;
		scoreboard.ContractView();
        HideHintButton();
        HideUndoButton();
		HideRedoButton();
		cardsCanvas.ClearAllPassingBaseViews();
		cardsCanvas.ClearAllMessages();
		OnPlayerFinishedChoosingPassingCards(game.players.get(0));
	}

	/**
	 * Delivers a pass to the passer's partner, at position + 2 mod 4. A passer whose hand is short
	 * has not received cards yet, so this is the first pass and the partner must pass back; a
	 * passer at full size is returning cards, so the exchange ends and melds follow.
	 */
	public void OnPlayerFinishedChoosingPassingCards(final Player passPlayer) {
		final Player receivePlayer = game.players.get((passPlayer.position.IntValue() + 2) % 4);
		for(Card card : passPlayer.passingCards)
			card.wasPassed = true;

		// Move cards to hand.
		receivePlayer.receivedCards.clear();
		// receivedCards is replaced rather than added to, so it holds only the latest cards
		// received.
		receivePlayer.receivedCards.addAll(passPlayer.passingCards);
		receivePlayer.cards.addAll(passPlayer.passingCards);
		final int cardsPerHandCount = game.isDoubleDeck ? 20 : 12;
		long delay = 0;
		// For example, with a single deck and 3 cards passed: the first passer holds 9 of 12
		// cards. The partner then holds 15, passes 3 back and is at 12, so its pass takes the else
		// branch.
		if(passPlayer.cards.size() < cardsPerHandCount) { // Passing player has not received cards back yet
			passPlayer.passingCards.clear();
			// Delay before the hands move: 300 ms when South receives, none for North, 1 s for the
			// others.
			if (receivePlayer.position == PlayerPosition.South)
				delay = 300;
			else if(receivePlayer.position == PlayerPosition.North)
				delay = 0;
			else
				delay = 1000;
			final MainActivity a = this;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimatePlayerHandCardsIntoPosition(passPlayer, true, 1000);
					AnimatePlayerHandCardsIntoPosition(receivePlayer, true, 1000);
					// When the human receives, all its cards are turned face up, and the return
					// pass is requested 1.4 s later. The game is saved first, so a restore resumes
					// at the human's passing prompt.
					if(receivePlayer.position == PlayerPosition.South) {
						for(Card card : receivePlayer.cards) {
							CardView cardView = cardIDtoCardView.get(card.CardID);
							cardView.FlipCardUp(true, System.currentTimeMillis());
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int passingCardsCount = settingPassingCardsCount;
								if(passingCardsCount > 0) {
									if(receivePlayer.isHuman) {
										game.stage = Stage.ChoosingPassCards;
										game.SaveGame(a);
										RememberLatestGameState();
									}
									receivePlayer.ChoosePassingCards(game, passingCardsCount, a);
								} else {
									game.stage = Stage.AcceptingMelds;
									game.SaveGame(a);
									RememberLatestGameState();
									CountMeldsForRound(true);
								}
							}
						}, 1400);
					} else {
						// A computer receiver chooses its return cards right after the hands are
						// laid out again.
						int passingCardsCount = settingPassingCardsCount;
						if (passingCardsCount > 0) {
							if (receivePlayer.isHuman) {
								game.stage = Stage.ChoosingPassCards;
								game.SaveGame(a);
								RememberLatestGameState();
							}
							receivePlayer.ChoosePassingCards(game, passingCardsCount, a);
						} else {
							game.stage = Stage.AcceptingMelds;
							game.SaveGame(a);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									RememberLatestGameState();
									CountMeldsForRound(true);
								}
							}, 1400);
						}
					}
				}
			}, delay);
		} else {
			// Return pass: the cards are copied before the passing list is cleared, so they can
			// still be animated.
			final ArrayList<Card> cardsToAnimate = new ArrayList<Card>(passPlayer.passingCards);
			passPlayer.passingCards.clear();
			
			// Delay unless the cards go to the north player.
			if(receivePlayer.position != PlayerPosition.North)
				delay = 1400;
			// When South receives, its hand is sorted with the same ordering as
			// AnimatePlayerHandCardsIntoPosition, and the returned cards are first shown face up
			// in a row across the middle of the screen.
			if(receivePlayer.position == PlayerPosition.South) {
				if(settingSortCardsLeftToRight) {
					Collections.sort(receivePlayer.cards, new Comparator<Card>() {
						@Override
						public int compare(Card o1, Card o2) {
							if(o1.Suit != o2.Suit)
								return o1.Suit.IntValue() - o2.Suit.IntValue(); // Compare by suit first
							else
								return o2.Value - o1.Value;
						}
					});
				} else {
					Collections.sort(receivePlayer.cards, new Comparator<Card>() {
						@Override
						public int compare(Card o1, Card o2) {
							int valueA = o1.Value;
							int valueB = o2.Value;
							if(o1.Suit != o2.Suit) {
								valueA = o1.Suit.IntValue();
								valueB = o2.Suit.IntValue();
							}
							return valueA - valueB;
						}
					});
				}
				float width = CardView.Width * 1.1f;
				float padding = 10 * dipScalar;
				// leftX is the first card's centre: a row of n centres spans (n − 1)(width +
				// padding) and is centred on the screen.
				float leftX = (screenSizeWidth - (cardsToAnimate.size() - 1) * (width + padding)) * 0.5f;
				float topY = screenSizeHeight * 0.5f - 40 * dipScalar;
				for(Card card : cardsToAnimate) {
					CardView cardView = cardIDtoCardView.get(card.CardID);
					cardView.FlipCardUp(true, System.currentTimeMillis() + delay);
					cardView.Rotate(true, 0, System.currentTimeMillis() + delay, 500);
					cardView.AnimateTranslation(System.currentTimeMillis() + delay, 1000, leftX, topY, new AccelerateDecelerateInterpolator());
					leftX += width + padding;
				}
				// North's hand closes up at once; South's is laid out 2 s after the returned cards
				// start moving.
				AnimatePlayerHandCardsIntoPosition(game.players.get(2), true, 1000);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 1000);
					}
				}, delay + 2000);

				// Saved at AcceptingMelds now, although CountMeldsForRound waits until delay + 3
				// s, which is 4.4 s with the 1.4 s delay.
				game.stage = Stage.AcceptingMelds;
				game.SaveGame(this);
				RememberLatestGameState();
				Handler handlerPause = new Handler();
				handlerPause.postDelayed(new Runnable() {
					@Override
					public void run() {
						CountMeldsForRound(true);
					}
				}, delay + 3000);
			} else {
				final MainActivity a = this;
				// Between two computer players, the hands are laid out after the delay and the
				// melds are counted 1.8 s later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimatePlayerHandCardsIntoPosition(passPlayer, true, 1000);
						AnimatePlayerHandCardsIntoPosition(receivePlayer, true, 1000);

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								game.stage = Stage.AcceptingMelds;
								RememberLatestGameState();
								game.SaveGame(a);
								CountMeldsForRound(true);
							}
						}, 1800);
					}
					}, delay);
			}
		}
	}

    
    /**
     * Lays out the melds at the start of a round. It verifies full hands, computes each player's
     * melds, moves meld cards face up into each seat's display area and tucks the rest away, shows
     * meld scores, records statistics if asked, and offers either accept-meld or throw-in. Any
     * hand-size mismatch throws.
     */
    public void CountMeldsForRound(boolean updateStats)
    {
        int cardsPerPlayerCheck = game.isDoubleDeck ? 20 : 12;
        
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
                // Each meld card is flagged as shown to the table.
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
            if (game.players.get(0).cards.size() == cardsPerPlayerCheck && game.players.get(1).cards.size() == cardsPerPlayerCheck
                && game.players.get(2).cards.size() == cardsPerPlayerCheck && game.players.get(3).cards.size() == cardsPerPlayerCheck)
            {
                // Layout constants in pixels: cards 55 dp apart, rows 50 dp apart (60 on tablets),
                // side margins 40 dp (90 on tablets).
                float Padding = dipScalar * 20;
                float cardSpacingX = 55 * dipScalar;
                float cardSpacingY = isTablet ? 60 * dipScalar : 50 * dipScalar;
                float leftMarginForCards = isTablet ? 90 * dipScalar : 40 * dipScalar;
                float northMeldCardY = isTablet ? 100 * dipScalar : 65 * dipScalar;
                float rightMarginForCards = isTablet ? 90 * dipScalar : 40 * dipScalar;
                
                long startingTime = System.currentTimeMillis();
                              
                //
                // MOVE WEST'S CARDS INTO PLACE
                //
                
                // Get the player
                Player player = game.players.get(1);
                
                // Collect the distinct meld cards
                ArrayList<Card> cardsList = new ArrayList<>();
                // A card used in two melds appears once, so the list holds distinct cards in meld
                // order.
                for (Meld meld : player.melds)
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                            
                float actualCardSpacingY = cardSpacingY;
                // Phones with a double deck use 40 dp rows to fit the larger melds.
                if (game.isDoubleDeck && ! isTablet)
                    actualCardSpacingY = 40 * dipScalar;
                float cardLeft = leftMarginForCards;
                // cardSpacingX (55 dp) also serves as the lift of the first row above the centre
                // of West's hand.
                float cardTop = 0.5F * (handLocationWestLeft.y + handLocationWestRight.y) - cardSpacingX;
                // Rows hold four cards. For example, 9 cards need ceil(2.25) = 3 rows, and the
                // block is lifted by one row spacing (half of two gaps) to stay centred.
                int totalRows = (int)Math.ceil(cardsList.size()/4.0F);
                if (cardsList.size() > 4)
                    cardTop -= 0.5 * actualCardSpacingY * (totalRows - 1);
                // The first row is kept at least half a card plus 20 dp plus 95 dp from the top.
                if (cardTop < CardView.Height * 0.5F + Padding + 95.0F * dipScalar)
                    cardTop = CardView.Height * 0.5F + Padding + 95.0F * dipScalar;
        
                // If the last row would come within 100 dp of the bottom (50 dp when undo is off),
                // the row spacing shrinks so the rows fit.
                float maxY = cardTop + totalRows * actualCardSpacingY + dipScalar * (settingShowUndoButton ? 100 : 50);        
                if (maxY > screenSizeHeight)
                {
                    // Shrink the row spacing so the rows fit above the bottom margin
                    actualCardSpacingY = (screenSizeHeight - dipScalar * (settingShowUndoButton ? 100 : 50) - cardTop) / totalRows;
                }
    
                {
                    // West's name moves to just above the first meld row.
                    float playerNameTop = cardTop - 0.5F * CardView.Height - 5 * dipScalar;
                    cardsCanvas.PlayerNameWestTextView.AnimateTranslation(startingTime, 300, cardsCanvas.PlayerNameWestTextView.X, playerNameTop);
                }        
                
                long delay = 0;
                long remainingCardCount = cardsList.size();
                int cardCountForRow = 0;
                for (Card card : cardsList)
                {
                    // Every fourth card starts a new row. A short final row is centred in the
                    // four-card width; for example, one remaining card is shifted 1.5 spacings
                    // right.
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
                    cardsCanvas.BringCardViewToTop(cardView);               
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
                
                // If West's last row reaches the undo button, undo and redo slide down to 17 dp
                // below that row.
                if (cardTop + 0.5F * CardView.Height + 17.0F * dipScalar > undoButtonPosition.y)
                {
                    float newUndoRedoButtonPositionY = cardTop + 0.5F * CardView.Height + 17.0F * dipScalar;
                    AdjustUndoRedoButtonPositions(undoButtonPosition.x, newUndoRedoButtonPositionY, 300, 0);
                }
                
                // Non-meld cards gather at West's hand point, starting as the last meld card
                // starts moving.
                for (Card card : player.cards)
                {
                    if (cardsList.contains(card))
                        continue;
                    
                    CardView cardView = cardIDtoCardView.get(card.CardID);
                    cardView.AnimateTranslation(
                        startingTime + delay - 100, 300, 
                        handLocationWestLeft.x, 
                        0.5F * (handLocationWestLeft.y + handLocationWestRight.y), 
                        new DecelerateInterpolator()
                        );
                }    
                
                // The score label sits over the middle of the meld block: at the centre of a short
                // single row, or 1.5 spacings in for four or more cards.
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
                // With no meld the label moves up half a card.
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
                    // North's meld points are summed toward the team total recorded below.
                    northScore += meld.score;
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                }
                        
                // North's melds form one centred row 65 dp (100 on tablets) from the top. If the
                // row would start within 50 dp of the left edge, it is pinned there and the
                // spacing is stretched across the screen minus 100 px.
                cardLeft = 0.5F * (screenSizeWidth - (cardsList.size()-1) * cardSpacingX);
                float northCardSpacingX = cardSpacingX;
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
                    // North's name moves 80 dp right of the centre.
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
                
                // delay tracks the longest seat animation, so the accept or throw-in prompt waits
                // for all of them.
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
                            
                // East's melds are right-aligned in rows of four ending at the right margin; with
                // more than four cards, rows start three spacings in from the margin.
                cardLeft = screenSizeWidth - (cardsList.size() - 1) * cardSpacingX - rightMarginForCards;
                cardTop = 0.5F * (handLocationEastLeft.y + handLocationEastRight.y) - 15 * dipScalar;
                totalRows = (int)Math.ceil(cardsList.size() / 4.0F);
                if (cardsList.size() > 4)
                {
                    // Centering uses West's row spacing
                    cardLeft = screenSizeWidth - 3 * cardSpacingX - rightMarginForCards;
                    cardTop -= 0.5 * actualCardSpacingY * (totalRows - 1);
                }
                if (cardTop < CardView.Height * 0.5F + Padding + 95.0F * dipScalar)
                    cardTop = CardView.Height * 0.5F + Padding + 95.0F * dipScalar;
        
                // Row spacing is then recomputed for East, with a 50 dp bottom margin.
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
                        // A short last row is centred in the four-card block, as on West.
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
                
                // Label x is the middle of a four-card block, the right margin when there is no
                // meld, or the middle of a short row.
                meldTextViewLeft = screenSizeWidth - rightMarginForCards - 3 * cardSpacingX * 0.5F;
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
                    // South's meld points complete the North–South team total.
                    southScore += meld.score;
                    for (Card card : meld.cards)
                        if (! cardsList.contains(card))
                            cardsList.add(card);
                }
                
                // South's melds form one centred row 80 dp (130 on tablets) above the bottom,
                // pinned at 50 dp from the left and spread out when wider than the screen. This
                // changes cardSpacingX for the rest of the method.
                cardLeft = 0.5F * (screenSizeWidth - (cardsList.size()-1) * cardSpacingX);
                if (cardLeft < 50 * dipScalar)
                {
                    cardLeft = 50 * dipScalar;
                    if (cardsList.size() > 1)
                        cardSpacingX = (screenSizeWidth - 100) / (cardsList.size() - 1);
                }
                        
                cardTop = screenSizeHeight - (this.isTablet ? 130 : 80) * dipScalar;
                float playerNameTop = cardTop - 0.5F * CardView.Height - 5 * dipScalar;
                // South's name moves to just above the meld row, centred.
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
                    
                // Non-meld cards go into a row just below the bottom edge, straightened, 50 dp
                // apart (75 on tablets), centred or pinned like the meld row.
                int count = player.cards.size() - cardsList.size();
                float spacing = isTablet ? 75 * dipScalar : 50 * dipScalar;  
                float baseCardLeft = 0.5F * (screenSizeWidth - (count - 1) * spacing);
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
                
                // North–South team meld, used for the statistics.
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
                    // Statistics go under WithBid when North–South (0 or 2) hold the contract and
                    // WithoutBid otherwise, with a _DoubleDeck suffix for double-deck games, e.g.
                    // Stats_Pro_Meld_WithBid_Total.
                    String statPrefix = ((game.bidWinner == 0 || game.bidWinner == 2) ? "WithBid" : "WithoutBid");
                    String decksStatKeyStr = (game.isDoubleDeck ? "_DoubleDeck" : "");
                    String statMeldTotalByLevel = String.format("Stats_%s_Meld_%s_Total%s", game.skill.toString(), statPrefix, decksStatKeyStr);
                    String statMeldCountByLevel = String.format("Stats_%s_Meld_%s_Count%s", game.skill.toString(), statPrefix, decksStatKeyStr);
                    if (null == m_settingsDatabase)
                        m_settingsDatabase = new SettingsDatabase(MainActivity.this);
                    m_settingsDatabase.open();
                    int meldTotalByLevel = Integer.parseInt(m_settingsDatabase.getSetting(statMeldTotalByLevel));
                    int meldCountByLevel = Integer.parseInt(m_settingsDatabase.getSetting(statMeldCountByLevel));
                    m_settingsDatabase.putSetting(statMeldTotalByLevel, String.valueOf(meldTotalByLevel + totalScore));
                    m_settingsDatabase.putSetting(statMeldCountByLevel, String.valueOf(meldCountByLevel + 1));
                    m_settingsDatabase.close();
                }
                
                
                //
                // SHOW THROW-IN OR ACCEPT MELD BUTTON
                //
                
                int maxBidShortfall = game.isDoubleDeck ? 49 : 25;
                // Throw-in test: the bid minus the contract team's meld must not exceed 25 (49
                // with a double deck). For example, a bid of 40 with 12 meld is 28 short, so the
                // round must be thrown in. The Accept variant is offered when East–West (1 or 3)
                // hold the contract.
                int bidWinnerBid = game.players.get(game.bidWinner).currentRoundBid;
                int teamMeldScore = game.players.get(game.bidWinner).currentRoundMeldScore + game.players.get((game.bidWinner + 2) % 4).currentRoundMeldScore;
                int bidShortfall = bidWinnerBid - teamMeldScore;
                if (bidShortfall > maxBidShortfall)
                    ShowThrowInButton((game.bidWinner == 1 || game.bidWinner == 3), delay);
                else
                    ShowAcceptMeldButton(delay);
            }
            else
            {
                // Every path in this else branch throws the same exception.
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



    /**
     * Fades the accept-meld view in after the given delay; repeated calls return early.
     */
    private void ShowAcceptMeldButton(long startTimeDelay)
    {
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
    /**
     * Fades the view out and sets it GONE when done; returns whether it was visible.
     */
    private boolean HideAcceptMeldButton()
    {
        if(!isAcceptMeldViewVisible)
            return false;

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

    /**
     * Accepting melds hides the meld displays, returns names and hands to their places over 1 s,
     * and updates the scoreboard. After 1.5 s the first trick starts and both teams' round scores
     * are shown. Taps after the first are ignored.
     */
    public void onAcceptMeldButtonClick(View view)
    {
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
    /**
     * Sets who throws in. When East–West hold the contract, the human accepts their throw-in;
     * otherwise the human's team must throw in.
     */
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
     * Each card moves and turns over the given duration, in milliseconds.
     */
    private void AnimatePlayerHandCardsIntoPosition(Player player, boolean setHandPositions, long duration)
    {
        switch(player.position)
        {
            case South:
            {
                // compute the area where this player's cards are animating into
                final float handLeftX = handLocationSouthLeft.x;
                final float handRightX = handLocationSouthRight.x;
                final float handWidth = handRightX - handLeftX;
                float cardXDifference = 0; // distance between card's left edges
                if(player.cards.size() > 0)
                {
                    cardXDifference = handWidth / (player.cards.size() - 1);
                }

                // cap the spacing and center the hand
                float cardIntendedStartXPosition = handLeftX;
                float maxCardSpacing = 60 * dipScalar;
                if(cardXDifference > maxCardSpacing)
                {
                    cardXDifference = maxCardSpacing;
                    cardIntendedStartXPosition += (handWidth - (player.cards.size()-1) * cardXDifference) * 0.5f;
                }

                // sort cards by suit, then by descending card value when sorting left to right,
                // otherwise by suit, then by ascending card value
                if(settingSortCardsLeftToRight)
                {
                    Collections.sort(player.cards, new Comparator<Card>()
                    {
                        public int compare(Card a, Card b)
                        {
                            // sort by suit first
                            if(a.Suit != b.Suit)
                                return a.Suit.IntValue() - b.Suit.IntValue();

                            // then descending card value
                            return b.Value - a.Value;
                        }
                    });
                }
                else
                {
                    Collections.sort(player.cards, new Comparator<Card>()
                    {
                        public int compare(Card a, Card b)
                        {
                            // sort by suit first, then ascending card value
                            int valueA = a.Suit != b.Suit ? a.Suit.IntValue() : a.Value;
                            int valueB = a.Suit != b.Suit ? b.Suit.IntValue() : b.Value;

                            return valueA - valueB;
                        }
                    });
                }


                long currentTime = System.currentTimeMillis();

                for(int i = 0; i < player.cards.size(); i++)
                {
                    float t = (cardIntendedStartXPosition - handLocationSouthLeft.x)/(handLocationSouthRight.x - handLocationSouthLeft.x);

                    float rFactor = 3;
                    float arcRadius = rFactor * (handLocationSouthRight.x - handLocationSouthLeft.x);

                    // computing arc using the simple circle equation solved for Y, "(R)^2 = (x)^2 + (y)^2"
                    float x = (0.5f * (handLocationSouthRight.x - handLocationSouthLeft.x)) - (t * (handLocationSouthRight.x - handLocationSouthLeft.x));
                    double y = Math.sqrt((arcRadius * arcRadius) - (x * x));
                    double yMid = Math.sqrt((arcRadius * arcRadius) - (((0.5 * (handLocationSouthRight.x - handLocationSouthLeft.x)) * (0.5 * (handLocationSouthRight.x - handLocationSouthLeft.x)))));
                    float yDelta = (float) (y - yMid);

                    float radians = (float) Math.asin(-x/arcRadius);
                    float degrees = (float) ((radians * 180.0f) / Math.PI);

                    Card card = player.cards.get(i);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;

                    cardView.Rotate(true, degrees, currentTime, duration);

                    cardsCanvas.BringCardViewToTop(cardView);

                    cardView.AnimateTranslation(currentTime, duration, cardIntendedStartXPosition, (handLocationSouthRight.y + handLocationSouthLeft.y) * 0.5f - yDelta, CardView.accelerateDecelerateInterpolator);

                    cardIntendedStartXPosition += cardXDifference;
                }
                break;
            }
            case West:
            {
                long flipDelay = 0;
                long currentTime = System.currentTimeMillis();

                int cardIndex = 0;
                final float handTopY = handLocationWestLeft.y;
                final float handBottomY = handLocationWestRight.y;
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
                float cardIntendedXPos = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;

                while(cardIndex < player.cards.size())
                {
                    Card card = player.cards.get(cardIndex);
                    CardView cardView = cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    // rotate 90 degrees
                    cardView.Rotate(true, 90, currentTime + flipDelay, duration);

                    cardView.AnimateTranslation(currentTime + flipDelay, duration, cardIntendedXPos, cardIntendedStartYPosition, CardView.accelerateDecelerateInterpolator);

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
            case North:
            {
                long flipDelay = 0;
                long currentTime = System.currentTimeMillis();

                int cardIndex = 0;
                final float handLeftX = handLocationNorthLeft.x;
                final float handRightX = handLocationNorthRight.x;
                final float handWidth = handRightX - handLeftX;
                float cardXDifference = 0; // distance between card's left edges
                if(player.cards.size() > 0)
                {
                    cardXDifference = handWidth / (player.cards.size() - 1);
                }

                // cap the spacing
                float cardIntendedStartXPosition = handLeftX;
                float maxCardSpacing = 10 * dipScalar;
                if(cardXDifference > maxCardSpacing)
                {
                    cardXDifference = maxCardSpacing;

                    if(isTablet)
                    {
                        // center them
                        cardIntendedStartXPosition += (handWidth - (player.cards.size()-1) * cardXDifference) * 0.5f;
                    }
                    else
                    {
                        // right align
                        cardIntendedStartXPosition += handWidth - (player.cards.size()-1) * cardXDifference;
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

                    cardView.Rotate(true, 180, currentTime + flipDelay, duration);

                    cardView.AnimateTranslation(currentTime + flipDelay, duration, cardIntendedStartXPosition, cardIntendedYPos, CardView.accelerateDecelerateInterpolator);

                    cardIndex += 1;
                    flipDelay += 30;
                    cardIntendedStartXPosition += cardXDifference;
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
                    cardView.Rotate(true, 270, currentTime + flipDelay, duration);

                    cardView.AnimateTranslation(currentTime + flipDelay, duration, cardIntendedXPos, cardIntendedStartYPosition, CardView.accelerateDecelerateInterpolator);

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
            throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
        }

        game.trickCards.clear();

        // bid winner leads the first trick
        game.turnIndex = game.bidWinner;
        game.leadIndex = game.bidWinner;

        Player player = game.players.get(game.turnIndex);
        player.ChoosePlayCard(game, this);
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
            long time = System.currentTimeMillis() + 2000;
            cardsCanvas.AddMessage(new CardsCanvasText("Drop a card here", locationX, locationY + 20 * dipScalar, 14 * dipScalar, time, 300));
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
        game.stage = Stage.None;

        cardsCanvas.ClearAllMessages();

        // determine animation delay
        long delay = 300;
        boolean flip = true;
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
            PlayerPosition position = result.trickTaker.position;
            game.leadIndex = position.IntValue();

            AnimateTrickResult(result, 0, false);
        }
    }



    //
    //
    // eye candy
    //
    //

    public void AnimateTrickResult(TrickResult trickResult, long delay, boolean trickWasImmediatelyWiped) {
        // first thing, flash the card that's got the highest point value
        if (trickResult.highestCard != null)
            cardIDtoCardView.get(trickResult.highestCard.CardID).FlashCard(System.currentTimeMillis() + delay);

        // next, show the point value bubbling up
        long scoreBubbleAnimationTime = 0;
        int trickTakingSpeed = settingTrickTakingSpeed;
        if (trickWasImmediatelyWiped)
            trickTakingSpeed = 0;
        if (trickResult.countersTaken > 0) {
            long timeUntilScoreBubbleStartsSpinning = 200;
            long timeWhenScoreBubbleStartsSpinning = System.currentTimeMillis() + timeUntilScoreBubbleStartsSpinning + delay;
            currentTrickScoreBubble = new CardsCanvasTrickScoreBubble(cardsCanvas, trickResult.trickTaker.position, settingScoreInMultiplesOfTen ? trickResult.countersTaken * 10 : trickResult.countersTaken, timeWhenScoreBubbleStartsSpinning, trickTakingSpeed, MainActivity.trickDiscardLocationNorth.x, MainActivity.trickDiscardLocationNorth.y + 20 * dipScalar, dipScalar, screenSizeWidth, screenSizeHeight);
            cardsCanvas.AddScoreBubble(currentTrickScoreBubble);
            scoreBubbleAnimationTime = timeUntilScoreBubbleStartsSpinning + 100;
        }

        currentTrickResult = trickResult;

        // finally, remove the trick, but only after all that pesky animation is done
        if (trickTakingSpeed == 0)
            ShowAcceptTrickButton(delay, trickWasImmediatelyWiped);
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContinueAnimatingTrickResult();
                }
            }, scoreBubbleAnimationTime + delay);
    }

    private void ShowAcceptTrickButton(long delay, boolean userActionNeeded) {
        if (isAcceptTrickViewVisible) {
            return;
        }

        isAcceptTrickViewVisible = true;
        acceptTrickView = findViewById(R.id.accept_trick_view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (userActionNeeded) {
            lp.leftMargin = (int) (screenSizeWidth*0.5f - 55*dipScalar);
            lp.topMargin = (int) (screenSizeHeight*0.5f + 100*dipScalar);
        } else {
            lp.leftMargin = (int) MainActivity.acceptTrickButtonPosition.x;
            lp.topMargin = (int) MainActivity.acceptTrickButtonPosition.y;
        }

        acceptTrickView.setLayoutParams(lp);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setStartOffset(delay);
        animation.setDuration(300);
        acceptTrickView.startAnimation(animation);
        acceptTrickView.setVisibility(View.VISIBLE);
    }

    private boolean HideAcceptTrickButton() {
        if (!isAcceptTrickViewVisible) {
            return false;
        }

        isAcceptTrickViewVisible = false;
        final View view = acceptTrickView;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        acceptTrickView.startAnimation(animation);

        return true;
    }

    public void onAcceptTrickButtonClick(View view) {
        if (!HideAcceptTrickButton()) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTrickScoreBubble != null) {
                    currentTrickScoreBubble.SlideUpAfterPause();
                    currentTrickScoreBubble = null;
                }

                ContinueAnimatingTrickResult();
            }
        }, 0);
    }

    //
    //
    // game stuff
    //
    //

    public void ContinueAnimatingTrickResult() {
        // remove all those pesky messages
        cardsCanvas.ClearAllMessages();

        int trickTakingSpeed = settingTrickTakingSpeed;

        // more cards than a single trick on the table: skip the pause
        if (game.trickCards.size() > 4) {
            trickTakingSpeed = 0;
        }
        long timeUntilCardsStartSlidingAway = 0;
        long animationTimeForCardSlideAway = 0;
        if (trickTakingSpeed == 0) {
            timeUntilCardsStartSlidingAway = 0;
            animationTimeForCardSlideAway = 1000;
        } else if (trickTakingSpeed == 1) {
            timeUntilCardsStartSlidingAway = 1000;
            animationTimeForCardSlideAway = 1000;
        } else {
            timeUntilCardsStartSlidingAway = 1200;
            animationTimeForCardSlideAway = 200;
        }

        long currentTime = System.currentTimeMillis();
        float x = 0;
        float y = 0;

        // we'll slide the cards off to that trick winner's side of the screen
        switch (currentTrickResult.trickTaker.position) {
            case South:
                x = screenSizeWidth * 0.5f;
                y = screenSizeHeight + 100 * dipScalar;
                break;
            case West:
                x = -100 * dipScalar;
                y = screenSizeHeight * 0.5f;
                break;
            case North:
                x = screenSizeWidth * 0.5f;
                y = -100 * dipScalar;
                break;
            case East:
                x = screenSizeWidth + 100 * dipScalar;
                y = screenSizeHeight * 0.5f;
                break;
            default:
                x = 0;
                y = 0;
                break;
        }

        for (Card card : game.trickCards) {
            cardIDtoCardView.get(card.CardID).AnimateTranslation(currentTime + timeUntilCardsStartSlidingAway, animationTimeForCardSlideAway, x, y, CardView.accelerateInterpolator);
        }

        // then we update the round score next to the players' avatars
        long timeUntilPlayerRoundScoreUpdates = 0;
        if (trickTakingSpeed == 0) {
            timeUntilPlayerRoundScoreUpdates = 500;
        } else if (trickTakingSpeed == 2) {
            timeUntilPlayerRoundScoreUpdates = 1200;
        } else {
            timeUntilPlayerRoundScoreUpdates = 1500;
        }
        boolean trickWinnerIsPlayerOnOurTeam = currentTrickResult.trickTaker.position == PlayerPosition.North || currentTrickResult.trickTaker.position == PlayerPosition.South;
        cardsCanvas.UpdatePlayerRoundScore(game, trickWinnerIsPlayerOnOurTeam, dipScalar, timeUntilPlayerRoundScoreUpdates, settingScoreInMultiplesOfTen, settingTrickTakingDisplay);

        // we also update the game scoreboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreboard.UpdateScoreboard(true, true, true, settingScoreInMultiplesOfTen);
            }
        }, timeUntilPlayerRoundScoreUpdates);

        // finally, we, go ahead and let the players take their turns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnFinishedAnimatingTrickResult();
            }
        }, timeUntilCardsStartSlidingAway + animationTimeForCardSlideAway);
    }

    public void OnFinishedAnimatingTrickResult() {
        // no cards left: the round is over
        if (game.players.get(0).cards.size() == 0)
        {
            FinishRound();
            return;
        }

        game.trickCards.clear();

        // who's next?
        game.turnIndex = game.leadIndex;
        Player nextPlayer = game.players.get(game.turnIndex);

        // are the rest mine?
        if (CheckIfTheRestAreMine(nextPlayer)) {
            // we're done here!
            IndicateTheRestAreMine(nextPlayer);
            return;
        }

        // nope. so let's go ahead and have them play and keep checking
        nextPlayer.ChoosePlayCard(game, this);
        if (nextPlayer.isHuman)
        {
            game.stage = Stage.ChoosingTrickCard;

            // save!
            RememberLatestGameState();
            game.SaveGame(this);
        }
    }

    public boolean CheckIfTheRestAreMine(Player suspect) {
        // only one card left, nothing to claim.
        if (suspect.cards.size() == 1)
            return false;

        // the setting is off.
        if (!settingTheRestAreMine)
            return false;

        // the suspect must hold nothing but trump.
        for (Card card : suspect.cards)
            if (card.Suit != game.trumpSuit)
                return false;

        // nobody else may hold any trump.
        for (Player player : game.players) {
            if (player.position == suspect.position)
                continue;
            for (Card card : player.cards)
                if (card.Suit == game.trumpSuit)
                    return false;
        }

        return true;
    }

    public void IndicateTheRestAreMine(Player leader) {
        long currentTime = System.currentTimeMillis();
        float spreadFactor = CardView.Width*0.6f;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        long animationTime = 500;
        long timeUntilFirstAnimationStarts = 300;
        long timeUntilTheNextOneStarts = 1000;
        long currentAnimationTime = 0;

        for (Player player : game.players) {
            switch (player.position) {
                case South:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    float sx = MainActivity.trickDiscardLocationSouth.x - ((float) player.cards.size() - 1f) * spreadFactor * 0.5f;
                    float sy = MainActivity.trickDiscardLocationSouth.y + dipScalar * 45;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case East:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    sx = MainActivity.trickDiscardLocationEast.x;
                    sy = MainActivity.trickDiscardLocationEast.y;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case West:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    sx = MainActivity.trickDiscardLocationWest.x - ((float) player.cards.size() - 1f) * spreadFactor;
                    sy = MainActivity.trickDiscardLocationWest.y;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                case North:

                    // set the animation timings
                    if (player.position == leader.position) {
                        currentAnimationTime = currentTime + timeUntilFirstAnimationStarts;
                    }
                    else
                    {
                        currentAnimationTime = currentTime + timeUntilTheNextOneStarts;
                    }

                    // lay down the cards
                    game.trickCards.addAll(player.cards);
                    sx = MainActivity.trickDiscardLocationNorth.x - ((float) player.cards.size() - 1f) * spreadFactor * 0.5f;
                    sy = MainActivity.trickDiscardLocationNorth.y - dipScalar * 35;
                    for (Card card : player.cards) {
                        CardView cardView = cardIDtoCardView.get(card.CardID);
                        cardView.isHidden = false;
                        cardView.isTouchActive = false;
                        cardView.Rotate(true, 0, currentAnimationTime, animationTime);
                        cardView.FlipCardUp(true, currentAnimationTime);
                        cardView.AnimateTranslation(currentAnimationTime, animationTime, sx, sy, interpolator);
                        sx += spreadFactor;
                    }

                    player.cards.clear();

                    break;

                default:
                    break;
            }


        }

        // announce the claim
        CardsCanvasText text = new CardsCanvasText("", (float) screenSizeWidth * 0.5f, (float) screenSizeHeight * 0.5f - dipScalar * 5, dipScalar * 13, currentTime + timeUntilFirstAnimationStarts, animationTime);
        text.alignment = Paint.Align.CENTER;
        text.shadowOffset = dipScalar * 2;
        text.Text = "\"The rest\nare mine!\"";
        cardsCanvas.AddMessage(text);

        TrickResult trickResult = new TrickResult();
        game.GetTrickResult(trickResult);
        trickResult.highestCard = null;
        trickResult.trickTaker = leader;
        trickResult.trickTaker.currentRoundCountersTaken += trickResult.countersTaken;
        AnimateTrickResult(trickResult, timeUntilTheNextOneStarts, true);
    }

    public void FinishRound() {
        int[] roundContracts = new int[2];
        if (game.bidWinner == 0 || game.bidWinner == 2) {
            roundContracts[0] = game.players.get(game.bidWinner).currentRoundBid;
            roundContracts[1] = -1;
        } else {
            roundContracts[0] = -1;
            roundContracts[1] = game.players.get(game.bidWinner).currentRoundBid;
        }

        int[] roundMelds = new int[2];
        roundMelds[0] = game.players.get(0).currentRoundMeldScore + game.players.get(2).currentRoundMeldScore;
        roundMelds[1] = game.players.get(1).currentRoundMeldScore + game.players.get(3).currentRoundMeldScore;

        int[] roundCountersTaken = new int[2];
        roundCountersTaken[0] = game.players.get(0).currentRoundCountersTaken + game.players.get(2).currentRoundCountersTaken;
        roundCountersTaken[1] = game.players.get(1).currentRoundCountersTaken + game.players.get(3).currentRoundCountersTaken;

        int[] roundScores = new int[2];
        int scorePenalized = roundMelds[0] + roundCountersTaken[0];
        if (game.bidWinner != 0 && game.bidWinner != 2) {
            if (game.players.get(1).currentRoundCountersTaken == -1) {
                roundScores[0] = roundMelds[0];
            } else if (roundCountersTaken[0] == 0) {
                roundScores[0] = 0;
            } else {
                roundScores[0] = scorePenalized;
            }
        } else {
            if (game.players.get(0).currentRoundCountersTaken == -1) {
                roundScores[0] = -roundContracts[0];
            } else if (scorePenalized >= roundContracts[0]) {
                roundScores[0] = scorePenalized;
            } else {
                roundScores[0] = -roundContracts[0];
            }
        }
        scorePenalized = roundMelds[1] + roundCountersTaken[1];
        if (game.bidWinner == 1 || game.bidWinner == 3) {
            if (game.players.get(1).currentRoundCountersTaken == -1) {
                roundScores[1] = -roundContracts[1];
            } else if (scorePenalized >= roundContracts[1]) {
                roundScores[1] = scorePenalized;
            } else {
                roundScores[1] = -roundContracts[1];
            }
        } else {
            if (game.players.get(0).currentRoundCountersTaken == -1) {
                roundScores[1] = roundMelds[1];
            } else if (roundCountersTaken[1] == 0) {
                roundScores[1] = 0;
            } else {
                roundScores[1] = scorePenalized;
            }
        }

        // add the score to the players
        game.players.get(0).gameScore += roundScores[0];
        game.players.get(1).gameScore += roundScores[1];

        // update game with round metadata
        game.roundContracts.add(roundContracts);
        game.roundMelds.add(roundMelds);
        game.roundCountersTaken.add(roundCountersTaken);
        game.roundScores.add(roundScores);
        game.dealerIndex++;

        // update stats!
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();
        // Keys gain a "_DoubleDeck" suffix when the game is played with a double deck, e.g.
        // "Stats_<skill>_WinningBid_Total_DoubleDeck".
        String decksStatKeyStr = "";
        if (game.isDoubleDeck)
            decksStatKeyStr = "_DoubleDeck";

        String statPrefix = "WithoutBid";
        if (game.bidWinner == 0 || game.bidWinner == 2) {
            statPrefix = "WithBid";

            IncrementStat(String.format("Stats_%s_WinningBid_Total%s", game.skill.toString(), decksStatKeyStr), roundContracts[0]);
            if (roundScores[0] > 0)
                IncrementStat(String.format("Stats_%s_WinningBid_Count%s", game.skill.toString(), decksStatKeyStr), 1);
            else
                IncrementStat(String.format("Stats_%s_NotWinningBid_Count%s", game.skill.toString(), decksStatKeyStr), 1);
        }

        if (roundCountersTaken[0] > -1) {
            IncrementStat(String.format("Stats_%s_Counters_%s_Total%s", game.skill.toString(), statPrefix, decksStatKeyStr), roundCountersTaken[0]);
            IncrementStat(String.format("Stats_%s_Counters_%s_Count%s", game.skill.toString(), statPrefix, decksStatKeyStr), 1);
        }
        if (roundScores[0] >= 0) {
            IncrementStat(String.format("Stats_%s_RoundScores_%s_Total%s", game.skill.toString(), statPrefix, decksStatKeyStr), roundScores[0]);
            IncrementStat(String.format("Stats_%s_RoundScores_%s_Count%s", game.skill.toString(), statPrefix, decksStatKeyStr), 1);
        }
        m_settingsDatabase.close();


        game.stage = Stage.AcceptingRoundScores;
        game.SaveGame(MainActivity.this);
        RememberLatestGameState();
        ShowRoundResultWithDelay(800);

    }

    public void ShowRoundResultWithDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HideTrumpSuitIndicator();
                cardsCanvas.ResetPlayerNamePositions(300);
                cardsCanvas.ResetPlayerRoundScores(dipScalar);
            }
        }, delay);
        ShowRoundResultView();
    }

    private void ShowRoundResultView() {
        if (isRoundResultViewVisible) {
            return;
        }

        isRoundResultViewVisible = true;
        UpdateTextForRoundResultView();

        // animation
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        scaleAnim.setDuration(500);
        animSet.addAnimation(scaleAnim);
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, 0);
        translateAnim.setDuration(0);
        translateAnim.setFillAfter(true);
        animSet.addAnimation(translateAnim);

        roundResultView.startAnimation(animSet);
        roundResultView.setVisibility(View.VISIBLE);
    }


    private void UpdateTextForRoundResultView() {
        if (game == null || game.roundContracts.size() < 1)
            return;

        TextView txt = (TextView) findViewById(R.id.round_result_view_top_line);
        txt.setText(String.format("Round %d", game.roundScores.size()));

        txt = (TextView) findViewById(R.id.round_result_view_names_northsouth);

        txt.setText(String.format("You &\n%s", game.players.get(2).name));

        txt = (TextView) findViewById(R.id.round_result_view_names_eastwest);
        txt.setText(String.format("%s & %s",
                game.players.get(1).name,
                game.players.get(3).name));

        int[] currentRoundContract = game.roundContracts.get(game.roundContracts.size() - 1);
        int currentRoundNSContract = settingScoreInMultiplesOfTen ? currentRoundContract[0] * 10 : currentRoundContract[0];
        txt = (TextView) findViewById(R.id.round_result_view_bid_northsouth);
        txt.setText(currentRoundNSContract > 0 ?
                String.format("(%d)", currentRoundNSContract)
                : "");

        int currentRoundEWContract = settingScoreInMultiplesOfTen ? currentRoundContract[1] * 10 : currentRoundContract[1];
        txt = (TextView) findViewById(R.id.round_result_view_bid_eastwest);
        txt.setText(currentRoundEWContract > 0 ?
                String.format("(%d)", currentRoundEWContract)
                : "");

        int[] meldsForThisRound = game.roundMelds.get(game.roundMelds.size() - 1);
        int nsMeld = settingScoreInMultiplesOfTen ? meldsForThisRound[0] * 10 : meldsForThisRound[0];
        txt = (TextView) findViewById(R.id.round_result_view_meld_northsouth);
        txt.setText(String.format("%d", nsMeld));

        int ewMeld = settingScoreInMultiplesOfTen ? meldsForThisRound[1] * 10 : meldsForThisRound[1];
        txt = (TextView) findViewById(R.id.round_result_view_meld_eastwest);
        txt.setText(String.format("%d", ewMeld));

        // A counter value of -1 marks a thrown-in round
        int[] countersThisRound = game.roundCountersTaken.get(game.roundCountersTaken.size() - 1);
        int nsCounters = settingScoreInMultiplesOfTen ? countersThisRound[0] * 10 : countersThisRound[0];
        txt = (TextView) findViewById(R.id.round_result_view_counters_northsouth);
        if (countersThisRound[0] == -1) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txt.setText("Throw In");
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            txt.setText(String.format("%d", nsCounters));
        }

        int ewCounters = settingScoreInMultiplesOfTen ? countersThisRound[1] * 10 : countersThisRound[1];
        txt = (TextView) findViewById(R.id.round_result_view_counters_eastwest);
        if (countersThisRound[1] == -1) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txt.setText("Throw In");
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            txt.setText(String.format("%d", ewCounters));
        }

        int[] scoresThisRound = game.roundScores.get(game.roundScores.size() - 1);
        int nsRoundScore = settingScoreInMultiplesOfTen ? scoresThisRound[0] * 10 : scoresThisRound[0];
        txt = (TextView) findViewById(R.id.round_result_view_roundscore_northsouth);
        if (nsRoundScore > 0) {
            txt.setText(String.format("+%d", nsRoundScore));
        } else {
            txt.setText(String.format("%d", nsRoundScore));
        }

        int ewRoundScore = settingScoreInMultiplesOfTen ? scoresThisRound[1] * 10 : scoresThisRound[1];
        txt = (TextView) findViewById(R.id.round_result_view_roundscore_eastwest);
        if (ewRoundScore > 0) {
            txt.setText(String.format("+%d", ewRoundScore));
        } else {
            txt.setText(String.format("%d", ewRoundScore));
        }
    }

    private boolean HideRoundResultView() {
        if (!isRoundResultViewVisible)
            return false;
        isRoundResultViewVisible = false;

        final View view = roundResultView;
        TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, -screenSizeHeight);
        tranAnim.setDuration(500);
        tranAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        roundResultView.startAnimation(tranAnim);
        return true;
    }

    public void OnRoundResultViewAccepted(View view) {
        if (!HideRoundResultView())
            return;

        this.ContinueAfterRoundResultAccepted();
    }

    public void ContinueAfterRoundResultAccepted() {
        scoreboard.ContractView();
        scoreboard.UpdateScoreboardAfterRound(this, settingScoreInMultiplesOfTen);
    }

    public void OnFinishedAnimatingUpdateGameScoreboard() {
        Player player = game.TryToGetWinningPlayer();
        if (player != null) {
            this.OnGameOver(player);
        } else {
            if (settingShowAds && mInterstitialAd != null) {
                mInterstitialAd.show(this);
                return;
            }
            if (settingShowAds) {
                Log.d(getString(R.string.app_name), "Ad wasn't ready: ");
                this.requestNewInterstitial();
            }
            this.AnimateDealCardsForRound();
        }
    }

    // ==========================================
    // FINISHING THE GAME
    // ==========================================
    public void OnGameOver(Player winner) {
        m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();
        IncrementStat("GamesPlayedUntilReviewRequest", 1);

        String decksStatKeyStr = game.isDoubleDeck ? "_DoubleDeck" : "";
        if (winner.position == PlayerPosition.South) {
            IncrementStat(String.format("Stats_%s_Wins%s", game.skill.toString(), decksStatKeyStr), 1);
        } else {
            IncrementStat(String.format("Stats_%s_Losses%s", game.skill.toString(), decksStatKeyStr), 1);
        }

        m_settingsDatabase.putSetting("CurrentGame", "");
        int gamesSinceRequest = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequest"));

        m_settingsDatabase.close();

        this.HideHintButton();
        this.HideUndoButton();
        this.HideRedoButton();
        this.HideMenuButton();

        this.ShowGameOverView(winner, game.skill);

        cardsCanvas.HidePlayerNamesAndRoundScores();

        GameOverAnimations.Animate(gamesSinceRequest, dipScalar, cardIDtoCardView, cardsCanvas,
                screenSizeWidth, screenSizeHeight, CardView.Width, CardView.Height);

        game = null;
    }

    private void IncrementStat(String statName, int amount) {
        int current = Integer.parseInt(m_settingsDatabase.getSetting(statName));
        current += amount;
        m_settingsDatabase.putSetting(statName, String.format("%d", current));
    }

    private void ShowGameOverView(Player lastRoundWinner, Skill gameDifficulty) {
        gameOverView.SetGameOverResult(lastRoundWinner, gameDifficulty);

        final float ANIMATION_DELAY_MS = 500;
        final float ANIMATION_DURATION_MS = 1000;
        final float ANIMATION_TIME_ON_SCREEN_MS = ANIMATION_DELAY_MS + ANIMATION_DURATION_MS + 4500;
        final float ANIMATION_LEAVE_DURATION_MS = 500;
        final float ANIMATION_LEAVE_SCREEN_MS = ANIMATION_TIME_ON_SCREEN_MS + ANIMATION_LEAVE_DURATION_MS + 100;
        final float ANIMATION_HIDE_DURATION_MS = 100;
        final float ANIMATION_ENTIRE_DURATION_MS = ANIMATION_LEAVE_SCREEN_MS + ANIMATION_HIDE_DURATION_MS + 300;

        // Have it bounce in
        AnimationSet as = new AnimationSet(false);
        as.setFillAfter(true);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 150 * dipScalar, 50 * dipScalar);
        sa.setStartOffset((long) ANIMATION_DELAY_MS);
        sa.setDuration((long) ANIMATION_DURATION_MS);
        sa.setInterpolator(new OvershootInterpolator());
        sa.setFillAfter(true);
        as.addAnimation(sa);
        // Have it leave the top of the screen
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -screenSizeHeight);
        ta.setDuration((long) ANIMATION_LEAVE_DURATION_MS);
        ta.setStartOffset((long) ANIMATION_TIME_ON_SCREEN_MS);
        ta.setFillAfter(true);
        as.addAnimation(ta);
        // Fade out View using Alpha animation
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setStartOffset((long) ANIMATION_LEAVE_SCREEN_MS);
        aa.setDuration((long) ANIMATION_HIDE_DURATION_MS);
        aa.setFillAfter(true);
        as.addAnimation(aa);

        // Play the animation, and make visible for just the duration of the animation
        gameOverView.startAnimation(as);
        gameOverView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                scoreboard.SlideUp(true);
                scoreboard.ClearDifficultyText();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ShowGameTitle();
                        ShowMainMenu(false);
                        gameOverView.setVisibility(View.GONE);
                        TryToShowReviewRequest();
                    }
                }, 1000);
            }
        }, (long) ANIMATION_ENTIRE_DURATION_MS);
    }

    private void TryToShowReviewRequest() {
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();
        int games = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequest"));
        int gamesRequired = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequestThreshold"));
        m_settingsDatabase.close();

        if (gamesRequired <= 0)
            return; // they asked us not to request again or we aren't supposed to be requesting

        if (games >= gamesRequired)
            this.ShowRequestForReview();
    }

    private void ShowRequestForReview() {
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Please Review")
                    .setMessage("Thanks for playing! If you are enjoying Pinochle Classic please consider reviewing it in the app store.  I really appreciate your support!\n-Alex")
                    .setPositiveButton("Rate it now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DoNotAskForReviewAnymore();
                            try {
                                startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + MainActivity.this.getPackageName())
                                        )
                                );
                            } catch (ActivityNotFoundException e) {
                                // No app store is installed: the menu stays.
                            }
                        }
                    })
                    .setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DoNotAskForReviewAnymore();
                        }
                    })
                    .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .setIcon(R.mipmap.ic_launcher)
                    .show();
        } catch (Exception e) {
            // Do nothing...
        }
    }

    private void DoNotAskForReviewAnymore() {
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(MainActivity.this);

        m_settingsDatabase.open();
        m_settingsDatabase.putSetting("GamesPlayedUntilReviewRequestThreshold", "-1");
        m_settingsDatabase.close();
    }

    // ==========================================
    // UI HELPER FUNCTIONS
    // ==========================================

    private void RememberLatestGameState() {
        if (this.game == null)
            return;

        String gameState = this.game.CreateGameString();
        this.undoGameStates.add(gameState);

        long afterDelay = 0;
        if (this.game.stage == Stage.AcceptingRoundScores)
            afterDelay = 700;

        if (this.undoGameStates.size() > 1
                && (this.game.skill == Skill.Easy || settingShowUndoButton)) {
            this.ShowUndoButton(afterDelay);
        }

        // Since we manipulated the game state, everything we could redo becomes invalid
        this.redoGameStates.clear();
        this.HideRedoButton();
    }
}
