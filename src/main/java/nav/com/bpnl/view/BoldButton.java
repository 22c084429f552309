/*
 * A Button that forces the default bold typeface after XML attributes, so any font the layout
 * names is overridden.
 */
package nav.com.bpnl.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class BoldButton extends Button {
    public BoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
