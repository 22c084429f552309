/*
 * An EditText that forces the platform's default normal typeface after XML attributes, replacing
 * any font from the layout.
 */
package nav.com.bpnl.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class RegularEditText extends EditText {
    public RegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
