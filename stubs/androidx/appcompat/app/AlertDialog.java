// Stand-in for androidx.appcompat.app.AlertDialog: a real android.app.AlertDialog whose buttons may carry icons.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

/**
 * An alert dialog. Buttons given an icon show it even when their text is empty.
 */
public class AlertDialog extends android.app.AlertDialog {
    private Drawable positiveIcon;
    private Drawable negativeIcon;

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showIcon(getButton(BUTTON_POSITIVE), positiveIcon);
        showIcon(getButton(BUTTON_NEGATIVE), negativeIcon);
    }

    /**
     * Puts the icon on the button. The framework hides buttons without text, so the button and the
     * panels holding it are made visible again.
     */
    private void showIcon(Button button, Drawable icon) {
        if (button == null || icon == null) {
            return;
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        View decor = getWindow().getDecorView();
        View view = button;
        while (view != decor) {
            view.setVisibility(View.VISIBLE);
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            view = (View) parent;
        }
    }

    /**
     * Builder of the dialog.
     */
    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private Drawable positiveIcon;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private Drawable negativeIcon;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** Sets the message. */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Sets the positive button. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Sets the negative button. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Sets the icon of the positive button. */
        public Builder setPositiveButtonIcon(Drawable icon) {
            this.positiveIcon = icon;
            return this;
        }

        /** Sets the icon of the negative button. */
        public Builder setNegativeButtonIcon(Drawable icon) {
            this.negativeIcon = icon;
            return this;
        }

        /** Sets the listener told when the dialog is dismissed. */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Creates the dialog; show() shows it. */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.positiveIcon = positiveIcon;
            dialog.negativeIcon = negativeIcon;
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
