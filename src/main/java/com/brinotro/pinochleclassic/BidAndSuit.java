/*
 * Holds one bid amount paired with its suit, as a plain mutable value.
 */
package com.brinotro.pinochleclassic;

public class BidAndSuit {
	public int bid;
	public Suit suit;
}
