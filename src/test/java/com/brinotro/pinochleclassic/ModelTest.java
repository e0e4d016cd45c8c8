/*
 * Checks the model classes on their own under Robolectric. A card rebuilt from its CardID must
 * match the original. A game string must carry trump, stage, skill and a hand both ways. A deck
 * must deal each distinct card once and replay from its bookmark. Settings must read their
 * defaults until written.
 */
package com.brinotro.pinochleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void cardIdsParseBackToTheSameCardInEverySuit() {
        for (Suit suit : Suit.values()) {
            // Ranks 1 and 9 through 13 are tried in every suit, so equality, Value and
            // CardHashIndex must all be recoverable from the CardID alone.
            for (int number : new int[] { 1, 9, 10, 11, 12, 13 }) {
                Card card = new Card(suit, number, 1);
                Card parsed = new Card(card.CardID);
                assertEquals(card, parsed);
                assertEquals(card.Value, parsed.Value);
                assertEquals(card.CardHashIndex, parsed.CardHashIndex);
            }
        }
    }

    @Test
    public void gameStringKeepsTrumpAndANullTrump() {
        Game game = new Game(Skill.Pro, 150, false);
        // A new game has no trump, so the string form must bring that absence back as null rather
        // than as some suit.
        assertNull(new Game(game.CreateGameString()).trumpSuit);

        game.trumpSuit = Suit.Heart;
        game.stage = Stage.ChoosingTrickCard;
        // One drawn card goes into seat 2's hand so that the hand comparison below checks a
        // non-empty list.
        game.players.get(2).cards.add(game.cardDeck.DrawCard());
        Game read = new Game(game.CreateGameString());
        assertEquals(Suit.Heart, read.trumpSuit);
        assertEquals(Stage.ChoosingTrickCard, read.stage);
        assertEquals(Skill.Pro, read.skill);
        assertEquals(game.players.get(2).cards, read.players.get(2).cards);
    }

    @Test
    public void deckDealsEveryCardOnceThenNoneAndRestoresItsBookmark() {
        for (boolean doubleDeck : new boolean[] { false, true }) {
            CardDeck deck = new CardDeck(doubleDeck);
            HashSet<String> ids = new HashSet<String>();
            for (int i = 0; i < 10; i++) {
                ids.add(deck.DrawCard().CardID);
            }
            deck.Bookmark();
            // DrawCard returning null marks the empty deck; the set counts distinct IDs, 48 with
            // one deck and 80 with two.
            for (Card c = deck.DrawCard(); c != null; c = deck.DrawCard()) {
                ids.add(c.CardID);
            }
            assertEquals(doubleDeck ? 80 : 48, ids.size());

            deck.Restore();
            int left = 0;
            for (Card c = deck.DrawCard(); c != null; c = deck.DrawCard()) {
                left++;
            }
            // Restore brings back only the cards drawn after the bookmark: with one deck, 48
            // distinct minus the 10 drawn before it leaves 38.
            assertEquals(ids.size() - 10, left);
        }
    }

    @Test
    public void settingsReadTheirDefaultUntilWrittenAndKeepWhatIsWritten() {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // Keys never written read as their defaults: empty for the saved game, "0" for a
        // statistic, "20" for the minimum bid.
        assertEquals("", db.getSetting("CurrentGame"));
        assertEquals("0", db.getSetting("Stats_Pro_Wins_DoubleDeck"));
        assertEquals("20", db.getSetting("MinimumBid"));
        db.putSetting("MinimumBid", "25");
        db.close();

        // Reading after a close and a fresh open shows that the written 25 outlasts the connection
        // that wrote it.
        db.open();
        assertEquals("25", db.getSetting("MinimumBid"));
        db.close();
    }
}
