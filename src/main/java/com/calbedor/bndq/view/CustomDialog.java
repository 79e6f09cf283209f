/*
 * Builds a confirmation dialog from a layout resource. The setters only store a title, a message,
 * a custom view, button texts and listeners. create(int) then inflates the layout, fills whichever
 * of the known views it finds, and wires both buttons through bindButton. Nothing reaches the
 * views until create runs, so every setter must be called before it, and the caller still has to
 * show the returned dialog.
 */
package com.calbedor.bndq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.bndq.R;

/**
 * Confirmation dialog built by {@link Builder}. The layout given to {@link Builder#create(int)}
 * holds the views with these ids: title (TextView), message (TextView), content (a ViewGroup that
 * receives the view of setContentView), positiveButton and negativeButton (TextView or Button).
 * Title, message and content may be left out of a layout that does not show them.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every field starts null; a field left null leaves the matching view as the layout defines
     * it, apart from the message and button rules in create and bindButton.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Makes a new dialog from the builder's current state on each call. The dialog is created
         * first so the button click handlers can close over it. The layout is inflated with no
         * parent, so its root's own layout parameters are not applied.
         */
        public CustomDialog create(int layoutResId) {
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(layoutResId, null);

            TextView tvTitle = (TextView) layout.findViewById(R.id.title);
            // A null title leaves whatever text the layout already gives the title view.
            if (tvTitle != null && title != null) {
                tvTitle.setText(title);
            }
            TextView tvMessage = (TextView) layout.findViewById(R.id.message);
            if (tvMessage != null) {
                // The message view is hidden only when there is no message but a custom view takes
                // its place; with neither, it keeps the layout's own text.
                if (message != null) {
                    tvMessage.setText(message);
                } else if (contentView != null) {
                    tvMessage.setVisibility(View.GONE);
                }
            }
            ViewGroup content = (ViewGroup) layout.findViewById(R.id.content);
            if (content != null && contentView != null) {
                // Clears any placeholder children the layout put in the container, so the custom
                // view is its only child and fills its width.
                content.removeAllViews();
                content.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Both buttons follow one rule: null text hides the button, otherwise a click reports
            // BUTTON_POSITIVE or BUTTON_NEGATIVE.
            bindButton((TextView) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            bindButton((TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * With a listener, the listener gets the dialog and which, and the dialog stays open
         * unless the listener dismisses it; with no listener, a click only dismisses. A button id
         * missing from the layout is skipped.
         */
        private void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener,
                                final CustomDialog dialog, final int which) {
            if (button == null) {
                return;
            }
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
