/*
 * A RelativeLayout whose content comes from the scoreboard_round_column layout resource. Both
 * constructors call Initialize, which inflates that resource with this view as the root and
 * attaches the result, so the inflated views become its children.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class ScoreboardRoundColumn extends RelativeLayout {
    public ScoreboardRoundColumn (Context context) {
        super(context);
        Initialize(context);
    }

    public ScoreboardRoundColumn (Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }

    private void Initialize (Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.scoreboard_round_column, this, true);
    }
}
