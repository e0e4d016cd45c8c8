package com.brinotro.pinochleclassic;

public class RoundBidAnalysis {
    public int[] standardBids;
    public int[] suggestedBids;
    public int[] safeBids;
    public int standardBid;
    public int proBid;
    public Suit suggestedSuit;
    public int[][] roundScoresHistograms;
    /**
     * UpdateAllText treats simulationsCount equal to this planned count per suit as the finished
     * result.
     */
    int plannedSimulationsCount;
    int simulationsCount;

    /**
     * Bid arrays hold one entry per suit; histograms stay null here.
     */
    public RoundBidAnalysis()
    {
        safeBids = new int[4];
        standardBids = new int[4];
        suggestedBids = new int[4];

    }
}
