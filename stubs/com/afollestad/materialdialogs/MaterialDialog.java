package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

/**
 * Stand-in for material-dialogs' MaterialDialog (its 0.9.6.0 on Central needs com.android.support,
 * which is not served here): a framework Dialog that shows the custom view given to its Builder.
 */
public class MaterialDialog extends Dialog {

    MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = builder.customView;
        if (builder.wrapInScrollView) {
            ScrollView scrollView = new ScrollView(builder.context);
            scrollView.addView(content);
            content = scrollView;
        }
        setContentView(content);
    }

    public static class Builder {
        private final Context context;
        private View customView;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
