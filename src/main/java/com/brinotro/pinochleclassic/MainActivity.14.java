package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity
{
    private int screenSizeWidth;
    private int screenSizeHeight;
    private float dipScalar;

    private CardsCanvas cardsCanvas;
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();

    private boolean settingScoreInMultiplesOfTen;
    private boolean settingShowUndoButton;
    private boolean settingShowAds;

    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();

    private View roundResultView;

    private ScoreBoard scoreboard;
    private GameOverView gameOverView;
    private InterstitialAd mInterstitialAd;

    private Game game;
    private boolean isRoundResultViewVisible;

    private SettingsDatabase m_settingsDatabase;

    private void UpdateTextForRoundResultView() {
        // Only roundContracts is checked, but the method also reads the last entry of roundMelds,
        // roundCountersTaken and roundScores, so those lists must be non-empty whenever
        // roundContracts is.
        if (game == null || game.roundContracts.size() < 1)
            return;

        TextView txt = (TextView) findViewById(R.id.round_result_view_top_line);
        // The round number is the count of recorded round scores.
        txt.setText(String.format("Round %d", game.roundScores.size()));

        txt = (TextView) findViewById(R.id.round_result_view_names_northsouth);

        // Player index 2 is listed with "You". Indexes 1 and 3 form the other pair.
        txt.setText(String.format("You &\n%s", game.players.get(2).name));

        txt = (TextView) findViewById(R.id.round_result_view_names_eastwest);
        txt.setText(String.format("%s & %s",
                game.players.get(1).name,
                game.players.get(3).name));

        int[] currentRoundContract = game.roundContracts.get(game.roundContracts.size() - 1);
        // In tens mode a stored contract of 25 shows as "(250)". A contract of zero or below shows
        // nothing.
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
        // The -1 check uses the raw value, not the scaled one, so it still works when scores are
        // shown in tens (-1 would scale to -10).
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
        // Only positive scores get a plus sign, so zero shows as "0" and negatives keep their own
        // minus.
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

    /**
     * Returns false when the view is already hidden, so a second tap cannot run the after-round
     * steps twice. The flag is cleared before the slide starts, so taps during the 500 ms slide
     * are also ignored.
     */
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
                // The view is only removed from layout once the slide-up ends, so the slide stays
                // visible.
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
            // When the ad is shown, this method returns without dealing the next round.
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
        // The counter is raised before it is read back, so gamesSinceRequest includes the game
        // just finished.
        IncrementStat("GamesPlayedUntilReviewRequest", 1);

        String useDDeck = game.isDoubleDeck ? "_DoubleDeck" : "";
        if (winner.position == PlayerPosition.South) {
            // The key has the form Stats_<skill>_Wins or Stats_<skill>_Losses, with "_DoubleDeck"
            // appended for double-deck games.
            IncrementStat(String.format("Stats_%s_Wins%s", game.skill.toString(), useDDeck), 1);
        } else {
            IncrementStat(String.format("Stats_%s_Losses%s", game.skill.toString(), useDDeck), 1);
        }

        // The saved game is cleared so a finished game is not resumed.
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

        // The game is cleared only after the game-over view and animations have been given
        // game.skill and the card views.
        game = null;
    }

    private void IncrementStat(String statName, int amount) {
        // The stored value must be an integer string, or parseInt throws.
        int current = Integer.parseInt(m_settingsDatabase.getSetting(statName));
        current += amount;
        m_settingsDatabase.putSetting(statName, String.format("%d", current));
    }

    private void ShowGameOverView(Player lastRoundWinner, Skill gameDifficulty) {
        gameOverView.SetGameOverResult(lastRoundWinner, gameDifficulty);

        final float ANIMATION_DELAY_MS = 500;
        final float ANIMATION_DURATION_MS = 1000;
        // Bounce runs 500 to 1500 ms and the view stays until 6000 ms. It leaves over 500 ms,
        // fades at 6600 ms for 100 ms, and the whole sequence counts as 7000 ms.
        final float ANIMATION_TIME_ON_SCREEN_MS = ANIMATION_DELAY_MS + ANIMATION_DURATION_MS + 4500;
        final float ANIMATION_LEAVE_DURATION_MS = 500;
        final float ANIMATION_LEAVE_SCREEN_MS = ANIMATION_TIME_ON_SCREEN_MS + ANIMATION_LEAVE_DURATION_MS + 100;
        final float ANIMATION_HIDE_DURATION_MS = 100;
        final float ANIMATION_ENTIRE_DURATION_MS = ANIMATION_LEAVE_SCREEN_MS + ANIMATION_HIDE_DURATION_MS + 300;

        // Have it bounce in
        AnimationSet as = new AnimationSet(false);
        // Fill-after holds each animation's end state, so the view does not snap back between
        // phases.
        as.setFillAfter(true);
        // The pivot is a fixed 150 by 50 dp point, converted to pixels.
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

        // After the full 7000 ms sequence the scoreboard slides up. One second later the menu
        // returns, the view is hidden and a review request may appear.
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

        // A threshold of zero or less turns requests off. DoNotAskForReviewAnymore stores -1 for
        // this.
        if (gamesRequired <= 0)
            return; // they asked us not to request again or we aren't supposed to be requesting

        // The game count is not reset here, so after "Remind me later" the request comes back
        // after every later game.
        if (games >= gamesRequired)
            this.ShowRequestForReview();
    }

    private void ShowRequestForReview() {
        // Any exception while building or showing the dialog is ignored so the return to the menu
        // is not interrupted. The button handlers run later, outside this try.
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Please Review")
                    .setMessage("Thanks for playing! If you are enjoying Pinochle Classic please consider reviewing it in the app store.  I really appreciate your support!\n-Alex")
                    .setPositiveButton("Rate it now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The opt-out is saved before leaving for the store, so it holds even
                            // if the store cannot be opened.
                            DoNotAskForReviewAnymore();
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + MainActivity.this.getPackageName())
                                    )
                            );
                        }
                    })
                    .setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DoNotAskForReviewAnymore();
                        }
                    })
                    .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                        // "Remind me later" and cancelling leave both settings unchanged.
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

        // Each snapshot is pushed after a change, so the first entry is the starting state. Undo
        // is only offered once there are at least two entries.
        String gameState = this.game.CreateGameString();
        this.undoGameStates.add(gameState);

        long afterDelay = 0;
        // After a round ends, the undo button appears 700 ms later instead of right away.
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
