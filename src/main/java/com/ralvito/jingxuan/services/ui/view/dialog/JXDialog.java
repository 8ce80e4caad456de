/*
 * Builds a dialog from a layout. CommonBuilder records texts and click listeners by view id, along
 * with window options, and create applies them all to a fresh JXDialog once its content view is
 * set. The dialog's own setText and setOnClickListener look up views by id in that content and
 * return the dialog for chaining.
 */
package com.ralvito.jingxuan.services.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvito.jingxuan.services.R;
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener;

/**
 * A dialog showing a given layout, built with {@link CommonBuilder}. A click listener set on one
 * of its views closes the dialog when it returns true.
 */
public class JXDialog extends Dialog {

    public JXDialog(Context context) {
        super(context);
        // This is requested in the constructor because window features are accepted only before
        // content is added, which create does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Sets the text of the view with this id; an id the layout lacks is ignored.
     */
    public JXDialog setText(@IdRes int viewId, CharSequence text) {
        View view = findViewById(viewId);
        // Buttons count too, since Button extends TextView; any other view type is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * An id the layout lacks is ignored.
     */
    public JXDialog setOnClickListener(@IdRes int viewId, final DialogClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the listener returns false, the dialog stays open.
                    if (listener.onDialogClick(v)) {
                        dismiss();
                    }
                }
            });
        }
        return this;
    }

    public static class CommonBuilder {
        private final Context context;
        private int layoutId;
        /**
         * Keyed by view id, so a second setText or setOnClickListener for the same id replaces the
         * first.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();
        private final SparseArray<DialogClickListener> listeners = new SparseArray<>();
        private boolean cancelable = true;
        private boolean cancelableOutside = true;
        /**
         * 0 means no animation was chosen, and the window keeps its default.
         */
        private int animationStyle;
        private int gravity = Gravity.CENTER;
        private boolean fullWidth;

        public CommonBuilder(Context context) {
            this.context = context;
        }

        public CommonBuilder setContentView(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public CommonBuilder setText(@IdRes int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public CommonBuilder setOnClickListener(@IdRes int viewId, DialogClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        public CommonBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonBuilder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public CommonBuilder setDefaultAnim() {
            animationStyle = R.style.dialog_default_anim;
            return this;
        }

        /**
         * Shows the dialog at the bottom of the screen, sliding up.
         */
        public CommonBuilder setFromBottom() {
            // This also sets the slide-up animation. A later setDefaultAnim replaces that
            // animation but keeps the bottom gravity, because the last call to set animationStyle
            // wins.
            gravity = Gravity.BOTTOM;
            animationStyle = R.style.dialog_from_bottom_anim;
            return this;
        }

        public CommonBuilder setFullWidth() {
            fullWidth = true;
            return this;
        }

        public JXDialog create() {
            JXDialog dialog = new JXDialog(context);
            // This must come first: setText and setOnClickListener find views inside this layout,
            // so applying them earlier would find nothing and be ignored.
            dialog.setContentView(layoutId);
            for (int i = 0; i < texts.size(); i++) {
                dialog.setText(texts.keyAt(i), texts.valueAt(i));
            }
            for (int i = 0; i < listeners.size(); i++) {
                dialog.setOnClickListener(listeners.keyAt(i), listeners.valueAt(i));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                // Only the layout's own background shows
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                if (animationStyle != 0) {
                    window.setWindowAnimations(animationStyle);
                }
                // The width fills the screen, and the height wraps the layout.
                if (fullWidth) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        /**
         * Each call builds and shows a new dialog, so one builder can show several dialogs, all
         * sharing the same listener objects.
         */
        public JXDialog show() {
            JXDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
