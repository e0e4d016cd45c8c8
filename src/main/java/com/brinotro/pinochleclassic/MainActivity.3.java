package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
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
import android.widget.ScrollView;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {
	private float gameTitleSlideUpPosition;
	private boolean isGameTitleVisible;

	private BidView bidViewSouth;
	private MeldScoreView meldScoreViewSouth;
	private BidView bidViewNorth;
	private MeldScoreView meldScoreViewNorth;
	private BidView bidViewWest;
	private MeldScoreView meldScoreViewWest;
	private BidView bidViewEast;
	private MeldScoreView meldScoreViewEast;

	private View selectBidView;

	/**
	 * Every card in a hand or in the trick must have an entry here. A missing one yields null and
	 * ends the restore through the catch below.
	 */
	private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();

	private Game game;
	private CardsCanvas cardsCanvas;
	private ScoreBoard scoreboard;
	private SettingsDatabase m_settingsDatabase;

	int currentBiddingPlayerIndex;
	CardsCanvasTrickScoreBubble currentTrickScoreBubble;

	private boolean settingShowAds;
	private boolean settingScoreInMultiplesOfTen;
	private int settingTrickTakingDisplay;
	private int settingBiddingSpeed;
	private int settingMinimumBid;
	private int settingPassingCardsCount;

	/**
	 * These discard points must be set before a ChoosingTrickCard stage is restored, since trick
	 * cards are moved to them.
	 */
	public static PointF trickDiscardLocationNorth, trickDiscardLocationWest;
	public static PointF trickDiscardLocationEast;

	private int screenSizeWidth, screenSizeHeight;

	private float dipScalar;

	private long menuCardAppearDuration = 400L;

	/**
	 * Flips the ads setting and stores it as "1" or "0". The database is opened and closed around
	 * the single write. The settings title turns green when ads are on and red when off.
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
	 * Rebuilds the game and screen from saved state data and resumes the saved stage. Returns true
	 * only when a known stage was restored. An unknown stage or any exception, such as a card ID
	 * with no view, shows the main menu and title instead and returns false.
	 */
	private boolean LoadSavedGameState(String gameStateData, boolean animationless) {
		try {
			this.game = new Game(gameStateData);

			// The scoreboard is set up and made fully opaque before any stage-specific layout.
			this.scoreboard.InitializeGame(this.game, this.dipScalar, this.cardsCanvas, this.settingScoreInMultiplesOfTen);
			this.scoreboard.SlideDown();
			this.scoreboard.setVisibility(View.VISIBLE);
			this.scoreboard.setAlpha(1.0f);

			if (animationless) {
				// Player info views are created only when restoring without animation.
				this.cardsCanvas.CreatePlayerInfoViews(this.game, this.dipScalar, this.screenSizeWidth, this.screenSizeHeight, this.isTablet);
			}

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
							cardview.FlipCardUp(false, 0);
						}
					}
					MainActivity.this.AnimatePlayerHandCardsIntoPosition(player, false, 0L);
				}

				// ------------- INITIALIZE BIDDERS WITH PRIOR BIDS
				// find highest bidder
				for (int i = 1; i < 4; i++) {
					Player player = this.game.players.get(i);

					if (player.currentRoundBid > 0) {
						// Only seats 1 to 3 are scanned, and the comparison is strict, so on a tie
						// the earlier seat stays the highest bidder. Any bidder already set from
						// the saved data is kept unless someone outbid it.
						if (this.game.currentHighestBidder == null || this.game.currentHighestBidder.currentRoundBid < player.currentRoundBid) {
							this.game.currentHighestBidder = player;
						}
					}
				}

				BidView bidview;
				for (int i = 1; i < 4; i++) {
					Player player = this.game.players.get(i);
					bidview = this.bidViewSouth;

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

					// A seat with no maximum bid has its bid view hidden instead of showing a
					// stale value.
					if (player.currentRoundMaximumBid > 0) {
						bidview.UpdateBid(player.currentRoundBid, player.currentRoundBidIsPass, this.settingScoreInMultiplesOfTen, true, this.settingBiddingSpeed == 1);
						// The highlight test compares the bidder's position IntValue with the seat
						// index, so positions must number in the same order as the players list.
						bidview.UpdateBrightness((this.game.currentHighestBidder.position.IntValue() == i));
					} else {
						bidview.Hide();
					}
				}

				Player player = this.game.players.get(0);
				// Seat 0's pass flag is cleared before it is prompted, so a restored pass does not
				// carry into the new prompt.
				player.currentRoundBidIsPass = false;

				// ------------- NOTIFY PLAYER -------------
				this.currentBiddingPlayerIndex = 0;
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
					MainActivity.this.AnimatePlayerHandCardsIntoPosition(player, true, 300L);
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

				AnimationSet animation = new AnimationSet(true);
				animation.setInterpolator(new OvershootInterpolator(2.0f));

				// The bid view rises from 200 dip below its place while scaling up from zero. For
				// example, with dipScalar 2 it starts 400 px low. The 200 ms start offset lets the
				// hand animations begin first.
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
							cardview.isTouchActive = true;

							cardview.SetShaded(false);
							cardview.FlipCardUp(true, System.currentTimeMillis());
						}
					}
					MainActivity.this.AnimatePlayerHandCardsIntoPosition(player, true, 300L);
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
					// Any winner other than seat 0 shows the contract on the North bid view, using
					// the highest bidder already held by the game.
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
					// The bubble slides away on its own, and the reference is dropped so a later
					// trick starts a fresh one.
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
					MainActivity.this.AnimatePlayerHandCardsIntoPosition(player, true, 300L);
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

				// Both round scores are redrawn at once with no delay, one call for each value of
				// the flag.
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
				long animationDuration = animationless ? 0L : 300L;
				// A restore without animation places trick and hand cards face down with zero
				// duration.
				boolean isFaceUp = animationless ? false : true;

				// the most recent trick card goes east, then north, then west
				int discardSlot = 0;
				for (int index = this.game.trickCards.size() - 1; index >= 0; index--) {
					Card card = this.game.trickCards.get(index);

					CardView cardview = this.cardIDtoCardView.get(card.CardID);
					cardview.isHidden = false;

					cardview.Rotate(isFaceUp, 0, now, animationDuration);
					cardview.FlipCardUp(isFaceUp, now);

					// This switch has no default, so a fourth or later trick card is unhidden but
					// not moved.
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

				// The name reset runs instantly on a restore without animation and over 300 ms
				// otherwise.
				this.cardsCanvas.ResetPlayerNamePositions((animationless == true) ? 0L : 300L);
				this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

				this.bidViewSouth.Hide();
				this.bidViewWest.Hide();
				this.bidViewNorth.Hide();
				this.bidViewEast.Hide();

				// Every card view is hidden while the round result is shown.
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

	private InterstitialAd mInterstitialAd;

	/** Set once initialization of the Mobile Ads SDK has been started. */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	private boolean isTablet = false;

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

		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID")
		).build();
		MobileAds.setRequestConfiguration(requestConfiguration);
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {

		String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(
					InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				Log.i("ContentValues", "onAdLoaded");
				// The callback belongs to this loaded ad only. Once dismissed, the reference is
				// dropped, a new ad is requested and dealing for the round goes on from there.
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						Log.d("ContentValues", "Ad dismissed fullscreen content.");

						mInterstitialAd = null;
						requestNewInterstitial();
						AnimateDealCardsForRound();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						Log.e("ContentValues", "Ad failed to show fullscreen content.");

						// A failure to show clears the reference but starts no deal and requests
						// no new ad.
						mInterstitialAd = null;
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
				// The reference stays null after a failed load, so callers must check for null
				// before showing.
				mInterstitialAd = null;
			}
		});
	}

	// slide the game title into view
	private void ShowGameTitle() {
		// The flag stops a second slide-in from restarting the animation while the title is
		// already shown.
		if (this.isGameTitleVisible)
			return;

		this.isGameTitleVisible = true;

		View gametitleView = findViewById(R.id.launch_title);
		gametitleView.setVisibility(View.VISIBLE);

		// The title slides from its layout position to gameTitleSlideUpPosition. fillAfter keeps
		// it there after the animation ends.
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0 + this.gameTitleSlideUpPosition);
		translate.setDuration(this.menuCardAppearDuration);
		translate.setFillAfter(true);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		gametitleView.startAnimation(translate);
	}

	private void HideGameTitle() {
		if (this.isGameTitleVisible == false)
			return;

		this.isGameTitleVisible = false;

		// For example, with a 1920 px screen and a slide-up position of 100, the title moves from
		// 100 to -860 over 400 ms while fading out.
		AnimationSet ss = new AnimationSet(false);

		// slide the title up by half the screen height from its shown position while fading it out
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, this.gameTitleSlideUpPosition, Animation.ABSOLUTE, this.gameTitleSlideUpPosition
				- (this.screenSizeHeight / 2));
		translate.setDuration(400L);
		translate.setFillAfter(true);
		ss.addAnimation(translate);

		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setFillAfter(true);
		alpha.setDuration(400L);
		ss.addAnimation(alpha);

		// fillAfter keeps the title transparent and offset, but its visibility stays VISIBLE.
		// isGameTitleVisible is the only record that it is hidden.
		ss.setFillAfter(true);
		findViewById(R.id.launch_title).startAnimation(ss);
	}

	/**
	 * Scrolls every ScrollView under this group to its top, searching depth first. The search does
	 * not go into a ScrollView's own children.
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
}
