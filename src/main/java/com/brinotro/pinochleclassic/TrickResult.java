/*
 * A plain mutable holder for one trick's outcome; its fields are null or zero until they are
 * assigned.
 */
package com.brinotro.pinochleclassic;

/**
 * The outcome of a finished trick: the card that won it, the player who took it and the counters in it.
 */
public class TrickResult
{
	public Card highestCard;
	public Player trickTaker;
	public int countersTaken;
}
