// Stand-in for the material-dialogs library (not served in the called, obfuscated form): own code.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

/**
 * A framework AlertDialog built by the nested builder {@link a}.
 */
public class MaterialDialog extends AlertDialog {

    private MaterialDialog(Context context) {
        super(context);
    }

    /** Called when a button is pressed. */
    public interface h {
        void a(MaterialDialog dialog, DialogAction which);
    }

    /** Builder: set what is wanted, then {@link #b()} builds and shows the dialog. */
    public static class a {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private View customView;
        private boolean wrapInScrollView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private boolean cancelable = true;
        private h callback;
        private Integer backgroundColor;
        private Integer titleColor;
        private Integer contentColor;
        private Integer buttonColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private float spacing;

        public a(Context context) {
            this.context = context;
        }

        /** Title from a string resource. */
        public a a(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public a a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Content text. */
        public a b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Custom content view, wrapped in a ScrollView when asked. */
        public a a(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Positive button text from a string resource. */
        public a e(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        /** Negative button text from a string resource. */
        public a i(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public a a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Spacing; kept only. */
        public a a(float spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Background colour. */
        public a k(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Title colour. */
        public a d(int color) {
            this.titleColor = color;
            return this;
        }

        /** Content text colour. */
        public a b(int color) {
            this.contentColor = color;
            return this;
        }

        /** Colour of both buttons, unless h or f gives one. */
        public a j(int color) {
            this.buttonColor = color;
            return this;
        }

        /** Positive button colour. */
        public a h(int color) {
            this.positiveColor = color;
            return this;
        }

        /** Negative button colour. */
        public a f(int color) {
            this.negativeColor = color;
            return this;
        }

        /** Callback of the buttons. */
        public a d(h callback) {
            this.callback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog b() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(colored(title, titleColor));
            if (customView != null) {
                View view = customView;
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    view = scrollView;
                }
                dialog.setView(view);
            } else if (content != null) {
                dialog.setMessage(colored(content, contentColor));
            }
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback == null) {
                        return;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        callback.a(dialog, DialogAction.POSITIVE);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        callback.a(dialog, DialogAction.NEGATIVE);
                    } else {
                        callback.a(dialog, DialogAction.NEUTRAL);
                    }
                }
            };
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, listener);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            if (backgroundColor != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            setTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor != null ? positiveColor : buttonColor);
            setTextColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor != null ? negativeColor : buttonColor);
            return dialog;
        }

        private static CharSequence colored(CharSequence text, Integer color) {
            if (text == null || color == null) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        private static void setTextColor(Button button, Integer color) {
            if (button != null && color != null) {
                button.setTextColor(color);
            }
        }
    }
}
