// Stand-in for the real AndroidX AppCompat SwitchCompat, for building and running the app here.
// A plain android.widget.Switch with the constructors layout inflation needs; isChecked/setChecked
// and click handling come from Switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The real SwitchCompat extends CompoundButton, not Switch.
 */
public class SwitchCompat extends Switch {
    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
