package com.brinotro.pinochleclassic;
import android.app.Activity;
import android.widget.TextView;

public class MainActivity extends Activity {
    private int settingDeckCount;
    private boolean settingScoreInMultiplesOfTen;

    /**
     * Fills the statistics table for the current deck mode from the stored counters. Each cell is
     * blank when its denominator is zero, rather than showing 0, 0% or 0.0. Every key read here
     * must hold an integer string, or Integer.parseInt throws NumberFormatException and the method
     * ends early.
     */
    private void UpdateStatisticsMenu() {
        // A new database helper is opened on every call. All reads below happen while it is open.
        SettingsDatabase db2 = new SettingsDatabase(this);
        db2.open();

        // Double-deck statistics are stored under keys with a suffix
        String deckSuffix = settingDeckCount == 1 ? "_DoubleDeck" : "";

        // Only settingDeckCount == 1 selects the suffixed keys. Any other value reads the plain
        // keys. Games played are never stored; they are derived below as wins plus losses.
        int easyWins = Integer.parseInt(db2.getSetting("Stats_Easy_Wins" + deckSuffix));
        int easyLosses = Integer.parseInt(db2.getSetting("Stats_Easy_Losses" + deckSuffix));
        // Games played per level equals wins plus losses. The same sum gates the games, wins and
        // percent cells for that level.
        int easyGamesPlayed = easyWins + easyLosses;
        int standardWins = Integer.parseInt(db2.getSetting("Stats_Standard_Wins" + deckSuffix));
        int standardLosses = Integer.parseInt(db2.getSetting("Stats_Standard_Losses" + deckSuffix));
        int standardGamesPlayed = standardWins + standardLosses;
        int proWins = Integer.parseInt(db2.getSetting("Stats_Pro_Wins" + deckSuffix));
        int proLosses = Integer.parseInt(db2.getSetting("Stats_Pro_Losses" + deckSuffix));
        int proGamesPlayed = proWins + proLosses;
        TextView easyGamesPlayed2 = findViewById(R.id.stats_games_played_easy);
        // A level with no games shows an empty cell instead of "0".
        easyGamesPlayed2.setText(easyGamesPlayed > 0 ? String.valueOf(easyGamesPlayed) : "");
        TextView standardGamesPlayed2 = findViewById(R.id.stats_games_played_standard);
        standardGamesPlayed2.setText(standardGamesPlayed > 0 ? String.valueOf(standardGamesPlayed) : "");
        TextView proGamesPlayed2 = findViewById(R.id.stats_games_played_pro);
        proGamesPlayed2.setText(proGamesPlayed > 0 ? String.valueOf(proGamesPlayed) : "");
        TextView totalGamesPlayed = findViewById(R.id.stats_games_played_total);
        // The total is blank only when all three levels have zero games.
        totalGamesPlayed.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.valueOf(easyGamesPlayed + standardGamesPlayed + proGamesPlayed) : "");

        TextView easyWins2 = findViewById(R.id.stats_wins_easy);
        // The wins cell is gated on games played, not on wins. A level with losses but no wins
        // shows "0".
        easyWins2.setText(easyGamesPlayed > 0 ? String.valueOf(easyWins) : "");
        TextView standardWins2 = findViewById(R.id.stats_wins_standard);
        standardWins2.setText(standardGamesPlayed > 0 ? String.valueOf(standardWins) : "");
        TextView proWins2 = findViewById(R.id.stats_wins_pro);
        proWins2.setText(proGamesPlayed > 0 ? String.valueOf(proWins) : "");
        TextView totalWins2 = findViewById(R.id.stats_wins_total);
        totalWins2.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.valueOf(easyWins + standardWins + proWins) : "");

        TextView easyWinPercent = findViewById(R.id.stats_win_percent_easy);
        // Both operands are cast to float before dividing, because int division would truncate 2 /
        // 3 to 0. "%.0f" rounds, so 2 wins in 3 games shows "67%".
        easyWinPercent.setText(easyGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) easyWins / (float) easyGamesPlayed) : "");
        TextView standardWinPercent = findViewById(R.id.stats_win_percent_standard);
        standardWinPercent.setText(standardGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) standardWins / (float) standardGamesPlayed) : "");
        TextView proWinPercent = findViewById(R.id.stats_win_percent_pro);
        proWinPercent.setText(proGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) proWins / (float) proGamesPlayed) : "");
        TextView totalWinPercent = findViewById(R.id.stats_win_percent_total);
        // The total is pooled wins over pooled games, not the mean of the three percentages. Easy
        // 1 of 1 (100%) and Pro 1 of 3 (33%) give 2 of 4 = 50% here, not 67%.
        totalWinPercent.setText(easyGamesPlayed + standardGamesPlayed + proGamesPlayed > 0 ? String.format("%.0f%%", 100f * (float) (easyWins + standardWins + proWins) / (float) (easyGamesPlayed + standardGamesPlayed + proGamesPlayed)) : "");

        int easyBidWon_TotalBids = Integer.parseInt(db2.getSetting("Stats_Easy_WinningBid_Total" + deckSuffix));
        int easyBidWon_NumberOfBids = Integer.parseInt(db2.getSetting("Stats_Easy_WinningBid_Count" + deckSuffix));
        // Each level's bid count is the winning-bid count plus the not-winning-bid count. That
        // count is the denominator for both the average contract and the success percentage.
        int easyBidsTotalCount = easyBidWon_NumberOfBids + Integer.parseInt(db2.getSetting("Stats_Easy_NotWinningBid_Count" + deckSuffix));
        // The winning-bid total is divided by all bids, winning plus not winning, not by the
        // winning count alone. A total of 500 with 2 winning and 2 not winning bids gives 500 / 4
        // = 125.0.
        float easyAvgBidContract = easyBidsTotalCount > 0 ? (float) easyBidWon_TotalBids / (float) easyBidsTotalCount : 0;
        // This is a fraction from 0 to 1. It is multiplied by 100 only when formatted.
        float easyContractSuccessPercent = easyBidsTotalCount > 0 ? (float) easyBidWon_NumberOfBids / (float) easyBidsTotalCount : 0;

        int standardBidWon_TotalBids = Integer.parseInt(db2.getSetting("Stats_Standard_WinningBid_Total" + deckSuffix));
        int standardBidWon_NumberOfBids = Integer.parseInt(db2.getSetting("Stats_Standard_WinningBid_Count" + deckSuffix));
        int standardBidsTotalCount = standardBidWon_NumberOfBids + Integer.parseInt(db2.getSetting("Stats_Standard_NotWinningBid_Count" + deckSuffix));
        float standardAvgBidContract = standardBidsTotalCount > 0 ? (float) standardBidWon_TotalBids / (float) standardBidsTotalCount : 0;
        float standardContractSuccessPercent = standardBidsTotalCount > 0 ? (float) standardBidWon_NumberOfBids / (float) standardBidsTotalCount : 0;

        int proBidWon_TotalBids = Integer.parseInt(db2.getSetting("Stats_Pro_WinningBid_Total" + deckSuffix));
        int proBidWon_NumberOfBids = Integer.parseInt(db2.getSetting("Stats_Pro_WinningBid_Count" + deckSuffix));
        int proBidsTotalCount = proBidWon_NumberOfBids + Integer.parseInt(db2.getSetting("Stats_Pro_NotWinningBid_Count" + deckSuffix));
        float proAvgBidContract = proBidsTotalCount > 0 ? (float) proBidWon_TotalBids / (float) proBidsTotalCount : 0;
        float proContractSuccessPercent = proBidsTotalCount > 0 ? (float) proBidWon_NumberOfBids / (float) proBidsTotalCount : 0;

        // This is the combined bid count across all three levels. It is held as a float only so it
        // can divide directly below, and it also gates the total cells.
        float totalBidsAndContract = (float) (easyBidsTotalCount + standardBidsTotalCount + proBidsTotalCount);
        // The three int totals are summed as ints before the float cast. Very large stored totals
        // would wrap past Integer.MAX_VALUE at this addition.
        float dealerAvgBidContract = totalBidsAndContract > 0 ? (float) (easyBidWon_TotalBids + standardBidWon_TotalBids + proBidWon_TotalBids) / totalBidsAndContract : 0;
        float dealerContractPercent = totalBidsAndContract > 0 ? (float) (easyBidWon_NumberOfBids + standardBidWon_NumberOfBids + proBidWon_NumberOfBids) / totalBidsAndContract : 0;

        TextView easyAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_easy);
        // When the setting is on, the stored average is multiplied by 10 for display only. An
        // average of 25.4 shows as "254.0". String.format uses the default locale, so the decimal
        // separator can be a comma.
        easyAvgBidContract2.setText(easyBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAvgBidContract * 10 : easyAvgBidContract) : "");
        TextView standardAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_standard);
        standardAvgBidContract2.setText(standardBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAvgBidContract * 10 : standardAvgBidContract) : "");
        TextView proAvgBidContract2 = findViewById(R.id.stats_declarer_avg_bid_contract_pro);
        proAvgBidContract2.setText(proBidsTotalCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAvgBidContract * 10 : proAvgBidContract) : "");
        TextView totalAvgBidContract = findViewById(R.id.stats_declarer_avg_bid_contract_total);
        totalAvgBidContract.setText(totalBidsAndContract > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? dealerAvgBidContract * 10 : dealerAvgBidContract) : "");

        TextView easyContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_easy);
        // The cell is gated on the same bid count used as the divisor above. When that count is
        // zero the 0 fallback is never displayed.
        easyContractPercent2.setText(easyBidsTotalCount > 0 ? String.format("%.0f%%", 100f * easyContractSuccessPercent) : "");
        TextView standardContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_standard);
        standardContractPercent2.setText(standardBidsTotalCount > 0 ? String.format("%.0f%%", 100f * standardContractSuccessPercent) : "");
        TextView proContractPercent2 = findViewById(R.id.stats_declarer_make_contract_percent_pro);
        proContractPercent2.setText(proBidsTotalCount > 0 ? String.format("%.0f%%", 100f * proContractSuccessPercent) : "");
        TextView totalContractPercent = findViewById(R.id.stats_declarer_make_contract_percent_total);
        totalContractPercent.setText(totalBidsAndContract > 0 ? String.format("%.0f%%", 100f * dealerContractPercent) : "");

        // The WithBid meld keys feed the declarer rows. The value is a plain total over count,
        // falling back to 0 when the count is zero.
        int easyAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Easy_Meld_WithBid_Total" + deckSuffix));
        int easyAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Easy_Meld_WithBid_Count" + deckSuffix));
        float easyAverageMeld = easyAverageMeldCount > 0 ? (float) easyAverageMeldTotal / (float) easyAverageMeldCount : 0;

        int standardAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Standard_Meld_WithBid_Total" + deckSuffix));
        int standardAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Standard_Meld_WithBid_Count" + deckSuffix));
        float standardAverageMeld = standardAverageMeldCount > 0 ? (float) standardAverageMeldTotal / (float) standardAverageMeldCount : 0;

        int proAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Pro_Meld_WithBid_Total" + deckSuffix));
        int proAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Pro_Meld_WithBid_Count" + deckSuffix));
        float proAverageMeld = proAverageMeldCount > 0 ? (float) proAverageMeldTotal / (float) proAverageMeldCount : 0;

        // The overall average is weighted by each level's count, not the mean of the three
        // averages. Easy 300 over 10 (30.0) and Pro 100 over 2 (50.0) give 400 / 12 = 33.3 here,
        // not 40.0.
        int totalAverageMeldCount = easyAverageMeldCount + standardAverageMeldCount + proAverageMeldCount;
        float averageMeldForDealer = totalAverageMeldCount > 0 ? (float) (easyAverageMeldTotal + standardAverageMeldTotal + proAverageMeldTotal) / (float) totalAverageMeldCount : 0;

        TextView easyAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_easy);
        // The cell is blank whenever the meld count is zero, so the 0 fallback above never reaches
        // the screen.
        easyAverageMeld2.setText(easyAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAverageMeld * 10 : easyAverageMeld) : "");
        TextView standardAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_standard);
        standardAverageMeld2.setText(standardAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAverageMeld * 10 : standardAverageMeld) : "");
        TextView proAverageMeld2 = findViewById(R.id.stats_declarer_avg_meld_pro);
        proAverageMeld2.setText(proAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAverageMeld * 10 : proAverageMeld) : "");
        TextView totalAverageMeld = findViewById(R.id.stats_declarer_avg_meld_total);
        totalAverageMeld.setText(totalAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? averageMeldForDealer * 10 : averageMeldForDealer) : "");

        // The WithBid counter keys follow the same total-over-count pattern as meld.
        int easyAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Easy_Counters_WithBid_Total" + deckSuffix));
        int easyAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Easy_Counters_WithBid_Count" + deckSuffix));
        float easyAverageCounter = easyAverageCounterCount > 0 ? (float) easyAverageCounterTotal / (float) easyAverageCounterCount : 0;

        int standardAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Standard_Counters_WithBid_Total" + deckSuffix));
        int standardAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Standard_Counters_WithBid_Count" + deckSuffix));
        float standardAverageCounter = standardAverageCounterCount > 0 ? (float) standardAverageCounterTotal / (float) standardAverageCounterCount : 0;

        int proAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Pro_Counters_WithBid_Total" + deckSuffix));
        int proAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Pro_Counters_WithBid_Count" + deckSuffix));
        float proAverageCounter = proAverageCounterCount > 0 ? (float) proAverageCounterTotal / (float) proAverageCounterCount : 0;

        // Counts are summed across the three levels so the total average is weighted by count, as
        // with meld.
        int totalAverageCounterCount = easyAverageCounterCount + standardAverageCounterCount + proAverageCounterCount;
        float averageCounterForDealer = totalAverageCounterCount > 0 ? (float) (easyAverageCounterTotal + standardAverageCounterTotal + proAverageCounterTotal) / (float) totalAverageCounterCount : 0;

        TextView easyAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_easy);
        easyAverageCounter2.setText(easyAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyAverageCounter * 10 : easyAverageCounter) : "");
        TextView standardAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_standard);
        standardAverageCounter2.setText(standardAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardAverageCounter * 10 : standardAverageCounter) : "");
        TextView proAverageCounter2 = findViewById(R.id.stats_declarer_avg_counters_pro);
        proAverageCounter2.setText(proAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proAverageCounter * 10 : proAverageCounter) : "");
        TextView totalAverageCounter = findViewById(R.id.stats_declarer_avg_counters_total);
        totalAverageCounter.setText(totalAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? averageCounterForDealer * 10 : averageCounterForDealer) : "");

        // The round-score WithBid total and count give the declarer's average round score. The
        // stored total is divided as is.
        int easyPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Easy_RoundScores_WithBid_Total" + deckSuffix));
        int easyPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Easy_RoundScores_WithBid_Count" + deckSuffix));
        float easyPositiveRoundAvgScore = easyPositiveRoundScoresCount > 0 ? (float) easyPositiveRoundScoresTotal / (float) easyPositiveRoundScoresCount : 0;

        int standardPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Standard_RoundScores_WithBid_Total" + deckSuffix));
        int standardPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Standard_RoundScores_WithBid_Count" + deckSuffix));
        float standardPositiveRoundAvgScore = standardPositiveRoundScoresCount > 0 ? (float) standardPositiveRoundScoresTotal / (float) standardPositiveRoundScoresCount : 0;

        int proPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Pro_RoundScores_WithBid_Total" + deckSuffix));
        int proPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Pro_RoundScores_WithBid_Count" + deckSuffix));
        float proPositiveRoundAvgScore = proPositiveRoundScoresCount > 0 ? (float) proPositiveRoundScoresTotal / (float) proPositiveRoundScoresCount : 0;

        int totalPositiveRoundScoresCount = easyPositiveRoundScoresCount + standardPositiveRoundScoresCount + proPositiveRoundScoresCount;
        // The pooled total divides the summed totals by the summed counts, so a level with more
        // rounds has more weight.
        float positiveRoundAvgScoreForDealer = totalPositiveRoundScoresCount > 0 ? (float)(easyPositiveRoundScoresTotal + standardPositiveRoundScoresTotal + proPositiveRoundScoresTotal) / (float)totalPositiveRoundScoresCount : 0;

        TextView easyRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_easy);
        easyRoundAvgScore2.setText(easyPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyPositiveRoundAvgScore * 10 : easyPositiveRoundAvgScore) : "");
        TextView standardRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_standard);
        standardRoundAvgScore2.setText(standardPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardPositiveRoundAvgScore * 10 : standardPositiveRoundAvgScore) : "");
        TextView proRoundAvgScore2 = findViewById(R.id.stats_declarer_avg_positive_round_score_pro);
        proRoundAvgScore2.setText(proPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proPositiveRoundAvgScore * 10 : proPositiveRoundAvgScore) : "");
        TextView totalRoundAvgScore = findViewById(R.id.stats_declarer_avg_positive_round_score_total);
        totalRoundAvgScore.setText(totalPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? positiveRoundAvgScoreForDealer * 10 : positiveRoundAvgScoreForDealer) : "");

        // The WithoutBid keys feed the opp_declarer rows. They mirror the WithBid blocks above
        // with the same zero and ×10 rules.
        int easyOppAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Easy_Meld_WithoutBid_Total" + deckSuffix));
        int easyOppAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Easy_Meld_WithoutBid_Count" + deckSuffix));
        float easyOppAverageMeld = easyOppAverageMeldCount > 0 ? (float) easyOppAverageMeldTotal / (float) easyOppAverageMeldCount : 0;

        int standardOppAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Standard_Meld_WithoutBid_Total" + deckSuffix));
        int standardOppAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Standard_Meld_WithoutBid_Count" + deckSuffix));
        float standardOppAverageMeld = standardOppAverageMeldCount > 0 ? (float) standardOppAverageMeldTotal / (float) standardOppAverageMeldCount : 0;

        int proOppAverageMeldTotal = Integer.parseInt(db2.getSetting("Stats_Pro_Meld_WithoutBid_Total" + deckSuffix));
        int proOppAverageMeldCount = Integer.parseInt(db2.getSetting("Stats_Pro_Meld_WithoutBid_Count" + deckSuffix));
        float proOppAverageMeld = proOppAverageMeldCount > 0 ? (float) proOppAverageMeldTotal / (float) proOppAverageMeldCount : 0;

        int totalOppAverageMeldCount = easyOppAverageMeldCount + standardOppAverageMeldCount + proOppAverageMeldCount;
        // This is the same count-weighted pooling as the declarer meld total, applied to the
        // WithoutBid values.
        float oppAverageMeadForDealer = totalOppAverageMeldCount > 0 ? (float) (easyOppAverageMeldTotal + standardOppAverageMeldTotal + proOppAverageMeldTotal) / (float) totalOppAverageMeldCount : 0;

        TextView easyOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_easy);
        easyOppAverageMeld2.setText(easyOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppAverageMeld * 10 : easyOppAverageMeld) : "");
        TextView standardOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_standard);
        standardOppAverageMeld2.setText(standardOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppAverageMeld * 10 : standardOppAverageMeld) : "");
        TextView proOppAverageMeld2 = findViewById(R.id.stats_opp_declarer_avg_meld_pro);
        proOppAverageMeld2.setText(proOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppAverageMeld * 10 : proOppAverageMeld) : "");
        TextView totalOppAverageMeld = findViewById(R.id.stats_opp_declarer_avg_meld_total);
        totalOppAverageMeld.setText(totalOppAverageMeldCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppAverageMeadForDealer * 10 : oppAverageMeadForDealer) : "");

        // The WithoutBid counter keys are averaged per level and then pooled by count.
        int easyOppAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Easy_Counters_WithoutBid_Total" + deckSuffix));
        int easyOppAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Easy_Counters_WithoutBid_Count" + deckSuffix));
        float easyOppAverageCounter = easyOppAverageCounterCount > 0 ? (float) easyOppAverageCounterTotal / (float) easyOppAverageCounterCount : 0;

        int standardOppAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Standard_Counters_WithoutBid_Total" + deckSuffix));
        int standardOppAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Standard_Counters_WithoutBid_Count" + deckSuffix));
        float standardOppAverageCounter = standardOppAverageCounterCount > 0 ? (float) standardOppAverageCounterTotal / (float) standardOppAverageCounterCount : 0;

        int proOppAverageCounterTotal = Integer.parseInt(db2.getSetting("Stats_Pro_Counters_WithoutBid_Total" + deckSuffix));
        int proOppAverageCounterCount = Integer.parseInt(db2.getSetting("Stats_Pro_Counters_WithoutBid_Count" + deckSuffix));
        float proOppAverageCounter = proOppAverageCounterCount > 0 ? (float) proOppAverageCounterTotal / (float) proOppAverageCounterCount : 0;

        int totalOppAverageCounterCount = easyOppAverageCounterCount + standardOppAverageCounterCount + proOppAverageCounterCount;
        // The pooled opponent counter average is weighted by each level's count.
        float oppAverageCounterForDealer = totalOppAverageCounterCount > 0 ? (float) (easyOppAverageCounterTotal + standardOppAverageCounterTotal + proOppAverageCounterTotal) / (float) totalOppAverageCounterCount : 0;

        TextView easyOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_easy);
        easyOppAverageCounter2.setText(easyOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppAverageCounter * 10 : easyOppAverageCounter) : "");
        TextView standardOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_standard);
        standardOppAverageCounter2.setText(standardOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppAverageCounter * 10 : standardOppAverageCounter) : "");
        TextView proOppAverageCounter2 = findViewById(R.id.stats_opp_declarer_avg_counters_pro);
        proOppAverageCounter2.setText(proOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppAverageCounter * 10 : proOppAverageCounter) : "");
        TextView totalOppAverageCounter = findViewById(R.id.stats_opp_declarer_avg_counters_total);
        totalOppAverageCounter.setText(totalOppAverageCounterCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppAverageCounterForDealer * 10 : oppAverageCounterForDealer) : "");

        // The WithoutBid round-score keys are averaged per level. Each cell is blank when its
        // level count is zero.
        int easyOppPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Easy_RoundScores_WithoutBid_Total" + deckSuffix));
        int easyOppPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Easy_RoundScores_WithoutBid_Count" + deckSuffix));
        float easyOppPositiveRoundAvgScore = easyOppPositiveRoundScoresCount > 0 ? (float) easyOppPositiveRoundScoresTotal / (float) easyOppPositiveRoundScoresCount : 0;

        int standardOppPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Standard_RoundScores_WithoutBid_Total" + deckSuffix));
        int standardOppPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Standard_RoundScores_WithoutBid_Count" + deckSuffix));
        float standardOppPositiveRoundAvgScore = standardOppPositiveRoundScoresCount > 0 ? (float) standardOppPositiveRoundScoresTotal / (float) standardOppPositiveRoundScoresCount : 0;

        int proOppPositiveRoundScoresTotal = Integer.parseInt(db2.getSetting("Stats_Pro_RoundScores_WithoutBid_Total" + deckSuffix));
        int proOppPositiveRoundScoresCount = Integer.parseInt(db2.getSetting("Stats_Pro_RoundScores_WithoutBid_Count" + deckSuffix));
        float proOppPositiveRoundAvgScore = proOppPositiveRoundScoresCount > 0 ? (float) proOppPositiveRoundScoresTotal / (float) proOppPositiveRoundScoresCount : 0;

        int totalOppPositiveRoundScoresCount = easyOppPositiveRoundScoresCount + standardOppPositiveRoundScoresCount + proOppPositiveRoundScoresCount;
        // The pooled opponent round-score average sums the totals and counts from all three levels
        // before dividing.
        float oppPositiveRoundAvgScoreForDealer = totalOppPositiveRoundScoresCount > 0 ? (float)(easyOppPositiveRoundScoresTotal + standardOppPositiveRoundScoresTotal + proOppPositiveRoundScoresTotal) / (float)totalOppPositiveRoundScoresCount : 0;

        TextView easyOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_easy);
        easyOppRoundAvgScore2.setText(easyOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? easyOppPositiveRoundAvgScore * 10 : easyOppPositiveRoundAvgScore) : "");
        TextView standardOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_standard);
        standardOppRoundAvgScore2.setText(standardOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? standardOppPositiveRoundAvgScore * 10 : standardOppPositiveRoundAvgScore) : "");
        TextView proOppRoundAvgScore2 = findViewById(R.id.stats_opp_declarer_avg_round_score_pro);
        proOppRoundAvgScore2.setText(proOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? proOppPositiveRoundAvgScore * 10 : proOppPositiveRoundAvgScore) : "");
        TextView totalOppRoundAvgScore = findViewById(R.id.stats_opp_declarer_avg_round_score_total);
        totalOppRoundAvgScore.setText(totalOppPositiveRoundScoresCount > 0 ? String.format("%.1f", settingScoreInMultiplesOfTen ? oppPositiveRoundAvgScoreForDealer * 10 : oppPositiveRoundAvgScoreForDealer) : "");

        // Closed only after every key has been read. Moving this earlier would make the remaining
        // getSetting calls run on a closed database.
        db2.close();
    }

}
