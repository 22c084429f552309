/*
 * A Button that forces the platform's default normal typeface after XML attributes, replacing any
 * font from the layout.
 */
package nav.com.bpnl.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RegularButton extends Button {
    public RegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
