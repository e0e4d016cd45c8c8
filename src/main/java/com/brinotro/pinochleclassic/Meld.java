/*
 * Groups the cards that form one meld with its point score and type.
 */
package com.brinotro.pinochleclassic;

import java.util.ArrayList;

public class Meld 
{
	public ArrayList<Card> cards; 
	public int score;
	public MeldType meldType;
}
