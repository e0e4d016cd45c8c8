package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity that holds the table's views, layout positions, touch and drag state, menu timings and
 * the saved settings for a game.
 */
public class MainActivity extends Activity {
    boolean isThrowInViewVisible;
    View throwInView;
    boolean isAcceptMeldViewVisible;
    View acceptMeldView;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private boolean trumpIndicatorIsVisible;
    private PointF trumpIndicatorPosition;
    private ImageView trumpIndicatorImageView;
    private boolean isGameTitleVisible = false;
    private boolean isMenuDifficultyVisible = false;
    private boolean isRoundSimulationsViewVisible = false;
    private boolean isMenuDifficultiesExplainedVisible = false;
    private boolean isRoundResultViewVisible = false;
    private boolean isMainMenuVisible = false;
    private boolean isMenuButtonVisible = false;
    private boolean passCardsButtonIsVisible = false;
    private RelativeLayout menuMainShadowView, menuChooseDifficultyShadowView;
    public static float undoRedoButtonSpacing;
    public static PointF acceptTrickButtonPosition;
    public static PointF undoButtonPosition;
    public static PointF redoButtonPosition;
    public static PointF hintButtonPosition;
    private float menuShadowOffset;
    private Button passCardsButton, hintButton, undoButton, redoButton;
    private ImageView passCardsButtonShadow;
    private View selectBidView, selectTrumpView, trumpIndicator, acceptTrickView, submitBidButtonContainer;
    private Button submitBidButton;
    private BidView bidViewSouth, bidViewNorth, bidViewWest, bidViewEast ;
    private MeldScoreView meldScoreViewSouth, meldScoreViewNorth, meldScoreViewWest, meldScoreViewEast;
    private RoundSimulationsView roundSimulationsView;
    private View roundResultView;
    private GameOverView gameOverView;
    private ScoreBoard scoreboard;
    private CardView currentDraggedCardView;
    private CardsCanvas cardsCanvas;
    private float dipScalar;
    private float tapX, tapY;
    private float gameTitleSlideUpPosition;
    private float currentUndoButtonPositionX, currentUndoButtonPositionY;
    private float currentDraggedCardViewOffsetX, currentDraggedCardViewOffsetY;
    public static PointF PlayerNameWestDefaultPosition, handLocationSouthLeft, handLocationSouthRight, handLocationNorthLeft, handLocationNorthRight, handLocationWestLeft, handLocationWestRight, handLocationEastLeft, handLocationEastRight;
    public static PointF trickDiscardLocationWest, trickDiscardLocationNorth, trickDiscardLocationEast, trickDiscardLocationSouth;
    RelativeLayout messagesCanvasBelowCards;
    /**
     * Looks up the view drawn for a card by the card's string ID; a HashMap keeps one view per ID,
     * so a repeated ID replaces the earlier entry.
     */
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    private long tapDuration = 350;
    /**
     * Kept squared so it can be compared directly with dx * dx + dy * dy without a square root; 25
     * * 25 = 625.
     */
    private float tapDistanceThreshSquared = 25 * 25;
    private boolean isTablet = false;
    private long lastTouchDownTime;
    private boolean isHintButtonVisible = false;
    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;
    private boolean isAcceptTrickViewVisible = false;
    private boolean selectTrumpViewIsVisible = false;
    private boolean currentDraggedCardStartedInPassingPile;
    TrickResult currentTrickResult;
    private Game game;
    private Skill desiredGameSkillLevel;
    private long menuPressDuration = 300;
    private boolean isMainMenuPressedDown;
    private float menuPressDownScale = 0.9f;
    private long menuCardAppearDuration = 400;
    private long menuCardAlphaDuration = 100;
    private long menuCardDisappearDuration = 400;
    private long menuCardDisappearAlphaDuration = 400;
    private boolean passCardsButtonIsAddedToView;
    private boolean hintButtonIsAddedToView;
    /**
     * Game states are kept as strings, one entry per saved state; undo and redo each have their
     * own list.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();
    CardsCanvasTrickScoreBubble currentTrickScoreBubble;
    int currentBiddingPlayerIndex;
    private int currentBid;

    private Spinner TrickTakingSpeedSpinner,TrickTakingDisplaySpinner, BiddingSpeedSpinner, MinimumBidSpinner, WinningScoreSpinner, PreferredDifficultySpinner, PassingCardsCountSpinner, DeckCountSpinner;
    private List<Integer> MinimumBidOptions;
    private List<Integer> WinningScoreOptions;
    private int settingMinimumBid;
    private int winningScore;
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
    private SettingsDatabase m_settingsDatabase;

    /* Advert */

    private InterstitialAd mInterstitialAd;
    /**
     * Final and atomic, so one compareAndSet on this flag can guard a one-time call even when it
     * is reached from different threads.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Height of the system status bar in pixels, looked up from the platform's own resources;
     * returns 0 when that resource cannot be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform defines no "status_bar_height" dimen, so the
        // check below leaves the result at 0 instead of asking for resource 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
