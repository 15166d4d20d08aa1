/*
 * Stand-in for material-dialogs (its served version needs the pre-AndroidX support libraries):
 * the builder calls the app makes, shown through the framework's AlertDialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private SingleButtonCallback anyCallback;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence neutralText;
        private CharSequence negativeText;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder content(int contentRes, Object... formatArgs) {
            content = context.getString(contentRes, formatArgs);
            return this;
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder icon(Drawable icon) {
            builder.setIcon(icon);
            return this;
        }

        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /**
         * The chosen item is reported when the positive button is pressed.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            anyCallback = callback;
            return this;
        }

        /**
         * Unlike material-dialogs, where onPositive sets a callback for the positive button only,
         * this stub stores it as the onAny callback, so it also runs for neutral and negative
         * presses and replaces any callback given to onAny.
         */
        public Builder onPositive(SingleButtonCallback callback) {
            return onAny(callback);
        }

        public MaterialDialog show() {
            final MaterialDialog[] shown = new MaterialDialog[1];
            if (items != null) {
                // A list and a message cannot share an AlertDialog: the list is shown.
                builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> selectedIndex = which);
            } else if (content != null) {
                builder.setMessage(content);
            }
            if (positiveText != null) builder.setPositiveButton(positiveText, (d, w) -> onButton(shown[0], DialogAction.POSITIVE));
            if (neutralText != null) builder.setNeutralButton(neutralText, (d, w) -> onButton(shown[0], DialogAction.NEUTRAL));
            if (negativeText != null) builder.setNegativeButton(negativeText, (d, w) -> onButton(shown[0], DialogAction.NEGATIVE));
            AlertDialog alert = builder.create();
            shown[0] = new MaterialDialog(alert);
            alert.show();
            return shown[0];
        }

        private void onButton(MaterialDialog dialog, DialogAction which) {
            if (which == DialogAction.POSITIVE && singleChoiceCallback != null && selectedIndex >= 0) {
                singleChoiceCallback.onSelection(dialog, null, selectedIndex, items[selectedIndex]);
            }
            if (anyCallback != null) anyCallback.onClick(dialog, which);
        }
    }
}
