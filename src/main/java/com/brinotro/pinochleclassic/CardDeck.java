/*
 * Builds a pinochle deck as a fixed array of cards and marks cards drawn with their isDrawn flag
 * instead of removing them. The cardsLeftInDeck counter has to match the number of undrawn cards,
 * because DrawCard uses it to pick a uniformly random undrawn card. Bookmark copies every flag
 * into a parallel array, and Restore copies them back and recounts. Before any Bookmark that array
 * is all false, so Restore then returns every card to the deck.
 */
package com.brinotro.pinochleclassic;

import android.util.Log;

import java.util.Random;

public class CardDeck 
{			
	// Cards contained in the deck
	private Card[] cards;
	
	// Bookmarked configuration (for resets)
	private boolean[] bookmarkCardsDrawn;
	
	// Number of cards left in deck
	private int cardsLeftInDeck;
		
	// Use java's random number generator
	private Random random = new Random();
	  
	public CardDeck(boolean doublePack) 
	{    	 
		if (doublePack)
		{
			// Initializes a double deck with 80 cards
			cards = new Card[80];
			int cardsCount = 0;
			
	    	// Ranks 10 to 13 plus ace, which is stored as 1: 5 ranks × 4 copies × 4 suits gives 80
	    	// cards.
	    	for (int number = 10; number <= 14; number++) {
	    		
	    		int cardNumber = (number == 14) ? 1 : number;  
	    		for (int deck = 0; deck < 4; deck++) 
	    		{
	    			cards[cardsCount] = new Card(Suit.Club, cardNumber, deck);
	    			// The pre-increments fill three slots after the first, and the increment below
	    			// moves to the next free slot, so each pass adds exactly four cards.
	    			cards[++cardsCount] = new Card(Suit.Diamond, cardNumber, deck);
	    			cards[++cardsCount] = new Card(Suit.Heart, cardNumber, deck);
	    			cards[++cardsCount] = new Card(Suit.Spade, cardNumber, deck);
	    			cardsCount++;
	    		}
	    	}
	    	// Set the remaining cards in deck to max count
	    	cardsLeftInDeck = cards.length;
	    	
	    	// Initialize bookmark array
	    	bookmarkCardsDrawn = new boolean[80];
		}
		else
		{
			// Initializes a single deck with 48 cards
			cards = new Card[48];
			
			int cardCount = 0;
	    	// Ranks 9 to 13 plus ace: 6 ranks × 2 copies × 4 suits gives 48 cards.
	    	for (int number = 9; number <= 14; number++) 
	    	{
	    		int cardNumber = (number == 14) ? 1 : number;       
	    		for (int deck = 0; deck < 2; deck++) 
	    		{
	    			cards[cardCount] = new Card(Suit.Club, cardNumber, deck);
	    			cards[++cardCount] = new Card(Suit.Diamond, cardNumber, deck);
	    			cards[++cardCount] = new Card(Suit.Heart, cardNumber, deck);
	    			cards[++cardCount] = new Card(Suit.Spade, cardNumber, deck);
	    			cardCount++;
	    		}
	    	}
	    	cardsLeftInDeck = cards.length; 
	    	
	    	// Initialize bookmark array
	    	bookmarkCardsDrawn = new boolean[48];
		}
    }
	    
	// Marks every card as not drawn
	public void Reset() 
	{         
		for (int i = 0; i < cards.length; i++) 
		{  
			cards[i].isDrawn = false;           
		}                
		cardsLeftInDeck = cards.length;        
	}
                
    // Draws a card from within the set of available cards
    public Card DrawCard() 
    {         
		if (cardsLeftInDeck == 0) {return null;} 
		// The draw is the zero-based position of the chosen card among the undrawn cards only.
		int draw = random.nextInt(cardsLeftInDeck);	
		Card selected = null;		
		int index = 0;		
		// The loop counts undrawn cards until draw + 1 are seen, and continue still advances
		// index. For example, with flags [drawn, free, free] and draw 1, the loop stops at index 3
		// and picks cards[2].
		for (int cardNumber = 0; cardNumber <= draw; index++) 
		{
			if (cards[index].isDrawn) {continue;}
			cardNumber++;
		}		
		selected = cards[index - 1];		
		selected.isDrawn = true;
		cardsLeftInDeck--;
		return selected;    
     }
    
	public Card CardFromCardID(String cardID)
	{
		for (int i = 0; i < cards.length; i++)
		{
			if (cards[i].CardID.equals(cardID)) {return cards[i];}
		}
		return null;
	}
	
	public Card RemoveCardID(String cardID)
	{
		for (int i = 0; i < cards.length; i++)
		{
			if (cards[i].CardID.equals(cardID)) 
			{
				// The card stays in the array and is only flagged, so CardFromCardID can still
				// find it.
				cards[i].isDrawn = true;
				cardsLeftInDeck--;
				return cards[i];
			}
		}
		// On no match the method logs an error, returns null and leaves the counter unchanged.
		Log.e("Pinochle Classic", "Error removing cardID from deck.");
		return null;
	}
	
	public void Bookmark()
	{
		for (int i = 0; i < cards.length; i++) 
		{     
			bookmarkCardsDrawn[i] = cards[i].isDrawn;               
		} 
	}
	
	public void Restore()
	{
		// The counter is rebuilt from the restored flags rather than saved alongside them.
		cardsLeftInDeck = 0;
		for (int i = 0; i < cards.length; i++) 
		{       
			cards[i].isDrawn = bookmarkCardsDrawn[i];  
			if (!cards[i].isDrawn) {cardsLeftInDeck++;}
		}   
	}
}
