package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class MainActivity extends Activity {

	// menu card animation parameters
	private long menuPressDuration = 300;
	/**
	 * A pressed-down card shrinks to 90% about its centre.
	 */
	private float menuPressDownScale = .9f;
	private long menuCardAppearDuration = 400;
	private float menuShadowOffset;
	
	private long menuCardAlphaDuration = 100;
	
	private boolean isMainMenuPressedDown;
	private boolean isMenuDifficultyVisible;
	private boolean isMenuDifficultiesExplainedVisible;
	private boolean isMainMenuVisible;
	
	private void animateMenuCardAppear(final View menuCard, final View menuShadow) {
		
		// The card must be a ViewGroup, or this cast throws. Any scroll views inside start back at
		// the top each time the card appears.
		ViewGroup menuScrollViews = (ViewGroup) menuCard;
		MainActivity.ScrollUpAnyScrollViews(menuScrollViews);
		
		// A card that was pushed down earlier had its views disabled, so they are enabled again
		// before it shows.
		setViewAndChildrenEnabled(menuCard, true);
		
		final AnimationSet shadowSet = new AnimationSet(false);
		shadowSet.setFillAfter(true);
		// The shadow rises from the bottom of the screen to its resting offset, which lies
		// menuShadowOffset pixels right of and below the card. The card itself rises to 0, so the
		// shadow peeks out from behind it.
		final TranslateAnimation shadowTranslate = new TranslateAnimation(menuShadowOffset, menuShadowOffset, screenSizeHeight, menuShadowOffset);
		shadowTranslate.setDuration(menuCardAppearDuration);
		shadowTranslate.setFillAfter(true);
		shadowSet.addAnimation(shadowTranslate);
		
		final AlphaAnimation shadowAlpha = new AlphaAnimation(0, 1);
		shadowAlpha.setFillAfter(true);
		// The fade takes 100 ms of the 400 ms slide, so the shadow is fully opaque for the last
		// three quarters of the rise.
		shadowAlpha.setDuration(menuCardAlphaDuration);
		shadowSet.addAnimation(shadowAlpha);
		
		// The view may have been set to GONE by an earlier disappear, so it is made visible before
		// the animation starts.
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
	
	private long menuCardDisappearDuration = 400;
	private long menuCardDisappearAlphaDuration = 400;
	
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
	        	// Hiding the view only when the slide ends lets the card leave the screen visibly.
	        	// Until then it just stays translated off the bottom.
	        	menuShadow.setVisibility(View.GONE);
	        }
	    });
		
		// Starting a new animation replaces the pressed-down scale that was being held. This
		// zero-length scale keeps the view at 90% while it slides away, so it does not jump back
		// to full size.
		if (pushedDown) {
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
	
	private void pushDownMenuCard(View menuCard, View menuShadow) {
		
		// The card shrinks in place while the shadow shrinks with it and slides from its offset to
		// 0. The shadow ends up directly under the card, so the card looks pressed flat.
		ScaleAnimation scale = new ScaleAnimation(1, menuPressDownScale, 1, menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(menuPressDuration);
        scale.setFillAfter(true);
        menuCard.startAnimation(scale);
        
        // The pushed-down card takes no input while another card sits on top of it.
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
	
	private void popUpMenuCard(View menuCard, View menuShadow) {

        // This reverses pushDownMenuCard. It must only follow a push-down, because the scale
        // starts from 90%.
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
     * Recurses depth-first, so every descendant gets the same state, not just the direct children.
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
	
	private int screenSizeHeight;

	private ScoreBoard scoreboard;
	
	public void menuButtonClick(View view) {
		scoreboard.ContractView();
		HideMenuButton();
		ShowMainMenu(true);
	}

    private void ShowMainMenu(boolean showCloseButton) {

        // The guard keeps the appear animation from replaying over a menu that is already showing.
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

        // The main card always appears at full size, so it is not pressed down.
        isMainMenuPressedDown = false;

        animateMenuCardAppear(menuCard, menuShadow);

    }
	
	public void menuMainCloseButtonClick(View e) {

        if (isMainMenuPressedDown) return; // another menu card is open on top of the main menu

        HideMainMenu();

	}

    private void HideMainMenu() {

        if (!isMainMenuVisible) return;

        isMainMenuVisible = false;

        SetMainMenuButtonsEnabled(false);

        // The pressed-down state is passed on so a card hidden while shrunk leaves at the shrunk
        // size.
        animateMenuCardDisappear(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow), isMainMenuPressedDown);

        ShowMenuButton();
    }

    private void SetMainMenuButtonsEnabled(boolean enabled) {
        findViewById(R.id.startAGameButton).setEnabled(enabled);
        findViewById(R.id.statisticsButton).setEnabled(enabled);
        findViewById(R.id.rulesButton).setEnabled(enabled);
        findViewById(R.id.settingsButton).setEnabled(enabled);
    }

    private Skill desiredGameSkillLevel;

    private Game game;

    private int settingPreferredDifficulty;

    private boolean settingScoreInMultiplesOfTen;

	public void startGameButtonClick(View view) {

        // A value below 1 means no preferred difficulty, so the player is asked. Otherwise 2 maps
        // to Standard, 3 to Pro, and any other value, including 1, falls back to Easy.
        if (settingPreferredDifficulty < 1) { // ask which difficulty to use

            SetMainMenuButtonsEnabled(false);

            final View menuCard = findViewById(R.id.menu_main);

            final View menuShadow = findViewById(R.id.menu_main_shadow);

            // The main menu stays pushed down under the difficulty card. Its close button ignores
            // taps while this flag is set.
            isMainMenuPressedDown = true;

            pushDownMenuCard(menuCard, menuShadow);

            View difficultyCard = findViewById(R.id.menu_difficulty);
            View difficultyShadow = findViewById(R.id.menu_difficulty_shadow);

            animateMenuCardAppear(difficultyCard, difficultyShadow);

            isMenuDifficultyVisible = true;

        } else {

            Skill playDifficulty = Skill.Easy;

            switch (settingPreferredDifficulty) {
                case 2:
                    playDifficulty = Skill.Standard;
                    break;
                case 3:
                    playDifficulty = Skill.Pro;
                    break;
            }

            // A game is already running, so the choice is stored and used only if the restart is
            // confirmed.
            if (game != null) {
                desiredGameSkillLevel = playDifficulty;
                ConfirmRestartGame();
            } else {
                StartAGameWithSkillLevel(playDifficulty);
            }

        }

	}
	
	public void menuChooseDifficultyInfoButtonClick(View e) {

		View menuCard = findViewById(R.id.menu_difficulty);
        View menuShadow = findViewById(R.id.menu_difficulty_shadow);

        pushDownMenuCard(menuCard, menuShadow);

        TextView explainedEasyBidding = (TextView) findViewById(R.id.menu_difficulties_explained_easy_bidding);

        // Bids are shown ten times larger when scores use multiples of ten, so the range 20–30
        // becomes 200–300.
        if (settingScoreInMultiplesOfTen) {
            explainedEasyBidding.setText("Generate a maximum willing bid by picking a random number between 200 and 300.  Increment the bid until it is above the maximum willing bid, then pass.");
        } else {
            explainedEasyBidding.setText("Generate a maximum willing bid by picking a random number between 20 and 30.  Increment the bid until it is above the maximum willing bid, then pass.");
        }

        View difficultiesExplainedCard = findViewById(R.id.menu_difficulties_explained);
        View difficultiesExplainedShadow = findViewById(R.id.menu_difficulties_explained_shadow);

        animateMenuCardAppear(difficultiesExplainedCard, difficultiesExplainedShadow);

        isMenuDifficultiesExplainedVisible = true;

	}

    public void statisticsButtonClick(View view) {

        SetMainMenuButtonsEnabled(false);

        final View menuCard = findViewById(R.id.menu_main);

        final View menuShadow = findViewById(R.id.menu_main_shadow);

        isMainMenuPressedDown = true;

        pushDownMenuCard(menuCard, menuShadow);

        // The statistics are filled in before the card slides up, so they never show stale values.
        UpdateStatisticsMenu();

        final View statisticsCard = findViewById(R.id.menu_statistics);
        final View statisticsShadow = findViewById(R.id.menu_statistics_shadow);

        animateMenuCardAppear(statisticsCard, statisticsShadow);

    }

}
