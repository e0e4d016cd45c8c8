/*
 * Models one seat at a four-player pinochle table and makes the computer's choices for bidding,
 * passing cards, melding and card play, while human turns are handed to MainActivity prompts.
 * ChooseBid, ChoosePassingCards and ChoosePlayCard are the entry points. For a computer they call
 * FindBid, FindPassingCards or FindBestPlayingCard; bidding and play run on an AsyncTask thread
 * and report back through MainActivity callbacks posted to the main looper. CalculateMelds
 * rebuilds melds and currentRoundMeldScore from cards plus passingCards by matching static hash
 * tables against each card's CardHashIndex, one heading at a time, and FindPassingCards calls it
 * before choosing. Most fields are public and shared with Game and other players;
 * FindBestPlayingCard reads every other player's hand directly.
 */
package com.brinotro.pinochleclassic;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class Player {

    /**
     * Hash tables matched by CalculateMelds. makeHash gives suit.IntValue()*13+number, so the same
     * number in different suits differs by a multiple of 13, and a table entry matches only a card
     * whose CardHashIndex holds the same value. Around tables hold one card per suit. A repeated
     * hash in a larger table asks for a second, distinct card, because each matched card is
     * flagged and skipped by the next search.
     */
    private static int[] AcesAroundArrayHashes = new int[] {
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1)
    };

    /**
     * Eight entries, each ace hash twice, so a match needs two distinct aces of every suit. Entry
     * order does not matter, since each hash is searched across the whole card list.
     */
    private static int[] AcesAboundArrayHashes = new int[] {
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1)
    };

    /**
     * Twelve entries, three aces per suit; CalculateMelds tries it only in double-deck games,
     * after the quadruple table.
     */
    private static int[] AcesTripleArrayHashes = new int[] {
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1)
    };

    /**
     * Sixteen entries, four aces per suit. Tried first in its heading, so a hand holding four of
     * each scores this meld and its aces are flagged away from the triple, abound and around
     * tables that follow.
     */
    private static int[] AcesQuadrupleArrayHashes = new int[] {
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1),
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Heart, 1),
        makeHash(Suit.Club, 1),
        makeHash(Suit.Diamond, 1)
    };

    /**
     * Number 13 of each suit; a match means one king of every suit, scored as KingsAround after
     * the larger king tables fail or leave enough unflagged kings.
     */
    private static int[] KingsAroundArrayHashes = new int[] {
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13)
    };

    /**
     * Two kings of every suit; its cards are flagged, so KingsAround can only add a meld from a
     * further set of four unflagged kings.
     */
    private static int[] KingsAboundArrayHashes = new int[] {
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13)
    };

    /**
     * Three kings per suit, double deck only.
     */
    private static int[] KingsTripleArrayHashes = new int[] {
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13)
    };

    /**
     * Four kings per suit, double deck only, tried before the triple table.
     */
    private static int[] KingsQuadrupleArrayHashes = new int[] {
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Heart, 13),
        makeHash(Suit.Club, 13),
        makeHash(Suit.Diamond, 13)
    };


    /**
     * Number 12 of each suit, one queen per suit.
     */
    private static int[] QueensAroundArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12)
    };

    /**
     * Two queens of every suit; tried before QueensAround in the same heading.
     */
    private static int[] QueensAboundArrayHashes = new int[] {
            makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12)
    };

    /**
     * Three queens per suit, double deck only.
     */
    private static int[] QueensTripleArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12)
    };

    /**
     * Four queens per suit, double deck only.
     */
    private static int[] QueensQuadrupleArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Heart, 12),
        makeHash(Suit.Club, 12),
        makeHash(Suit.Diamond, 12)
    };

    /**
     * Number 11 of each suit, one jack per suit.
     */
    private static int[] JacksAroundArrayHashes = new int[] {
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Two jacks of every suit.
     */
    private static int[] JacksAboundArrayHashes = new int[] {
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Three jacks per suit, double deck only.
     */
    private static int[] JacksTripleArrayHashes = new int[] {
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Four jacks per suit, double deck only.
     */
    private static int[] JacksQuadrupleArrayHashes = new int[] {
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 11),
        makeHash(Suit.Heart, 11),
        makeHash(Suit.Club, 11),
        makeHash(Suit.Diamond, 11)
    };


    /**
     * Numbers 1, 10, 13, 12 and 11 of spades, the five run cards. CalculateMelds uses the spade
     * run tables only when spades are trump, and the run shares a heading with the marriages.
     */
    private static int[] RunSpadesArrayHashes = new int[] {
        makeHash(Suit.Spade, 1),
        makeHash(Suit.Spade, 10),
        makeHash(Suit.Spade, 13),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Spade, 11)
    };

    /**
     * Two copies of each spade run card; tried before the single run so two full runs score 150
     * rather than two separate runs.
     */
    private static int[] DoubleRunSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11)
    };

    /**
     * Three copies of each spade run card, double deck only.
     */
    private static int[] TripleRunSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
    };

    /**
     * Four copies of each spade run card, double deck only, tried first among spade runs.
     */
    private static int[] QuadrupleRunSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11),
            makeHash(Suit.Spade, 1),
            makeHash(Suit.Spade, 10),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 11)
    };


    /**
     * Heart run cards, numbers 1, 10, 13, 12 and 11; used only with hearts as trump.
     */
    private static int[] RunHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11)
    };

    /**
     * Two copies of each heart run card.
     */
    private static int[] DoubleRunHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11)
    };

    /**
     * Three copies of each heart run card, double deck only.
     */
    private static int[] TripleRunHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
    };

    /**
     * Four copies of each heart run card, double deck only.
     */
    private static int[] QuadrupleRunHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11),
            makeHash(Suit.Heart, 1),
            makeHash(Suit.Heart, 10),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 11)
    };


    /**
     * Club run cards; used only with clubs as trump.
     */
    private static int[] RunClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11)
    };

    /**
     * Two copies of each club run card.
     */
    private static int[] DoubleRunClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11)
    };

    /**
     * Three copies of each club run card, double deck only.
     */
    private static int[] TripleRunClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
    };

    /**
     * Four copies of each club run card, double deck only.
     */
    private static int[] QuadrupleRunClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11),
            makeHash(Suit.Club, 1),
            makeHash(Suit.Club, 10),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 11)
    };


    /**
     * Diamond run cards; used only with diamonds as trump.
     */
    private static int[] RunDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11)
    };

    /**
     * Two copies of each diamond run card.
     */
    private static int[] DoubleRunDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11)
    };

    /**
     * Three copies of each diamond run card, double deck only.
     */
    private static int[] TripleRunDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
    };

    /**
     * Four copies of each diamond run card, double deck only.
     */
    private static int[] QuadrupleRunDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11),
            makeHash(Suit.Diamond, 1),
            makeHash(Suit.Diamond, 10),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 11)
    };

    /**
     * King (13) and queen (12) of spades. Whether a match counts as royal or plain is chosen by
     * CalculateMelds from the trump suit, not by the table.
     */
    private static int[] MarriageSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12)
    };

    /**
     * Two spade king-queen pairs, tried before the single marriage.
     */
    private static int[] DoubleMarriageSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12)
    };

    /**
     * Three spade pairs, double deck only.
     */
    private static int[] TripleMarriageSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12)
    };

    /**
     * Four spade pairs, double deck only.
     */
    private static int[] QuadrupleMarriageSpadesArrayHashes = new int[] {
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Spade, 13),
            makeHash(Suit.Spade, 12),
            };

    /**
     * King and queen of hearts.
     */
    private static int[] MarriageHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12)
    };

    /**
     * Two heart king-queen pairs.
     */
    private static int[] DoubleMarriageHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12)
    };

    /**
     * Three heart pairs, double deck only.
     */
    private static int[] TripleMarriageHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12)
    };

    /**
     * Four heart pairs, double deck only.
     */
    private static int[] QuadrupleMarriageHeartsArrayHashes = new int[] {
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12),
            makeHash(Suit.Heart, 13),
            makeHash(Suit.Heart, 12)
    };

    /**
     * King and queen of clubs.
     */
    private static int[] MarriageClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12)
    };

    /**
     * Two club king-queen pairs.
     */
    private static int[] DoubleMarriageClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12)
    };

    /**
     * Three club pairs, double deck only.
     */
    private static int[] TripleMarriageClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12)
    };

    /**
     * Four club pairs, double deck only.
     */
    private static int[] QuadrupleMarriageClubsArrayHashes = new int[] {
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12),
            makeHash(Suit.Club, 13),
            makeHash(Suit.Club, 12)
    };

    /**
     * King and queen of diamonds.
     */
    private static int[] MarriageDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12)
    };

    /**
     * Two diamond king-queen pairs.
     */
    private static int[] DoubleMarriageDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12)
    };

    /**
     * Three diamond pairs, double deck only.
     */
    private static int[] TripleMarriageDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12)
    };

    /**
     * Four diamond pairs, double deck only.
     */
    private static int[] QuadrupleMarriageDiamondsArrayHashes = new int[] {
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12),
            makeHash(Suit.Diamond, 13),
            makeHash(Suit.Diamond, 12)
    };

    /**
     * Queen (12) of spades with jack (11) of diamonds; the pinochle tables get a heading of their
     * own, so these cards may also sit in a marriage or jacks meld.
     */
    private static int[] PinochleArrayHashes = new int[] {
            makeHash(Suit.Spade, 12),
            makeHash(Suit.Diamond, 11)
    };

    /**
     * Two such pairs, tried before the single pinochle so four matching cards score 30 instead of
     * 4.
     */
    private static int[] DoublePinochleArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Three pairs, double deck only.
     */
    private static int[] TriplePinochleArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Four pairs, double deck only.
     */
    private static int[] QuadruplePinochleArrayHashes = new int[] {
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11),
        makeHash(Suit.Spade, 12),
        makeHash(Suit.Diamond, 11)
    };

    /**
     * Number 9 of a suit; the dix tables are used only for the trump suit and only when
     * CalculateMelds is told not to skip dix.
     */
    private static int[] DixSpadesArrayHashes = new int[] { makeHash(Suit.Spade, 9) };

    private static int[] DixHeartsArrayHashes = new int[] { makeHash(Suit.Heart, 9) };

    private static int[] DixClubsArrayHashes = new int[] { makeHash(Suit.Club, 9) };

    private static int[] DixDiamondsArrayHashes = new int[] { makeHash(Suit.Diamond, 9) };

    /**
     * Two nines of the trump suit, tried before the single dix so a second nine adds 2 in one meld
     * rather than two metas of 1.
     */
    private static int[] DoubleDixSpadesArrayHashes = new int[] { makeHash(Suit.Spade, 9), makeHash(Suit.Spade, 9) };

    private static int[] DoubleDixHeartsArrayHashes = new int[] { makeHash(Suit.Heart, 9), makeHash(Suit.Heart, 9) };

    private static int[] DoubleDixClubsArrayHashes = new int[] { makeHash(Suit.Club, 9), makeHash(Suit.Club, 9) };

    private static int[] DoubleDixDiamondsArrayHashes = new int[] { makeHash(Suit.Diamond, 9), makeHash(Suit.Diamond, 9) };

    /**
     * Sorts non-heart cards ahead of hearts, each group by ascending Value. FindPassingCards uses
     * it with hearts as trump so the lowest side cards are passed before any trump.
     */
    private static Comparator LowNonHeartComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Heart && rhs.Suit == Suit.Heart)
            {
                // Both hearts: lhs minus rhs orders ascending by Value.
                return lhs.Value - rhs.Value;
            } else if (lhs.Suit == Suit.Heart)
            {
                return 1;
            } else if (rhs.Suit == Suit.Heart)
            {
                return -1;
            } else
            {
                // Non-heart suits are mixed and ordered by Value alone, e.g. a club valued 3
                // before a spade valued 5 before a club valued 8.
                return lhs.Value - rhs.Value;
            }
        }
    };

    /**
     * Same ordering as LowNonHeartComparator with clubs as the suit pushed to the end.
     */
    private static Comparator LowNonClubComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Club && rhs.Suit == Suit.Club)
            {
                return lhs.Value - rhs.Value;
            } else if (lhs.Suit == Suit.Club)
            {
                // A club on the left sorts after any non-club card.
                return 1;
            } else if (rhs.Suit == Suit.Club)
            {
                return -1;
            } else
            {
                return lhs.Value - rhs.Value;
            }
        }
    };

    /**
     * Same ordering with diamonds pushed to the end, used when diamonds are trump.
     */
    private static Comparator LowNonDiamondComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Diamond && rhs.Suit == Suit.Diamond)
            {
                return lhs.Value - rhs.Value;
            } else if (lhs.Suit == Suit.Diamond)
            {
                // A diamond on the left sorts after any non-diamond card.
                return 1;
            } else if (rhs.Suit == Suit.Diamond)
            {
                return -1;
            } else
            {
                return lhs.Value - rhs.Value;
            }
        }
    };

    /**
     * Same ordering with spades pushed to the end; FindPassingCards uses it for any trump that is
     * not heart, club or diamond.
     */
    private static Comparator LowNonSpadeComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Spade && rhs.Suit == Suit.Spade)
            {
                return lhs.Value - rhs.Value;
            } else if (lhs.Suit == Suit.Spade)
            {
                // A spade on the left sorts after any non-spade card.
                return 1;
            } else if (rhs.Suit == Suit.Spade)
            {
                return -1;
            } else
            {
                return lhs.Value - rhs.Value;
            }
        }
    };

    /**
     * Ascending by meldScoreIncrease, the total score of all melds a card belongs to, which
     * FindPassingCards fills in just before sorting; the first card is the one whose loss costs
     * the least meld.
     */
    private static Comparator LowMeldScoreComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else {
                return lhs.meldScoreIncrease - rhs.meldScoreIncrease;
            }
        }
    };

    // Clubs first, each group ordered from highest to lowest value
    private static Comparator HighClubLowClubHighRestComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Club && rhs.Suit == Suit.Club)
            {
                // rhs minus lhs gives descending Value, e.g. clubs valued 8 and 3 come out 8 then
                // 3, ahead of every non-club card.
                return rhs.Value - lhs.Value;
            } else if (lhs.Suit == Suit.Club)
            {
                return -1;
            } else if (rhs.Suit == Suit.Club)
            {

                return 1;
            } else
            {
                // Non-club suits are interleaved by Value only; equal Values return 0, and
                // Collections.sort is stable, so such cards keep their earlier relative order.
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Diamonds first, each group ordered from highest to lowest value
    private static Comparator HighDiamondLowDiamondHighRestComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Diamond && rhs.Suit == Suit.Diamond)
            {
                // Descending Value within diamonds, which precede all other suits.
                return rhs.Value - lhs.Value;
            } else if (lhs.Suit == Suit.Diamond)
            {
                return -1;
            } else if (rhs.Suit == Suit.Diamond)
            {

                return 1;
            } else
            {
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Spades first, each group ordered from highest to lowest value
    private static Comparator HighSpadeLowSpadeHighRestComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Spade && rhs.Suit == Suit.Spade)
            {
                // Descending Value within spades, which precede all other suits.
                return rhs.Value - lhs.Value;
            } else if (lhs.Suit == Suit.Spade)
            {
                return -1;
            } else if (rhs.Suit == Suit.Spade)
            {

                return 1;
            } else
            {
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Hearts first, each group ordered from highest to lowest value
    private static Comparator HighHeartLowHeartHighRestComparator = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs.Suit == Suit.Heart && rhs.Suit == Suit.Heart)
            {
                // Descending Value within hearts, which precede all other suits.
                return rhs.Value - lhs.Value;
            } else if (lhs.Suit == Suit.Heart)
            {
                return -1;
            } else if (rhs.Suit == Suit.Heart)
            {

                return 1;
            } else
            {
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Trump (spades) first, then highest value first; nulls last
    private static Comparator TrumpSpadeOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null)
            {
                // A null sorts after any card, so real cards stay at the front of the list.
                return 1;
            } else if (rhs == null)
            {
                return -1;
            } else if (lhs.Suit == Suit.Spade && rhs.Suit != Suit.Spade)
            {
                return -1;
            } else if (rhs.Suit == Suit.Spade && lhs.Suit != Suit.Spade)
            {
                return 1;
            }
            else
            {
                // Cards of equal trump status compare by descending Value, so side suits are
                // interleaved: FindBestPlayingCard relies on the first non-trump card after
                // sorting being the highest-valued side card of any suit.
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Trump (hearts) first, then highest value first; nulls last
    private static Comparator TrumpHeartsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null)
            {
                return 1;
            } else if (rhs == null)
            {
                return -1;
            } else if (lhs.Suit == Suit.Heart && rhs.Suit != Suit.Heart)
            {
                return -1;
            } else if (rhs.Suit == Suit.Heart && lhs.Suit != Suit.Heart)
            {
                return 1;
            }
            else
            {
                // Hearts first; within hearts and within the rest, highest Value first.
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Trump (clubs) first, then highest value first; nulls last
    private static Comparator TrumpClubsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null)
            {
                return 1;
            } else if (rhs == null)
            {
                return -1;
            } else if (lhs.Suit == Suit.Club && rhs.Suit != Suit.Club)
            {
                return -1;
            } else if (rhs.Suit == Suit.Club && lhs.Suit != Suit.Club)
            {
                return 1;
            }
            else
            {
                // Clubs first; within clubs and within the rest, highest Value first.
                return rhs.Value - lhs.Value;
            }
        }
    };

    // Trump (diamonds) first, then highest value first; nulls last
    private static Comparator TrumpDiamondsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card lhs, Card rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null)
            {
                return 1;
            } else if (rhs == null)
            {
                return -1;
            } else if (lhs.Suit == Suit.Diamond && rhs.Suit != Suit.Diamond)
            {
                return -1;
            } else if (rhs.Suit == Suit.Diamond && lhs.Suit != Suit.Diamond)
            {
                return 1;
            }
            else
            {
                // Diamonds first; within diamonds and within the rest, highest Value first.
                return rhs.Value - lhs.Value;
            }
        }
    };

    /**
     * Ascending by Value with nulls last. FindBestPlayingCard sorts legal cards with it so index 0
     * is the lowest-valued card and the last index the highest.
     */
    private static Comparator LowValueComparator = new Comparator<Card>() {
        @Override
        public int compare(Card card, Card card2) {
            if (card == null && card2 == null) {
                return 0;
            } else if (card == null)
            {
                return 1;
            } else if (card2 == null)
            {
                return -1;
            } else {
                return card.Value - card2.Value;
            }
        }
    };

    /**
     * Packs a suit and card number into one int as suit.IntValue()*13+number. With table numbers
     * from 1 to 13, each suit's cards fall in a block of 13 consecutive values; a king (13) and an
     * ace (1) of one suit differ by 12.
     */
    private static int makeHash(Suit suit, int number)
    {
        return (suit.IntValue() * 13 + number);
    }

    public String name;

    /**
     * Chooses, in every Choose method, between prompting through MainActivity and computing the
     * choice here.
     */
    public boolean isHuman;

    /**
     * Selects the strategy in FindBid and FindPassingCards; ChoosePlayCard passes it to
     * FindBestPlayingCard as an argument.
     */
    public Skill skill;

    /**
     * Seat index used for partner and opponent arithmetic: partner at (position+2)%4, opponents at
     * +1 and +3.
     */
    public PlayerPosition position;

    /**
     * -1 until a bid is made; ChooseBid sets it to startBid for an opening bid or to one above the
     * current high bid.
     */
    public int currentRoundBid;

    /**
     * Highest bid a computer will make this round. ChooseBid calls FindBid only while it holds -1;
     * the constructor leaves it 0, so it must be set to -1 for a computer to compute one.
     */
    public int currentRoundMaximumBid;

    /**
     * Trump suit that FindBid suggested together with the maximum bid.
     */
    public Suit currentRoundWinningBidTrump;

    /**
     * Once true, ChooseBid keeps reporting a pass for this player and counts it when checking
     * whether two players have passed.
     */
    public boolean currentRoundBidIsPass;

    /**
     * Sum of meld scores, overwritten by each CalculateMelds call, including the trial calls
     * FindPassingCards makes while choosing cards.
     */
    public int currentRoundMeldScore;

    public int currentRoundCountersTaken;

    public int gameScore;

    /**
     * The hand; 13 is only the starting capacity, and the list grows for larger hands.
     */
    public ArrayList<Card> cards = new ArrayList<Card>(13);

    /**
     * Indexed by Suit.IntValue(); the Pro lead logic reads opponents' flags to judge whether they
     * could trump a side-suit lead.
     */
    public boolean[] isShownVoidInSuit = new boolean[4];

    /**
     * Cards picked for passing. CalculateMelds and FindPassingCards still count them as part of
     * the holding; ChoosePassingCards clears it before a computer chooses.
     */
    public ArrayList<Card> passingCards = new ArrayList<Card>();

    /**
     * Cards passed to this player; the king, queen and jack stages of FindPassingCards skip them
     * so they are not sent straight back.
     */
    public ArrayList<Card> receivedCards = new ArrayList<Card>();

    /**
     * Output of CalculateMelds; FindPassingCards reads it right after calling CalculateMelds, so
     * it is only current after that call.
     */
    public ArrayList<Meld> melds = new ArrayList<Meld>();

    /**
     * Scratch list of cards plus passingCards, refilled at the start of each CalculateMelds and
     * searched by the meld table matcher.
     */
    private ArrayList<Card> cardsForHeading = new ArrayList<Card>();

    /**
     * Set by ChooseBid; the runnables it posts read this field when they run.
     */
    private MainActivity mainActivity;

    /**
     * Starts a player with no bid (-1), no pass, and zero meld score, counters and game score; the
     * card and meld lists start empty from their initializers.
     */
    public Player(String aName, boolean aIsHuman, Skill aSkill, PlayerPosition aPosition) {
        name = aName;
        isHuman = aIsHuman;
        skill = aSkill;
        position = aPosition;
        currentRoundBid = -1;
        currentRoundBidIsPass = false;
        currentRoundMeldScore = 0;
        currentRoundCountersTaken = 0;
        gameScore = 0;
    }

    /// <summary>
    /// Choose a bid: prompts a human player or computes one for a computer player
    /// </summary>
    /// <param name="aGame">Game settings</param>
    /// <param name="parentActivity">MainActivity parent for calling back with results or prompts to human player</param>
    public void ChooseBid(final Game aGame, final MainActivity parentActivity, final int bidTurn, final int startBid, final int desiredPassingCardCount)
    {
        // Stored before any work so the delayed and background runnables below reach the same
        // activity.
        mainActivity = parentActivity;

        int waitTime = 0;
        // The first bid turn reports with no delay; later turns wait at least 500 ms before the
        // result or prompt reaches MainActivity.
        if (bidTurn == 1)
        {
            waitTime = 0;
        }
        else
        {
            waitTime = 500;
        }

        // Copied into a final local so the anonymous Runnables can capture it.
        final int minimumWaitTime = waitTime;

        // Captured by the runnables, where this would refer to the Runnable itself.
        final Player aPlayer = this;
        if (isHuman)
        {
            // With no high bidder yet the human opens at startBid without a prompt, and the
            // callback runs at once on the caller's thread.
            if (aGame.currentHighestBidder == null)
            {
                // automatic bid since no one else has bid yet
                currentRoundBid = startBid;
                aGame.currentHighestBidder = this;
                parentActivity.OnPlayerFinishedChoosingBid(this);
            }
            else
            {
                if (currentRoundBidIsPass == true)
                {
                    // already passed, keep calling back with this result until the game calculates that it's no longer this player's turn to bid
                    parentActivity.OnPlayerFinishedChoosingBid(this);
                }
                else {
                    // The prompt is posted to the main looper after minimumWaitTime, e.g. 500 ms
                    // on turn 2; the human's bid is delivered later through MainActivity, not by
                    // this method.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mainActivity.PromptPlayerToChooseBid();
                        }
                    }, minimumWaitTime);
                }
            }

        }
        else
        {
            // Computer bidding runs on AsyncTask's background executor; every MainActivity call
            // below is posted back to the main looper.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run()
                {
                    // Measured so the total time before the callback reaches minimumWaitTime,
                    // counting time spent in FindBid.
                    final long startTime = System.currentTimeMillis();
                    // -1 means no ceiling computed for this round; FindBid, which may run a
                    // simulation, is called once and later bid turns reuse currentRoundMaximumBid
                    // and currentRoundWinningBidTrump.
                    if (currentRoundMaximumBid == -1)
                    {
                        // Lets the UI show the computer is thinking before the possibly slow
                        // FindBid call.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerIsThinkingAboutBid(aPlayer);
                            }
                        });

                        final BidAndSuit bs = FindBid(aGame, aPlayer, startBid, desiredPassingCardCount);
                        currentRoundMaximumBid = bs.bid;
                        currentRoundWinningBidTrump = bs.suit;
                    }

                    if (currentRoundBidIsPass)
                    {
                        // already passed, keep calling back with this result until the game calculates that it's no longer this player's turn to bid
                        if (aGame.currentHighestBidder == null)
                        {
                            // A pass implies an earlier bid set currentHighestBidder; this
                            // exception is thrown on the background thread, and no callback is
                            // posted.
                            throw new IllegalStateException("current highest bidder cant be null if we have already seen a player pass");
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingBid(aPlayer);
                            }
                        });
                        return;
                    }
                    else if (aGame.currentHighestBidder == null)
                    {
                        // automatic bid since no one else has bid yet
                        currentRoundBid = startBid;
                        // Opening computer bid: startBid, and this player becomes the one to beat.
                        aGame.currentHighestBidder = aPlayer;
                    }
                    else
                    {
                        // count the players that have passed during this round of bidding
                        int passes = 0;
                        // Counts every seat, this one included; this player's own flag is still
                        // false on this branch.
                        for (int i = 0; i < aGame.players.size(); i++)
                        {
                            Player player = aGame.players.get(i);
                            if (player.currentRoundBidIsPass)
                            {
                                passes++;
                            }
                        }

                        // Partner is two seats away, e.g. seat 3's partner is seat 1. With two
                        // passes and the partner holding the high bid, the player passes rather
                        // than bid against the partner.
                        if (passes == 2 && aGame.currentHighestBidder.position.IntValue() == ((aPlayer.position.IntValue() + 2) % 4))
                        {
                            // the partner holds the highest bid and two players have passed, so do not bid against the partner
                            aPlayer.currentRoundBidIsPass = true;
                        }
                        else if (aPlayer.currentRoundMaximumBid > aGame.currentHighestBidder.currentRoundBid)
                        {
                            // Raises by exactly one: a ceiling of 55 against a high bid of 50
                            // gives 51 and makes this player the high bidder. A ceiling equal to
                            // the high bid, e.g. 50 against 50, goes to the pass branch.
                            aPlayer.currentRoundBid = aGame.currentHighestBidder.currentRoundBid + 1;
                            aGame.currentHighestBidder = aPlayer;
                        }
                        else
                        {
                            // mark this player down as having passed.  must pass if outbid
                            aPlayer.currentRoundBidIsPass = true;
                        }
                    }

                    // call back on main thread
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    // E.g. FindBid took 120 ms against a 500 ms minimum, so the callback is
                    // delayed a further 380 ms; on turn 1 the minimum is 0 and it is posted at
                    // once.
                    if (elapsedTime < minimumWaitTime)
                    {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingBid(aPlayer);
                            }
                        }, minimumWaitTime - elapsedTime);
                    }
                    else
                    {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingBid(aPlayer);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns a computer's bid ceiling and trump choice. Easy draws a random ceiling and picks the
     * suit with the largest total Value in the hand. Standard takes standardBid from
     * GameSimulator.FindBidForPlayer, and every other skill takes proBid from the same analysis;
     * both use its suggestedSuit.
     */
    public static BidAndSuit FindBid(Game game, Player player, int startBid, int desiredPassingCardCount) {
        BidAndSuit output = new BidAndSuit();
        switch(player.skill)
        {
            case Easy:
                // A new Random per call; the ceiling is startBid plus 0..24 for a double deck or
                // 0..9 otherwise, so startBid 50 gives 50 to 59 in a single deck.
                Random r = new Random();
                if (game.isDoubleDeck)
                {
                    output.bid = startBid + r.nextInt(25);
                }
                else
                {
                    output.bid = startBid + r.nextInt(10);
                }

                {
                // choose trump suit by highest total value suit
                int[] totals = new int[] { 0, 0, 0, 0 };
                for (int i = 0; i < 4; i++)
                {
                    totals[i] = 0;
                }

                // Totals are indexed by Suit.IntValue(), so suit values must fall in 0..3 for the
                // four-slot array.
                for (int j = 0; j  < player.cards.size(); j++)
                {
                    Card card = player.cards.get(j);
                    totals[card.Suit.IntValue()] += card.Value;
                }

                int maximum = 0;
                // The >= test lets a later suit win ties, and with maximum starting at 0 it still
                // picks a suit when totals are zero, e.g. an empty hand picks suit 3. Totals
                // {30,45,45,10} pick index 2.
                for (int i = 0; i < 4; i++)
                {
                    if (totals[i] >= maximum)
                    {
                        maximum = totals[i];
                        output.suit = Suit.InitializeSuit(i);
                    }
                }
            }
            break;
            case Standard:
                // Standard and the default case run the same analysis and differ only in which bid
                // field they take.
                RoundBidAnalysis standardRoundAnalysis = GameSimulator.FindBidForPlayer(game, player, desiredPassingCardCount);
                output.bid = standardRoundAnalysis.standardBid;
                output.suit = standardRoundAnalysis.suggestedSuit;
                break;
            default:
                // Reached for Pro and any other skill value.
                RoundBidAnalysis proRoundAnalysis = GameSimulator.FindBidForPlayer(game, player, desiredPassingCardCount);
                output.bid = proRoundAnalysis.proBid;
                output.suit = proRoundAnalysis.suggestedSuit;
                break;
        }

        return output;
    }

    // TODO: Perform this calculation on a background thread, just like the ChooseBid() method
    public void ChoosePassingCards(Game game, int desiredPassingCardCount, MainActivity parentActivity)
    {
        // A human's selection is prompted and finished through MainActivity; the computer path
        // below runs synchronously on the caller's thread.
        if (isHuman)
        {
            parentActivity.PromptPlayerToChoosePassingCards();
        }
        else
        {
            // Cleared first so FindPassingCards and the CalculateMelds it calls see only the hand,
            // not an earlier selection.
            passingCards.clear();
            ArrayList<Card> passingCardSelection = FindPassingCards(game, desiredPassingCardCount, false, false);
            // Each skill case throws the same exception when the count is wrong.
            if (passingCardSelection.size() != desiredPassingCardCount) {
                switch (game.skill) {
                    case Easy:
                        throw new IllegalStateException("Find passing cards did not return the right number of cards");
                    case Standard:
                        throw new IllegalStateException("Find passing cards did not return the right number of cards");
                    case Pro:
                        throw new IllegalStateException("Find passing cards did not return the right number of cards");
                    default:
                        throw new IllegalStateException("Find passing cards did not return the right number of cards");
                }
            }
            // The chosen cards are kept here and removed from the hand below, so the two lists
            // together still hold the original set.
            passingCards.addAll(passingCardSelection);

            // remove the passing cards from the player's hand
            int c = cards.size();
            // removeAll drops every hand element equal to a selected card; the size check then
            // throws if the drop differs from the desired count. E.g. 15 cards with 3 passed must
            // leave 12.
            cards.removeAll(passingCardSelection);
            if (cards.size() != c - desiredPassingCardCount) {
                throw new IllegalStateException("passing cards must not have all been in the players hand");
            }

            // Called synchronously, after passingCards and cards are both updated.
            parentActivity.OnPlayerFinishedChoosingPassingCards(this);
        }
    }

    /**
     * Returns desiredPassingCardCount cards from the hand plus any current passingCards, without
     * removing them from either list, and may write each chosen card's hintText. Easy takes the
     * first cards of the hand. Standard and the default skill recompute melds first, then follow
     * one of two plans: if the pool exceeds a full hand of 12 or 20, they shed cards with little
     * meld value and give up meld cards last; otherwise they pass trump and high cards while
     * keeping melds where enough cards remain.
     */
    public ArrayList<Card> FindPassingCards(Game game, int desiredPassingCardCount, boolean shouldUpdateHintText, boolean sortCardsLeftToRight)
    {
        switch(skill)
        {
            // Takes the hand's first desiredPassingCardCount cards in their current order; the
            // hand must hold at least that many, and passingCards and hints are ignored.
            case Easy:
                ArrayList<Card> output1 = new ArrayList<Card>();
                for (int i1 = 0; i1 < desiredPassingCardCount; i1++)
                {
                    output1.add(cards.get(i1));
                }

                return output1;
            case Standard:
                // The pool is the hand plus current passingCards; it is sorted only when
                // passingCards is not empty, otherwise it keeps the hand's order.
                ArrayList<Card> output = new ArrayList<Card>(20);
                output.addAll(cards);
                if (passingCards.size() > 0) {
                    output.addAll(passingCards);
                    if (sortCardsLeftToRight)
                    {
                        // order the cards as the hand shows them when sorted left to right
                        Collections.sort(output, new Comparator<Card>() {
                            @Override
                            public int compare(Card lhs, Card rhs) {
                                if (lhs.Suit != rhs.Suit)
                                    return (lhs.Suit.IntValue() - rhs.Suit.IntValue());
                                else
                                    return (rhs.Value - lhs.Value);
                            }
                        });
                    }
                    else
                    {
                        // sort by suit, then from low to high
                        Collections.sort(output, new Comparator<Card>() {
                            @Override
                            public int compare(Card lhs, Card rhs) {
                                int scoreForLhs = 0;
                                int scoreForRhs = 0;
                                if (lhs.Suit != rhs.Suit)
                                {
                                    scoreForLhs = lhs.Suit.IntValue();
                                    scoreForRhs = rhs.Suit.IntValue();
                                }
                                else
                                {
                                    scoreForLhs = lhs.Value;
                                    scoreForRhs = rhs.Value;
                                }

                                return (scoreForLhs - scoreForRhs);
                            }
                        });
                    }
                }

                // Melds are computed over the same pool as output (cards plus passingCards) with
                // dix skipped; the stages below read this.melds.
                CalculateMelds(game, true);

                // Pools above this size have extra cards that must be shed; pools at or below it
                // take the second plan.
                int fullHandCardCount = (game.isDoubleDeck) ? 20 : 12;

                // The local passingCards declared next shadows the field for the rest of this
                // branch; the field is only read, never changed, here.
                if (output.size() > fullHandCardCount)
                {
                    // if player has more than 12 or 20 cards in their hand pass off the lowest possible value cards or melds
                    //   only pass melded cards if they have too many not in melds
                    ArrayList<Card> passingCards = new ArrayList<Card>(output.size());

                    // Every card in any meld is removed, leaving only cards no meld uses.
                    ArrayList<Card> nonMeldCards = new ArrayList<Card>(output);
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        nonMeldCards.removeAll(meld.cards);
                    }

                    // discard any kings that arent trump 
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        // Only non-trump kings that were not received qualify.
                        if (receivedCards.contains(card) || card.Number != 13 || card.Suit == game.trumpSuit)
                        {
                            // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nMarriage";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        // Removing from nonMeldCards shifts later cards left, so i1 is stepped
                        // back to examine the same index again.
                        i1--;
                    }

                    // Each stage trims to the requested count by dropping its latest additions:
                    // with 3 wanted and 4 non-trump kings found, the fourth king is dropped.
                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // discard any queens that arent trump and are not in a meld
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        // Non-trump queens outside every meld, skipping received ones.
                        if (receivedCards.contains(card) || card.Number != 12 || card.Suit == game.trumpSuit)
                        {
                            // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nMarriage";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        i1--;
                    }

                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // discard any jacks that arent diamonds
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        // Here every jack but diamonds qualifies, trump jacks included, because
                        // the test excludes the diamond suit instead of trump.
                        if (receivedCards.contains(card) || card.Number != 11 || card.Suit == Suit.Diamond)
                        {
                             // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nPinochle";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        i1--;
                    }

                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // choose the remaining non-meld cards, low non-trump cards first
                    switch (game.trumpSuit)
                    {
                        case Heart:
                            Collections.sort(nonMeldCards, LowNonHeartComparator);
                            break;
                        case Club:
                            Collections.sort(nonMeldCards, LowNonClubComparator);
                            break;
                        case Diamond:
                            Collections.sort(nonMeldCards, LowNonDiamondComparator);
                            break;
                        default:
                            Collections.sort(nonMeldCards, LowNonSpadeComparator);
                            break;
                    }

                    // nonMeldCards was just sorted with non-trump cards first, each group
                    // ascending by Value, so low side cards are taken before any trump; this stage
                    // does not check receivedCards.
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        if (shouldUpdateHintText)
                        {
                            if (card.Suit != game.trumpSuit)
                            {
                                card.hintText = "Not Trump\nNo Meld Value";
                            }
                            else
                            {
                                card.hintText = "No Meld\nValue";
                            }
                        }

                        passingCards.add(card);
                        // Returns as soon as the count is reached; cards taken by earlier stages
                        // were removed from nonMeldCards, so none is added twice here.
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                    }

                    // meld cards have to be passed: choose greedily the ones that reduce total meld scores the least
                    ArrayList<Card> remainingCards = new ArrayList<Card>(output.size());

                    // collect each meld card once
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            if (!remainingCards.contains(card))
                            {
                                remainingCards.add(card);
                            }
                        }
                    }
                    // Reset before summing because meldScoreIncrease stays on the Card object
                    // between calls.
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        card.meldScoreIncrease = 0;
                    }

                    // sum up the remaining meld score that would be reduced by choosing a certain card
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            // A card in several melds accumulates each score: in a single deck
                            // with hearts trump, the queen of spades in a spade marriage (2) and a
                            // pinochle (4) gets 6, while a king of clubs in only a club marriage
                            // gets 2, so the king goes first.
                            card.meldScoreIncrease += meld.score;
                        }
                    }

                    // Lowest loss first; every meld card is appended and the excess is trimmed
                    // below.
                    Collections.sort(remainingCards, LowMeldScoreComparator);
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Least Meld\nReduction";
                        }
                        passingCards.add(card);
                    }

                    // make sure we only give back the proper number
                    while (passingCards.size() > desiredPassingCardCount)
                    {
                        passingCards.remove(passingCards.size() - 1);
                    }
                    return passingCards;
                }
                else
                {
                    // player has too few cards to hold melds and should pass the highest value cards
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        // Checked meld by meld against the shrinking pool: with 12 cards and 3 to
                        // pass, a 5-card run leaves 7 and is removed; a later meld is removed only
                        // if at least 3 cards would still remain.
                        if ((output.size() - meld.cards.size()) >= desiredPassingCardCount)
                        {
                            // only take melds if we have plenty of cards
                            output.removeAll(meld.cards);
                        }
                    }

                    // trump first, each group ordered from highest to lowest value
                    switch (game.trumpSuit)
                    {
                        case Heart:
                            Collections.sort(output, HighHeartLowHeartHighRestComparator);
                            break;
                        case Club:
                            Collections.sort(output, HighClubLowClubHighRestComparator);
                            break;
                        case Diamond:
                            Collections.sort(output, HighDiamondLowDiamondHighRestComparator);
                            break;
                        case Spade:
                            Collections.sort(output, HighSpadeLowSpadeHighRestComparator);
                            break;
                    }

                    // After the trump-first sort, trimming from the end keeps the first cards: the
                    // highest trump, then the highest other cards. The switch above has no
                    // default, so any other trumpSuit value leaves the pool unsorted.
                    while (output.size() > desiredPassingCardCount)
                    {
                        output.remove(output.size() - 1);
                    }

                    // Hint text distinguishes trump from side cards only; it is written after
                    // trimming, so only the returned cards are touched.
                    if (shouldUpdateHintText)
                    {
                        for (int i = 0; i < output.size(); i++)
                        {
                            Card card = output.get(i);
                            if (card.Suit == game.trumpSuit)
                            {
                                card.hintText = "Trump";
                            }
                            else
                            {
                                card.hintText = "Highest\nNontrump";
                            }
                        }
                    }

                    return output;
                }
            default:
                // Same pool and sort orders as the Standard level.
                ArrayList<Card> output2 = new ArrayList<Card>(20);
                // Same pool as the Standard branch; only the sort comparators are written
                // differently, with the same suit-then-ascending result.
                output2.addAll(cards);
                if (passingCards.size() > 0) {
                    output2.addAll(passingCards);
                    if (sortCardsLeftToRight)
                    {
                        // order the cards as the hand shows them when sorted left to right
                        Collections.sort(output2, new Comparator<Card>() {
                            @Override
                            public int compare(Card lhs, Card rhs) {
                                if (lhs.Suit != rhs.Suit)
                                    return (lhs.Suit.IntValue() - rhs.Suit.IntValue());
                                else
                                    return (rhs.Value - lhs.Value);
                            }
                        });
                    }
                    else
                    {
                        // sort by suit, then from low to high
                        Collections.sort(output2, new Comparator<Card>() {
                            @Override
                            public int compare(Card lhs, Card rhs) {
                                if (lhs.Suit != rhs.Suit)
                                    return (lhs.Suit.IntValue() - rhs.Suit.IntValue());
                                else
                                    return (lhs.Value - rhs.Value);
                            }
                        });
                    }
                }

                // Melds over cards plus passingCards, dix skipped, as in the Standard branch.
                CalculateMelds(game, true);

                int fullHandCardCount2 = (game.isDoubleDeck) ? 20 : 12;

                // Same two plans as the Standard branch, with the differences marked where they
                // occur.
                if (output2.size() > fullHandCardCount2)
                {
                    // if player has more than 12 or 20 cards in their hand pass off the lowest possible value cards or melds
                    //   only pass melded cards if they have too many not in melds
                    ArrayList<Card> passingCards = new ArrayList<Card>(output2.size());

                    ArrayList<Card> nonMeldCards = new ArrayList<Card>(output2);
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        // royal marriage cards stay eligible to pass
                        if (meld.meldType != MeldType.RoyalMarriage)
                        {
                            nonMeldCards.removeAll(meld.cards);
                        }
                    }

                    // discard any kings that arent trump 
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        if (receivedCards.contains(card) || card.Number != 13 || card.Suit == game.trumpSuit)
                        {
                            // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        // Kings are picked with the same rules as the Standard branch, but the
                        // pool may now include royal marriage cards.
                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nMarriage";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        i1--;
                    }

                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // discard any queens that arent trump
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        if (receivedCards.contains(card) || card.Number != 12 || card.Suit == game.trumpSuit)
                        {
                            // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nMarriage";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        i1--;
                    }

                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // discard any jacks of diamonds
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        // Unlike the Standard branch, which passes every jack except diamonds,
                        // this stage passes only jacks of diamonds.
                        if (receivedCards.contains(card) || card.Number != 11 || card.Suit != Suit.Diamond)
                        {
                            // Don't pass a card that was passed to me.  Keep held receivedCards
                            continue;
                        }

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Possible\nPinochle";
                        }
                        passingCards.add(card);
                        nonMeldCards.remove(card);
                        i1--;
                    }

                    if (passingCards.size() >= desiredPassingCardCount)
                    {
                        while (passingCards.size() > desiredPassingCardCount)
                        {
                            passingCards.remove(passingCards.size() - 1);
                        }
                        return passingCards;
                    }

                    // choose the remaining non-meld cards, low non-trump cards first
                    switch (game.trumpSuit)
                    {
                        case Heart:
                            Collections.sort(nonMeldCards, LowNonHeartComparator);
                            break;
                        case Club:
                            Collections.sort(nonMeldCards, LowNonClubComparator);
                            break;
                        case Diamond:
                            Collections.sort(nonMeldCards, LowNonDiamondComparator);
                            break;
                        default:
                            Collections.sort(nonMeldCards, LowNonSpadeComparator);
                            break;
                    }

                    // nonMeldCards is sorted with low non-trump cards first, so side cards go
                    // before trump; received cards are not skipped here.
                    for (int i1 = 0; i1 < nonMeldCards.size(); i1++)
                    {
                        Card card = nonMeldCards.get(i1);
                        if (shouldUpdateHintText)
                        {
                            if (card.Suit != game.trumpSuit)
                            {
                                card.hintText = "Not Trump\nNo Meld Value";
                            }
                            else
                            {
                                card.hintText = "No Meld\nValue";
                            }
                        }

                        passingCards.add(card);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                    }

                    // meld cards have to be passed: choose greedily the ones that reduce total meld scores the least
                    ArrayList<Card> remainingCards = new ArrayList<Card>(output2.size());

                    // collect each meld card once
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            if (!remainingCards.contains(card))
                            {
                                remainingCards.add(card);
                            }
                        }
                    }
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        card.meldScoreIncrease = 0;
                    }

                    // sum up the remaining meld score that would be reduced by choosing a certain card
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            card.meldScoreIncrease += meld.score;
                        }
                    }

                    // Meld cards sorted by total meld score lost, lowest first, then trimmed to
                    // the count.
                    Collections.sort(remainingCards, LowMeldScoreComparator);
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);

                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Least Meld\nReduction";
                        }
                        passingCards.add(card);
                    }

                    // make sure we only give back the proper number
                    while (passingCards.size() > desiredPassingCardCount)
                    {
                        passingCards.remove(passingCards.size() - 1);
                    }
                    return passingCards;
                }
                else
                {
                    // too few cards to worry about holding onto meld cards: pass trump and trick takers first
                    ArrayList<Card> passingCards = new ArrayList<Card>(output2.size());

                    // The whole pool, meld cards included, is open to the trump and ace stages;
                    // the local passingCards list shadows the field, as in the branch above.
                    ArrayList<Card> remainingCards = new ArrayList<Card>(output2);
                    // Each pass takes at most one copy of each card, so 2 passes for a single deck
                    // and 4 for a double deck can reach every copy.
                    int numberOfTrickTakingAttempts = (game.isDoubleDeck) ? 4 : 2;

                    for (int j = 0; j < numberOfTrickTakingAttempts; j++)
                    {
                        String hintText = "";
                        if (shouldUpdateHintText)
                        {
                            hintText = "Trump";
                        }
                        // Trump is taken in the order 1, 10, 13, 12, 11, checking the count after
                        // each; with hints off, TryToGetCard writes an empty string as the hint.
                        TryToGetCard(1, game.trumpSuit, remainingCards, passingCards, hintText);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                        TryToGetCard(10, game.trumpSuit, remainingCards, passingCards, hintText);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                        TryToGetCard(13, game.trumpSuit, remainingCards, passingCards, hintText);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                        TryToGetCard(12, game.trumpSuit, remainingCards, passingCards, hintText);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                        TryToGetCard(11, game.trumpSuit, remainingCards, passingCards, hintText);
                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }

                        String trickTakerHintText = "";
                        if (shouldUpdateHintText)
                        {
                            trickTakerHintText = "Trick Taker";
                        }
                        // Then one ace of each non-trump suit, found by IntValue 0..3 skipping
                        // trump.
                        for (int i1 = 0; i1 < 4; i1++)
                        {
                            if (i1 != game.trumpSuit.IntValue())
                            {
                                TryToGetCard(1, Suit.InitializeSuit(i1), remainingCards, passingCards, trickTakerHintText);
                                if (passingCards.size() == desiredPassingCardCount)
                                {
                                    return passingCards;
                                }
                            }
                        }
                    }

                    // meld cards are no longer eligible to pass
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        // From here on, cards in any meld are taken out of the pool; cards the
                        // stages above already moved stay in passingCards.
                        remainingCards.removeAll(meld.cards);
                    }

                    String trumpHintText = "";
                    if (shouldUpdateHintText)
                    {
                        trumpHintText = "Trump";
                    }

                    // All remaining non-meld trump in pool order; the hint is written even with
                    // hints off, as an empty string. i is stepped back after each removal so no
                    // card is skipped.
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        if (card.Suit == game.trumpSuit)
                        {
                            card.hintText = trumpHintText;
                            remainingCards.remove(card);
                            passingCards.add(card);
                            i--;

                            if (passingCards.size() == desiredPassingCardCount)
                            {
                                return passingCards;
                            }
                        }
                    }

                    String pinochleHintText = "";
                    if (shouldUpdateHintText)
                    {
                        pinochleHintText = "Potential Pinochle";
                    }
                    // At most one non-meld queen of spades and one non-meld jack of diamonds.
                    TryToGetCard(12, Suit.Spade, remainingCards, passingCards, pinochleHintText);
                    if (passingCards.size() == desiredPassingCardCount)
                    {
                        return passingCards;
                    }
                    TryToGetCard(11, Suit.Diamond, remainingCards, passingCards, pinochleHintText);
                    if (passingCards.size() == desiredPassingCardCount)
                    {
                        return passingCards;
                    }

                    // choose jacks, then nines
                    String noMeldHintText = "";
                    if (shouldUpdateHintText)
                    {
                        noMeldHintText = "No meld value";
                    }

                    // Jacks of any suit, then nines, from the non-meld pool.
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        if (card.Number == 11)
                        {
                            card.hintText = noMeldHintText;
                            remainingCards.remove(card);
                            passingCards.add(card);
                            i--;

                            if (passingCards.size() == desiredPassingCardCount)
                            {
                                return passingCards;
                            }
                        }
                    }
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        if (card.Number == 9)
                        {
                            card.hintText = noMeldHintText;
                            remainingCards.remove(card);
                            passingCards.add(card);
                            i--;

                            if (passingCards.size() == desiredPassingCardCount)
                            {
                                return passingCards;
                            }
                        }
                    }

                    // meld cards have to be passed: choose greedily the ones that reduce total meld scores the least
                    ArrayList<Card> meldCards = new ArrayList<Card>(output2.size());

                    // collect each meld card once
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            if (!meldCards.contains(card))
                            {
                                meldCards.add(card);
                            }
                        }
                    }

                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        Card card = meldCards.get(i);
                        card.meldScoreIncrease = 0;
                    }

                    // sum up the remaining meld score that would be reduced by choosing a certain card
                    for (int i = 0; i < melds.size(); i++)
                    {
                        Meld meld = melds.get(i);
                        for (int j = 0; j < meld.cards.size(); j++)
                        {
                            Card card = meld.cards.get(j);
                            card.meldScoreIncrease += meld.score;
                        }
                    }

                    // Meld scores are summed the same way as in the large-pool plan; cards are
                    // added lowest loss first until the count is reached.
                    Collections.sort(meldCards, LowMeldScoreComparator);

                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        Card card = meldCards.get(i);
                        if (shouldUpdateHintText)
                        {
                            card.hintText = "Least Meld\nReduction";
                        }
                        passingCards.add(card);

                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                    }

                    // Last resort choosing marriage cards
                    String marriageHintText = "";
                    if (shouldUpdateHintText)
                    {
                        marriageHintText = "Possible marriage";
                    }

                    // Kings still in the pool, i.e. kings outside every meld.
                    for (int i = 0; i < remainingCards.size(); i++)
                    {
                        Card card = remainingCards.get(i);
                        if (card.Number == 13)
                        {
                            card.hintText = marriageHintText;
                            remainingCards.remove(card);
                            passingCards.add(card);
                            i--;

                            if (passingCards.size() == desiredPassingCardCount)
                            {
                                return passingCards;
                            }
                        }
                    }

                    // fill up with whatever cards remain
                    int i = 0;
                    // Fills the remaining slots from the pool in its current order.
                    while (passingCards.size() < desiredPassingCardCount)
                    {
                        Card card = remainingCards.get(i);
                        if (shouldUpdateHintText)
                        {
                            card.hintText = "?";
                        }
                        passingCards.add(card);
                        i++;

                        if (passingCards.size() == desiredPassingCardCount)
                        {
                            return passingCards;
                        }
                    }

                    if (passingCards.size() < desiredPassingCardCount)
                    {
                        passingCards.clear();

                        for (int i2 = 0; i2 < desiredPassingCardCount; i2++)
                        {
                            Card card = output2.get(i2);
                            card.hintText = "?";
                            passingCards.add(card);
                        }
                    }

                    return passingCards;
                }
        }
    }

    /**
     * Moves the first card matching suit and number and sets its hint. If no card matches,
     * nothing changes.
     */
    private static void TryToGetCard(int cardNumber, Suit suit, ArrayList<Card> remainingCards, ArrayList<Card> passingCards, String hintText)
    {
        // Scans for the first card of the given suit and number; only one card moves per call, so
        // a second copy needs a second call.
        for (int i = 0; i < remainingCards.size(); i++)
        {
            Card card = remainingCards.get(i);
            if (card.Suit == suit && card.Number == cardNumber)
            {
                // Removing and then returning at once avoids the index shift a mid-loop removal
                // would cause.
                remainingCards.remove(card);
                passingCards.add(card);
                card.hintText = hintText;
                return;
            }
        }
    }

    // adds a meld when every hash is matched by a card not yet accounted for
    private void TryToCountMeldForHeadingWithHashes(int[] searchForHashes, MeldType meldType, int value)
    {
        // A table longer than the whole list can never match, e.g. a 16-entry quadruple table
        // against a 12-card pool. The size counts every card, including those already flagged for
        // the heading.
        if (searchForHashes.length > cardsForHeading.size())
        {
            return;
        }

        int cardsFoundCount = 0;

        // clear out any previously set temporary barriers in this set of cards
        for (int c = 0; c < cardsForHeading.size(); c++)
        {
            Card candidateCard = cardsForHeading.get(c);
            candidateCard.isAccountedForInMeld = false;
        }

        // Each hash takes the first card with that hash not yet flagged; flagging it makes a
        // repeated hash pick a second card. E.g. AcesAbound in a hand with one ace of hearts fails
        // on the second heart hash and adds nothing.
        for (int i = 0; i < searchForHashes.length; i++)
        {
            int hash = searchForHashes[i];
            Card foundCard = CardsContainsHash(cardsForHeading, hash);
            if (foundCard == null)
            {
                // The early return leaves temporary flags set; the next call clears them first, so
                // they never affect another search.
                return;
            }
            else
            {
                // mark all of the cards found as a barrier.  if this meld is shown to be invalid then all cards are back to not having the flag
                foundCard.isAccountedForInMeld = true;

                cardsFoundCount++;
            }
        }

        Meld output = new Meld();
        output.meldType = meldType;
        output.cards = new ArrayList<Card>(cardsFoundCount);
        output.score = value;

        // loop through the main list once and collect the flagged cards
        for (int c = 0; c < cardsForHeading.size(); c++)
        {
            // Meld cards are collected in cardsForHeading order, not in table order.
            Card candidateCard = cardsForHeading.get(c);
            if (candidateCard.isAccountedForInMeld)
            {
                output.cards.add(candidateCard);

                // second flag keeps these cards out of further melds of the same heading
                candidateCard.isAccountedForInHeading = true;
            }
        }

        // Each call adds at most one meld; a second meld of the same kind would need another call.
        melds.add(output);
    }

    /**
     * Linear search for the first card matching the hash and carrying neither flag; returns null
     * when none qualifies.
     */
    private Card CardsContainsHash(ArrayList<Card> searchIn, int searchForHash)
    {
        for (int i = 0; i < searchIn.size(); i++)
        {
            Card search = searchIn.get(i);
            if (!search.isAccountedForInHeading && !search.isAccountedForInMeld && search.CardHashIndex == searchForHash)
            {
                return search;
            }
        }

        return null;
    }

    /**
     * Rebuilds melds and currentRoundMeldScore from cards plus passingCards. Tables are grouped
     * into headings: arounds, then trump runs with all marriages, then pinochles, then dix unless
     * shouldSkipDix. Heading flags are cleared before each heading, so a card counts once per
     * heading but may score in several headings, such as a trump king in kings around and a run.
     * Within a heading larger tables are tried first, and their cards are not reused by smaller
     * ones.
     */
    public void CalculateMelds(Game aGame, boolean shouldSkipDix)
    {
        // Only the hand's size is checked at the end; passingCards is read but not counted.
        int originalCardCount = cards.size();


        melds.clear();
        cardsForHeading.clear();
        // Cards in passingCards still count toward melds, so a selection in progress does not
        // lower the computed meld.
        cardsForHeading.addAll(cards);
        cardsForHeading.addAll(passingCards);
        for (int c = 0; c < cardsForHeading.size(); c++)
        {
            Card candidateCard = cardsForHeading.get(c);
            candidateCard.isAccountedForInHeading = false;
        }

        // Quadruple and triple tables run before abound and around of the same rank. In a single
        // deck, two aces of each suit give AcesAbound 100 and leave no free aces for AcesAround;
        // one ace of each suit fails AcesAbound and scores AcesAround 10.
        if (aGame.isDoubleDeck)
        {
            TryToCountMeldForHeadingWithHashes(AcesQuadrupleArrayHashes, MeldType.AcesQuadruple, 200);
            TryToCountMeldForHeadingWithHashes(AcesTripleArrayHashes, MeldType.AcesTriple, 150);

            TryToCountMeldForHeadingWithHashes(KingsQuadrupleArrayHashes, MeldType.KingsQuadruple, 160);
            TryToCountMeldForHeadingWithHashes(KingsTripleArrayHashes, MeldType.KingsTriple, 120);

            TryToCountMeldForHeadingWithHashes(QueensQuadrupleArrayHashes, MeldType.QueensQuadruple, 120);
            TryToCountMeldForHeadingWithHashes(QueensTripleArrayHashes, MeldType.QueensTriple, 90);

            TryToCountMeldForHeadingWithHashes(JacksQuadrupleArrayHashes, MeldType.JacksQuadruple, 80);
            TryToCountMeldForHeadingWithHashes(JacksTripleArrayHashes, MeldType.JacksTriple, 60);
        }

        TryToCountMeldForHeadingWithHashes(AcesAboundArrayHashes, MeldType.AcesAbound, 100);
        TryToCountMeldForHeadingWithHashes(AcesAroundArrayHashes, MeldType.AcesAround, 10);

        TryToCountMeldForHeadingWithHashes(KingsAboundArrayHashes, MeldType.KingsAbound, 80);
        TryToCountMeldForHeadingWithHashes(KingsAroundArrayHashes, MeldType.KingsAround, 8);

        TryToCountMeldForHeadingWithHashes(QueensAboundArrayHashes, MeldType.QueensAbound, 60);
        TryToCountMeldForHeadingWithHashes(QueensAroundArrayHashes, MeldType.QueensAround, 6);

        TryToCountMeldForHeadingWithHashes(JacksAboundArrayHashes, MeldType.JacksAbound, 40);
        TryToCountMeldForHeadingWithHashes(JacksAroundArrayHashes, MeldType.JacksAround, 4);

        // Clears the heading flags so cards used in the arounds are free again for runs and
        // marriages.
        for (int c = 0; c < cardsForHeading.size(); c++)
        {
            Card candidateCard = cardsForHeading.get(c);
            candidateCard.isAccountedForInHeading = false;
        }

        // look for runs in the trump suit
        switch (aGame.trumpSuit)
        {
            // Runs only in trump. Runs and marriages share this heading, so a run's king and queen
            // are flagged: one run plus a second trump king and queen scores Run 15 and
            // RoyalMarriage 4.
            case Heart:
                if (aGame.isDoubleDeck)
                {
                    TryToCountMeldForHeadingWithHashes(QuadrupleRunHeartsArrayHashes, MeldType.QuadrupleRun, 300);
                    TryToCountMeldForHeadingWithHashes(TripleRunHeartsArrayHashes, MeldType.TripleRun, 225);
                }

                TryToCountMeldForHeadingWithHashes(DoubleRunHeartsArrayHashes, MeldType.DoubleRun, 150);
                TryToCountMeldForHeadingWithHashes(RunHeartsArrayHashes, MeldType.Run, 15);
                break;
            case Club:
                if (aGame.isDoubleDeck)
                {
                    TryToCountMeldForHeadingWithHashes(QuadrupleRunClubsArrayHashes, MeldType.QuadrupleRun, 300);
                    TryToCountMeldForHeadingWithHashes(TripleRunClubsArrayHashes, MeldType.TripleRun, 225);
                }

                TryToCountMeldForHeadingWithHashes(DoubleRunClubsArrayHashes, MeldType.DoubleRun, 150);
                TryToCountMeldForHeadingWithHashes(RunClubsArrayHashes, MeldType.Run, 15);
                break;
            case Diamond:
                if (aGame.isDoubleDeck)
                {
                    TryToCountMeldForHeadingWithHashes(QuadrupleRunDiamondsArrayHashes, MeldType.QuadrupleRun, 300);
                    TryToCountMeldForHeadingWithHashes(TripleRunDiamondsArrayHashes, MeldType.TripleRun, 225);
                }

                TryToCountMeldForHeadingWithHashes(DoubleRunDiamondsArrayHashes, MeldType.DoubleRun, 150);
                TryToCountMeldForHeadingWithHashes(RunDiamondsArrayHashes, MeldType.Run, 15);
                break;
            case Spade:
                if (aGame.isDoubleDeck)
                {
                    TryToCountMeldForHeadingWithHashes(QuadrupleRunSpadesArrayHashes, MeldType.QuadrupleRun, 300);
                    TryToCountMeldForHeadingWithHashes(TripleRunSpadesArrayHashes, MeldType.TripleRun, 225);
                }

                TryToCountMeldForHeadingWithHashes(DoubleRunSpadesArrayHashes, MeldType.DoubleRun, 150);
                TryToCountMeldForHeadingWithHashes(RunSpadesArrayHashes, MeldType.Run, 15);
                break;
        }

        // Each suit is tried separately, so several suits can each add a marriage; scores depend
        // on whether the suit is trump, e.g. triple royal 12 against triple plain 6.
        if (aGame.isDoubleDeck)
        {
            TryToCountMeldForHeadingWithHashes(QuadrupleMarriageSpadesArrayHashes, (aGame.trumpSuit == Suit.Spade) ? MeldType.QuadrupleRoyalMarriage : MeldType.QuadrupleMarriage, (aGame.trumpSuit == Suit.Spade) ? 16 : 8);
            TryToCountMeldForHeadingWithHashes(QuadrupleMarriageHeartsArrayHashes, (aGame.trumpSuit == Suit.Heart) ? MeldType.QuadrupleRoyalMarriage : MeldType.QuadrupleMarriage, (aGame.trumpSuit == Suit.Heart) ? 16 : 8);
            TryToCountMeldForHeadingWithHashes(QuadrupleMarriageClubsArrayHashes, (aGame.trumpSuit == Suit.Club) ? MeldType.QuadrupleRoyalMarriage : MeldType.QuadrupleMarriage, (aGame.trumpSuit == Suit.Club) ? 16 : 8);
            TryToCountMeldForHeadingWithHashes(QuadrupleMarriageDiamondsArrayHashes, (aGame.trumpSuit == Suit.Diamond) ? MeldType.QuadrupleRoyalMarriage : MeldType.QuadrupleMarriage, (aGame.trumpSuit == Suit.Diamond) ? 16 : 8);

            TryToCountMeldForHeadingWithHashes(TripleMarriageSpadesArrayHashes, aGame.trumpSuit == Suit.Spade ? MeldType.TripleRoyalMarriage : MeldType.TripleMarriage, aGame.trumpSuit == Suit.Spade ? 12 : 6);
            TryToCountMeldForHeadingWithHashes(TripleMarriageHeartsArrayHashes, aGame.trumpSuit == Suit.Heart ? MeldType.TripleRoyalMarriage : MeldType.TripleMarriage, aGame.trumpSuit == Suit.Heart ? 12 : 6);
            TryToCountMeldForHeadingWithHashes(TripleMarriageClubsArrayHashes, aGame.trumpSuit == Suit.Club ? MeldType.TripleRoyalMarriage : MeldType.TripleMarriage, aGame.trumpSuit == Suit.Club ? 12 : 6);
            TryToCountMeldForHeadingWithHashes(TripleMarriageDiamondsArrayHashes, aGame.trumpSuit == Suit.Diamond ? MeldType.TripleRoyalMarriage : MeldType.TripleMarriage, aGame.trumpSuit == Suit.Diamond ? 12 : 6);
        }

        // Double marriages are tried before single ones so two king-queen pairs in one suit score
        // 8 royal or 4 plain as a single meld.
        TryToCountMeldForHeadingWithHashes(DoubleMarriageSpadesArrayHashes, (aGame.trumpSuit == Suit.Spade) ? MeldType.DoubleRoyalMarriage : MeldType.DoubleMarriage, (aGame.trumpSuit == Suit.Spade) ? 8 : 4);
        TryToCountMeldForHeadingWithHashes(DoubleMarriageHeartsArrayHashes, (aGame.trumpSuit == Suit.Heart) ? MeldType.DoubleRoyalMarriage : MeldType.DoubleMarriage, (aGame.trumpSuit == Suit.Heart) ? 8 : 4);
        TryToCountMeldForHeadingWithHashes(DoubleMarriageClubsArrayHashes, (aGame.trumpSuit == Suit.Club) ? MeldType.DoubleRoyalMarriage : MeldType.DoubleMarriage, (aGame.trumpSuit == Suit.Club) ? 8 : 4);
        TryToCountMeldForHeadingWithHashes(DoubleMarriageDiamondsArrayHashes, (aGame.trumpSuit == Suit.Diamond) ? MeldType.DoubleRoyalMarriage : MeldType.DoubleMarriage, (aGame.trumpSuit == Suit.Diamond) ? 8 : 4);

        TryToCountMeldForHeadingWithHashes(MarriageSpadesArrayHashes, aGame.trumpSuit == Suit.Spade ? MeldType.RoyalMarriage : MeldType.Marriage, aGame.trumpSuit == Suit.Spade ? 4 : 2);
        TryToCountMeldForHeadingWithHashes(MarriageHeartsArrayHashes, aGame.trumpSuit == Suit.Heart ? MeldType.RoyalMarriage : MeldType.Marriage, aGame.trumpSuit == Suit.Heart ? 4 : 2);
        TryToCountMeldForHeadingWithHashes(MarriageClubsArrayHashes, aGame.trumpSuit == Suit.Club ? MeldType.RoyalMarriage : MeldType.Marriage, aGame.trumpSuit == Suit.Club ? 4 : 2);
        TryToCountMeldForHeadingWithHashes(MarriageDiamondsArrayHashes, aGame.trumpSuit == Suit.Diamond ? MeldType.RoyalMarriage : MeldType.Marriage, aGame.trumpSuit == Suit.Diamond ? 4 : 2);

        // Clears the heading flags again so queens of spades and jacks of diamonds from marriages
        // can also form pinochles.
        for (int c = 0; c < cardsForHeading.size(); c++)
        {
            Card candidateCard = cardsForHeading.get(c);
            candidateCard.isAccountedForInHeading = false;
        }

        if (aGame.isDoubleDeck)
        {
            TryToCountMeldForHeadingWithHashes(QuadruplePinochleArrayHashes, MeldType.QuadruplePinochle, 90);
            TryToCountMeldForHeadingWithHashes(TriplePinochleArrayHashes, MeldType.TriplePinochle, 60);
        }

        // Two pairs score DoublePinochle 30 and flag all four cards, so the single pinochle then
        // finds nothing.
        TryToCountMeldForHeadingWithHashes(DoublePinochleArrayHashes, MeldType.DoublePinochle, 30);
        TryToCountMeldForHeadingWithHashes(PinochleArrayHashes, MeldType.Pinochle, 4);

        // Dix is only scored when not skipped, ie: CalculateMelds(aGame, false);
        if (!shouldSkipDix)
        {
            for (int c = 0; c < cardsForHeading.size(); c++)
            {
                Card candidateCard = cardsForHeading.get(c);
                candidateCard.isAccountedForInHeading = false;
            }

            // Dix uses only the trump suit; the switch has no default, so any other trumpSuit
            // value adds no dix.
            switch (aGame.trumpSuit)
            {
                case Heart:
                    TryToCountMeldForHeadingWithHashes(DoubleDixHeartsArrayHashes, MeldType.DoubleDix, 2);
                    TryToCountMeldForHeadingWithHashes(DixHeartsArrayHashes, MeldType.Dix, 1);
                    break;
                case Club:
                    TryToCountMeldForHeadingWithHashes(DoubleDixClubsArrayHashes, MeldType.DoubleDix, 2);
                    TryToCountMeldForHeadingWithHashes(DixClubsArrayHashes, MeldType.Dix, 1);
                    break;
                case Diamond:
                    TryToCountMeldForHeadingWithHashes(DoubleDixDiamondsArrayHashes, MeldType.DoubleDix, 2);
                    TryToCountMeldForHeadingWithHashes(DixDiamondsArrayHashes, MeldType.Dix, 1);
                    break;
                case Spade:
                    TryToCountMeldForHeadingWithHashes(DoubleDixSpadesArrayHashes, MeldType.DoubleDix, 2);
                    TryToCountMeldForHeadingWithHashes(DixSpadesArrayHashes, MeldType.Dix, 1);
                    break;
            }
        }

        // Recomputed from scratch on each call from the melds just found.
        currentRoundMeldScore = 0;
        for (int i = 0; i < melds.size(); i++)
        {
            Meld meld = melds.get(i);
            currentRoundMeldScore += meld.score;
        }

        // finished.  just check to make sure that in calculating melds we have not changed the size of the collections in some way
        if (cards.size() != originalCardCount)
        {
            Log.e("Pinochle", "Count melds changed the number of cards in hand");
            throw new IllegalStateException("Count melds changed the number of cards in hand");
        }
    }

    /**
     * A human is prompted; a computer picks on a background thread and posts OnPlayerChosePlayCard
     * to the main looper. FindBestPlayingCard picks its player from aGame.turnIndex, so this must
     * be called on this player's turn, or the check that the card is in this hand throws.
     */
    public void ChoosePlayCard(final Game aGame, final MainActivity parentActivity)
    {
        if (isHuman)
        {
            parentActivity.PromptPlayerToPlayCard();
        }
        else
        {
            // Checked on the caller's thread, before any background work starts.
            if (cards.size() == 0)
            {
                throw new IllegalStateException("Player " + position + " had zero cards to choose from.");
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run()
                {
                    // Empty list that FindBestPlayingCard fills through
                    // GetLegalCardsForCurrentPlayerTurn and then sorts or trims.
                    ArrayList<Card> legalCards = new ArrayList<Card>();
                    final Card c = FindBestPlayingCard(aGame, skill, legalCards);

                    // Thrown on the background thread, so no callback is posted for that choice.
                    if (cards.contains(c) == false)
                    {
                        throw new IllegalStateException("FindBestPlayingCard returned a card not in the player hand.");
                    }

                    // call back on main thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            parentActivity.OnPlayerChosePlayCard(c);
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks the card for the player at players.get(turnIndex % 4); legalCards is an out-parameter
     * filled and sorted or trimmed in place. Easy plays the first legal card. Standard and Pro
     * follow with shared rules: find the current trick winner, give a counter (king, ten or ace)
     * to a winning partner, play low when the trick can't be won, and take it high or cheaply
     * otherwise. When leading, both read other players' hands to judge whether a card would win;
     * Pro first drops plays a simulation rates poorly.
     */
    public static Card FindBestPlayingCard(Game aGame, Skill skill, ArrayList<Card> legalCards) {
        // The loops below skip list index position.IntValue() as this player, so the players list
        // is assumed ordered by seat.
        Player aPlayer = aGame.players.get(aGame.turnIndex % 4);
        switch(skill)
        {
            case Easy:
                // Easy takes the first legal card in whatever order the game returns them.
                aGame.GetLegalCardsForCurrentPlayerTurn(legalCards);
                return legalCards.get(0);
            case Standard:
                    // Every path in this Standard branch returns, so control never falls into the
                    // Pro case.
                    aGame.GetLegalCardsForCurrentPlayerTurn(legalCards);

                    // check if player is leading
                    if (aGame.trickCards.size() == 0)
                    {
                        // order trump first, then highest value first
                        switch (aGame.trumpSuit)
                        {
                            case Heart:
                                Collections.sort(legalCards, TrumpHeartsOrHighCard);
                                break;
                            case Club:
                                Collections.sort(legalCards, TrumpClubsOrHighCard);
                                break;
                            case Diamond:
                                Collections.sort(legalCards, TrumpDiamondsOrHighCard);
                                break;
                            case Spade:
                                Collections.sort(legalCards, TrumpSpadeOrHighCard);
                                break;
                            default:
                                break;
                        }

                        // Sorted trump-first with descending Value, so the first non-trump card
                        // met is the highest-valued side card; any trump before it is checked
                        // first.
                        for (int j = 0; j < legalCards.size(); j++)
                        {
                            Card playingCard = legalCards.get(j);

                            if (playingCard.Suit != aGame.trumpSuit)
                            {
                                // play the highest non-trump card
                                return playingCard;
                            }

                            // if no higher trump exists in another players hand then play the trump card
                            boolean higherTrumpExists = false;

                            // Looks at every other hand directly, partner included: any higher
                            // trump anywhere stops this trump from being led.
                            for (int i2 = 0; i2 < 4; i2++)
                            {
                                if (i2 == aPlayer.position.IntValue())
                                {
                                    // skip this players position
                                    continue;
                                }
                                Player otherPlayer = aGame.players.get(i2);

                                // TODO: just sort the other players cards so that we can break out of loops like this
                                for (int j1 = 0; j1 < otherPlayer.cards.size(); j1++)
                                {
                                    Card card = otherPlayer.cards.get(j1);
                                
                                    if (card.Suit == aGame.trumpSuit && card.Value > playingCard.Value)
                                    {
                                        higherTrumpExists = true;
                                        break;
                                    }
                            
                                }

                                if (higherTrumpExists == true)
                                {
                                    break;
                                }
                            }

                            // Also requires a second trump in hand, judged by the second sorted
                            // card, or a single legal card; otherwise the loop moves on and the
                            // next non-trump card met is led.
                            if (higherTrumpExists == false && (legalCards.size() <= 1 || legalCards.get(1).Suit == aGame.trumpSuit))
                            {
                                // play the trump if there are no higher trump cards that could win
                                return playingCard;
                            }
                        }

                        // otherwise lead the last card in the sorted list
                        for (int i1 = legalCards.size() - 1; i1 >= 0; i1--)
                        {
                            // Reached only when every legal card is trump and each has a higher
                            // trump elsewhere; the last sorted card is the lowest trump.
                            Card card = legalCards.get(i1);
                            if (card != null)
                            {
                                return card;
                            }
                        }

                        return legalCards.get(0);
                    }
                    else
                    {
                        // firstCardInTrick is reused below as the running winner of the trick.
                        Card firstCardInTrick = aGame.trickCards.get(0);
                        Card firstLegalCard = legalCards.get(0);
                        // The branch is picked from the first legal card alone: matching the lead
                        // suit means the player follows suit.
                        if (firstLegalCard.Suit == firstCardInTrick.Suit)
                        {
                            // Ascending by Value, so index 0 is the lowest card and the last index
                            // the highest.
                            Collections.sort(legalCards, LowValueComparator);

                            // find the card currently winning the trick and who played it
                            int bestPosition = aGame.leadIndex;
                            // A later card takes over if it is the same suit and higher, or trump
                            // over a non-trump winner. Its seat is (leadIndex + j) % 4: with
                            // leadIndex 3, the card at j = 2 came from seat 1.
                            for (int j = 1; j < aGame.trickCards.size(); j++)
                            {
                                Card trickCard = aGame.trickCards.get(j);

                                if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                                {
                                    firstCardInTrick = trickCard;
                                    bestPosition = (aGame.leadIndex + j) % 4;
                                }
                            }

                            // True when the winning seat is on this player's team (North/South or
                            // East/West); this player has not played yet, so a match means the
                            // partner holds the trick.
                            boolean isPartnerLeading = (
                                        ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                        ||
                                        ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                    );

                            // True when none of the player's legal cards beats the current winner.
                            boolean cannotBeatWinner = true;
                            for (int i1 = 0; i1 < legalCards.size(); i1++)
                            {
                                Card card = legalCards.get(i1);
                                if ((card.Suit == firstCardInTrick.Suit && card.Value > firstCardInTrick.Value)
                                || 
                                    (card.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit)
                                )
                                {
                                    cannotBeatWinner = false;
                                    break;
                                }
                            }

                            // If no card beats the winner, the player feeds or plays low;
                            // otherwise, with fewer than 3 cards in the trick someone still plays
                            // after this player, so the highest card is used.
                            if (cannotBeatWinner)
                            {
                                if (isPartnerLeading)
                                {
                                    // give a counter card to the partner who is winning the trick
                                    for (int j = 0; j < legalCards.size(); j++)
                                    {
                                        // The list is ascending, so the first king, ten or ace
                                        // found (by Number) is the lowest-valued counter; with
                                        // none, the lowest card goes.
                                        Card card = legalCards.get(j);
                                        if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                        {
                                            return card;
                                        }
                                    }

                                    return legalCards.get(0);
                                }	                            
                                else
                                {
                                    // play lowest card
                                    return legalCards.get(0);
                                }
                            }
                            else if (aGame.trickCards.size() < 3)
                            {
                                // take trick with highest card
                                return legalCards.get(legalCards.size() - 1);
                            }
                            else 
                            {
                                // take trick with lowest value card possible
                                for (int j = 0; j < legalCards.size(); j++)
                                {
                                    // Last to play: the lowest card whose Value beats the winner
                                    // takes the trick; the test compares Value only, not suit.
                                    Card card = legalCards.get(j);
                                    if (card.Value > firstCardInTrick.Value)
                                    {
                                        return card;
                                    }
                                }

                                Log.e("Pinochle Classic", "There was an error trying to play the lowest card that would take the trick.  No card was high enough!");
                                return legalCards.get(0);
                            }
                        }
                        else if (firstLegalCard.Suit == aGame.trumpSuit)
                        {
                            // find the card currently winning the trick and who played it
                            int bestPosition = aGame.leadIndex;
                            // The player cannot follow and is trumping; the same winner scan as
                            // above.
                            for (int j = 1; j < aGame.trickCards.size(); j++)
                            {
                                Card trickCard = aGame.trickCards.get(j);

                                if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                                {
                                    firstCardInTrick = trickCard;
                                    bestPosition = (aGame.leadIndex + j) % 4;
                                }
                            }

                            boolean isPartnerLeading = (
                                        ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                        ||
                                        ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                    );

                            // find if i can win with a trump card
                            boolean cannotBeatWinner = true;
                            // Any trump beats a non-trump winner; against a trump winner a higher
                            // Value is needed. Checked before sorting, which does not change the
                            // result.
                            for (int i1 = 0; i1 < legalCards.size(); i1++)
                            {
                                Card card = legalCards.get(i1);
                                if (firstCardInTrick.Suit != aGame.trumpSuit || card.Value > firstCardInTrick.Value)
                                {
                                    cannotBeatWinner = false;
                                    break;
                                }
                            }

                            Collections.sort(legalCards, LowValueComparator);

                            // Same choices as when following suit, but the last seat plays its
                            // lowest trump, which wins whenever the winner is not trump.
                            if (cannotBeatWinner)
                            {
                                if (isPartnerLeading)
                                {
                                    // give a counter card to the partner who is winning the trick
                                    for (int j = 0; j < legalCards.size(); j++)
                                    {
                                        Card card = legalCards.get(j);
                                        if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                        {
                                            return card;
                                        }
                                    }

                                    return legalCards.get(0);
                                }
                                else
                                {
                                    // play lowest card
                                    return legalCards.get(0);
                                }
                            }
                            else if (aGame.trickCards.size() < 3)
                            {
                                // take trick with highest card
                                return legalCards.get(legalCards.size() - 1);
                            }
                            else 
                            {
                                // play the lowest card
                                return legalCards.get(0);
                            }
                        }
                        else
                        {
                            // cannot follow suit or trump
                            int bestPosition = aGame.leadIndex;
                            // Neither following nor trumping is possible, so this card cannot win;
                            // only the discard matters.
                            for (int j = 1; j < aGame.trickCards.size(); j++)
                            {
                                Card trickCard = aGame.trickCards.get(j);

                                if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                                {
                                    firstCardInTrick = trickCard;
                                    bestPosition = (aGame.leadIndex + j) % 4;
                                }
                            }

                            boolean isPartnerLeading = (
                                            ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                            ||
                                            ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                        );

                            Collections.sort(legalCards, LowValueComparator);

                            // A winning partner gets the lowest counter; otherwise the
                            // lowest-valued card is thrown.
                            if (isPartnerLeading)
                            {
                                // give a counter card to the partner who is winning the trick
                                for (int j = 0; j < legalCards.size(); j++)
                                {
                                    Card card = legalCards.get(j);
                                    if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                    {
                                        return card;
                                    }
                                }

                                return legalCards.get(0);
                            }
                            else
                            {
                                // play the lowest card possible
                            return legalCards.get(0);
                            }
                    }
                }
            // Every path in this Pro branch also returns, so the default case is only reached for
            // other skill values.
            case Pro:
                aGame.GetLegalCardsForCurrentPlayerTurn(legalCards);

                // Any exception from the simulation or trimming falls to the catch, which refills
                // legalCards from the game.
                try
                {
                    // with more than one legal card and fewer than 10 cards in hand, simulate the round to drop bad plays
                    if (legalCards.size() > 1 && aPlayer.cards.size() < 10)
                    {
                        // Values are read as parallel to legalCards by index, so the simulator
                        // must give one entry per legal card in the same order.
                        float[] possiblePlayCounterValues = GameSimulator.FindExpectedRoundCountersForPlays(aGame);

                        // find the best
                        float best = 0.0F;
                        // Best starts at 0, so if every value were below zero the cutoff would be
                        // -0.7.
                        for (int i1 = 0; i1 < legalCards.size(); i1++)
                        {
                            if (possiblePlayCounterValues[i1] > best)
                            {
                                best = possiblePlayCounterValues[i1];
                            }
                        }

                        // must be within 0.7 counters of the best play or it is removed
                        double minimumAcceptablePlayValue = best - 0.7;

                        // remove the really bad ideas
                        for (int i1 = 0; i1 < legalCards.size(); i1++)
                        {
                            // E.g. values {3.2, 2.4, 2.6}: best 3.2, cutoff 2.5. The second card
                            // is removed, 2.6 shifts into its slot, and the recheck at the same
                            // index keeps it.
                            if (possiblePlayCounterValues[i1] < minimumAcceptablePlayValue)
                            {
                                Log.d("Pinochle Classic", String.format("Removing bad play: %s", legalCards.get(i1).CardID));
                                // shift all remaining items forward
                                for (int i2 = i1; i2 < legalCards.size() - 1; i2++)
                                {
                                    // Shifting values left keeps them aligned with legalCards
                                    // after the removal below; the last slot keeps a stale value
                                    // but is no longer read.
                                    if (i2 + 1 < possiblePlayCounterValues.length)
                                    {
                                        possiblePlayCounterValues[i2] = possiblePlayCounterValues[i2 + 1];
                                    }
                                }

                                legalCards.remove(i1);

                                // decrement the counter so we don't skip any of the indexes
                                i1--;
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
                    // fall back to the full list of legal cards
                    aGame.GetLegalCardsForCurrentPlayerTurn(legalCards);
                }

                // check if player is leading
                if (aGame.trickCards.size() == 0)
                {
                    // order trump first, then highest value first
                    switch (aGame.trumpSuit)
                    {
                        case Heart:
                            Collections.sort(legalCards, TrumpHeartsOrHighCard);
                            break;
                        case Club:
                            Collections.sort(legalCards, TrumpClubsOrHighCard);
                            break;
                        case Diamond:
                            Collections.sort(legalCards, TrumpDiamondsOrHighCard);
                            break;
                        case Spade:
                            Collections.sort(legalCards, TrumpSpadeOrHighCard);
                            break;
                        default:
                            break;
                    }

                    // After the trump-first sort, index 0 is the highest trump if the player holds
                    // any.
                    Card playingCard = legalCards.get(0);
                    if (playingCard.Suit == aGame.trumpSuit)
                    {
                        // if no higher trump exists in another players hand but other trump does then play the trump card
                        boolean higherTrumpExists = false;
                        boolean otherTrumpExists = false;

                        // otherTrumpExists is set before the higher-trump break, so it records
                        // trump seen up to that point.
                        for (int i2 = 0; i2 < 4; i2++)
                        {
                            if (i2 == aPlayer.position.IntValue())
                            {
                                // skip this players position
                                continue;
                            }
                            Player otherPlayer = aGame.players.get(i2);

                            // TODO: just sort the other players cards so that we can break out of loops like this
                            for (int j1 = 0; j1 < otherPlayer.cards.size(); j1++)
                            {
                                Card card = otherPlayer.cards.get(j1);
                                if (card.Suit == aGame.trumpSuit)
                                {
                                    otherTrumpExists = true;
                                }
                                if (card.Suit == aGame.trumpSuit && card.Value > playingCard.Value)
                                {
                                    higherTrumpExists = true;
                                    break;
                                }
                            }

                            if (higherTrumpExists == true)
                            {
                                break;
                            }
                        }

                        // Leads the top trump only when no one holds a higher one and someone else
                        // still holds trump to fall under it.
                        if (higherTrumpExists == false && otherTrumpExists)
                        {
                            // play the trump if there are no higher trump cards that could win
                            return playingCard;
                        }
                    }

                    // lead the highest card of a non-trump suit when nobody else can take the trick
                    for (int suitIndex = 0; suitIndex < 4; suitIndex++)
                    {
                        // Each side suit is tried in IntValue order, and the first safe highest
                        // card is led.
                        if (suitIndex == aGame.trumpSuit.IntValue())
                        {
                            continue;
                        }

                        Card highestCard = null;
                        // Scans the whole list, keeping the highest-Value card of this suit.
                        for (int i1 = legalCards.size() - 1; i1 >= 0; i1--)
                        {
                            Card card = legalCards.get(i1);
                            if (card.Suit.IntValue() == suitIndex)
                            {
                                if (highestCard == null || highestCard.Value < card.Value)
                                {
                                    highestCard = card;
                                }
                            }
                        }

                        if (highestCard != null)
                        {
                            boolean higherCardExists = false;

                            for (int i2 = 0; i2 < 4; i2++)
                            {
                                if (i2 == aPlayer.position.IntValue())
                                {
                                    continue;
                                }

                                Player otherPlayer = aGame.players.get(i2);
                                // Seats +1 and +3 are opponents; an opponent shown void in the
                                // suit but not in trump could trump the lead.
                                if (otherPlayer.position.IntValue() == (aPlayer.position.IntValue() + 1) % 4 || otherPlayer.position.IntValue() == (aPlayer.position.IntValue() + 3) % 4)
                                {
                                    // an opponent void in this suit who may still hold trump can take the trick
                                    if (otherPlayer.isShownVoidInSuit[suitIndex] && !otherPlayer.isShownVoidInSuit[aGame.trumpSuit.IntValue()])
                                    {
                                        higherCardExists = true;
                                        break;
                                    }
                                }

                                // Any other player, partner included, holding a higher card of
                                // this suit also makes the lead unsafe.
                                for (int j = 0; j < otherPlayer.cards.size(); j++)
                                {
                                    Card card = otherPlayer.cards.get(j);
                                    if (card.Suit.IntValue() == suitIndex && card.Value > highestCard.Value)
                                    {
                                        higherCardExists = true;
                                        break;
                                    }
                                }

                                if (higherCardExists == true)
                                {
                                    break;
                                }
                            }

                            if (higherCardExists == false)
                            {
                                return highestCard;
                            }
                        }
                    }

                    if (legalCards.get(legalCards.size() - 1).Suit == aGame.trumpSuit)
                    {
                        // only trump left: lead the lowest card if an opponent can beat the highest one
                        Player leftOpponent = aGame.players.get((aPlayer.position.IntValue() + 1) % 4);
                        // Only trump remains, sorted descending: index 0 is the highest trump and
                        // the last index the lowest.
                        Player rightOpponent = aGame.players.get((aPlayer.position.IntValue() + 3) % 4);
                        Card highestTrump = legalCards.get(0);
                        // If either opponent holds a higher trump, the lowest trump is led instead
                        // of wasting the highest.
                        for (int i = 0; i < leftOpponent.cards.size(); i++)
                        {
                            Card card = leftOpponent.cards.get(i);
                            if (card.Suit == highestTrump.Suit && card.Value > highestTrump.Value)
                            {
                                return legalCards.get(legalCards.size() - 1);
                            }
                        }
                        for (int i = 0; i < rightOpponent.cards.size(); i++)
                        {
                            Card card = rightOpponent.cards.get(i);
                            if (card.Suit == highestTrump.Suit && card.Value > highestTrump.Value)
                            {
                                return legalCards.get(legalCards.size() - 1);
                            }
                        }
                        return legalCards.get(0);
                    }

                    // No safe lead was found: the last sorted card is the lowest-valued non-trump
                    // card.
                    return legalCards.get(legalCards.size() - 1);
                }
                else
                {
                    // Following play repeats the Standard rules on the legal list, which the
                    // simulation step may have trimmed.
                    Card firstCardInTrick = aGame.trickCards.get(0);
                    Card firstLegalCard = legalCards.get(0);
                    if (firstLegalCard.Suit == firstCardInTrick.Suit)
                    {
                        // Ascending by Value before the winner scan, so index 0 is the cheapest
                        // card.
                        Collections.sort(legalCards, LowValueComparator);

                        // find the card currently winning the trick and who played it
                        int bestPosition = aGame.leadIndex;
                        for (int j = 1; j < aGame.trickCards.size(); j++)
                        {
                            Card trickCard = aGame.trickCards.get(j);

                            if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                            {
                                firstCardInTrick = trickCard;
                                bestPosition = (aGame.leadIndex + j) % 4;
                            }
                        }

                        boolean isPartnerLeading = (
                                        ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                        ||
                                        ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                    );

                        // True only when no legal card outranks the current winner by suit and
                        // Value or by trumping a non-trump winner.
                        boolean cannotBeatWinner = true;
                        for (int i1 = 0; i1 < legalCards.size(); i1++)
                        {
                            Card card = legalCards.get(i1);
                            if ((card.Suit == firstCardInTrick.Suit && card.Value > firstCardInTrick.Value) || (card.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                            {
                                cannotBeatWinner = false;
                                break;
                            }
                        }

                        if (cannotBeatWinner)
                        {
                            if (isPartnerLeading)
                            {
                                // give a counter card to the partner who is winning the trick
                                for (int j = 0; j < legalCards.size(); j++)
                                {
                                    Card card = legalCards.get(j);
                                    if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                    {
                                        return card;
                                    }
                                }

                                return legalCards.get(0);
                            }
                            else
                            {
                                // play lowest card
                                return legalCards.get(0);
                            }
                        }
                        else if (aGame.trickCards.size() < 3)
                        {
                            // take trick with highest card
                            return legalCards.get(legalCards.size() - 1);
                        }
                        else
                        {
                            // take trick with lowest value card possible
                            for (int j = 0; j < legalCards.size(); j++)
                            {
                                // Last to play: the lowest card whose Value beats the winner; the
                                // test compares Value only.
                                Card card = legalCards.get(j);
                                if (card.Value > firstCardInTrick.Value)
                                {
                                    return card;
                                }
                            }

                            Log.e("Pinochle Classic", "There was an error trying to play the lowest card that would take the trick.  No card was high enough!");
                            return legalCards.get(0);
                        }
                    }
                    else if (firstLegalCard.Suit == aGame.trumpSuit)
                    {
                        // find the card currently winning the trick and who played it
                        int bestPosition = aGame.leadIndex;
                        // The player cannot follow and trumps; the winner scan matches the one
                        // above.
                        for (int j = 1; j < aGame.trickCards.size(); j++)
                        {
                            Card trickCard = aGame.trickCards.get(j);

                            if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                            {
                                firstCardInTrick = trickCard;
                                bestPosition = (aGame.leadIndex + j) % 4;
                            }
                        }

                        boolean isPartnerLeading = (
                                        ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                        ||
                                        ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                    );

                        // find if i can win with a trump card
                        boolean cannotBeatWinner = true;
                        // Any trump beats a non-trump winner; against a trump winner a higher
                        // Value is needed.
                        for (int i1 = 0; i1 < legalCards.size(); i1++)
                        {
                            Card card = legalCards.get(i1);
                            if (firstCardInTrick.Suit != aGame.trumpSuit || card.Value > firstCardInTrick.Value)
                            {
                                cannotBeatWinner = false;
                                break;
                            }
                        }

                        // Ascending order makes index 0 the lowest trump and the last index the
                        // highest.
                        Collections.sort(legalCards, LowValueComparator);

                        if (cannotBeatWinner)
                        {
                            if (isPartnerLeading)
                            {
                                // give a counter card to the partner who is winning the trick
                                for (int j = 0; j < legalCards.size(); j++)
                                {
                                    Card card = legalCards.get(j);
                                    if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                    {
                                        return card;
                                    }
                                }

                                return legalCards.get(0);
                            }
                            else
                            {
                                // play lowest card
                                return legalCards.get(0);
                            }
                        }
                        else if (aGame.trickCards.size() < 3)
                        {
                            // take trick with highest card
                            return legalCards.get(legalCards.size() - 1);
                        }
                        else
                        {
                            // play the lowest card
                            return legalCards.get(0);
                        }
                    }
                    else
                    {
                        // cannot follow suit or trump
                        int bestPosition = aGame.leadIndex;
                        // Neither following nor trumping is possible; the scan only decides
                        // whether the partner is winning.
                        for (int j = 1; j < aGame.trickCards.size(); j++)
                        {
                            Card trickCard = aGame.trickCards.get(j);

                            if ((trickCard.Suit == firstCardInTrick.Suit && trickCard.Value > firstCardInTrick.Value) || (trickCard.Suit == aGame.trumpSuit && firstCardInTrick.Suit != aGame.trumpSuit))
                            {
                                firstCardInTrick = trickCard;
                                bestPosition = (aGame.leadIndex + j) % 4;
                            }
                        }

                        boolean isPartnerLeading = (
                                        ((aPlayer.position == PlayerPosition.North || aPlayer.position == PlayerPosition.South) && (bestPosition == PlayerPosition.North.IntValue() || bestPosition == PlayerPosition.South.IntValue()))
                                        ||
                                        ((aPlayer.position == PlayerPosition.East || aPlayer.position == PlayerPosition.West) && (bestPosition == PlayerPosition.East.IntValue() || bestPosition == PlayerPosition.West.IntValue()))
                                    );

                        // Ascending, so the first counter found is the cheapest one given to a
                        // winning partner.
                        Collections.sort(legalCards, LowValueComparator);

                        if (isPartnerLeading)
                        {
                            // give a counter card to the partner who is winning the trick
                            for (int j = 0; j < legalCards.size(); j++)
                            {
                                Card card = legalCards.get(j);
                                if (card.Number == 13 || card.Number == 10 || card.Number == 1)
                                {
                                    return card;
                                }
                            }

                            return legalCards.get(0);
                        }
                        else
                        {
                            // play the lowest card possible
                            return legalCards.get(0);
                        }
                    }
                }
            // Reached for skill values other than Easy, Standard and Pro; legalCards is left
            // unfilled and the hand's first card is returned.
            default:
                Log.e("Spades", "Exception! Computer player did not find a best card to play");
                return aPlayer.cards.get(0);
        }
    }
}
