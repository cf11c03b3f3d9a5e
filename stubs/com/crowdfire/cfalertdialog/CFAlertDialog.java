/*
 * Small stand-in written for this project. It replaces the outside CFAlertDialog library, which no
 * Maven registry serves. It offers only what the app calls: a Builder that shows a platform
 * android.app.AlertDialog with a title and a list of items.
 */
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CFAlertDialog {

    /**
     * Dialog styles. The app only uses ALERT, a plain centred dialog.
     */
    public enum CFAlertStyle {
        ALERT
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /**
         * ALERT is the only style, and it is what the platform dialog shows anyway.
         */
        public Builder setDialogStyle(CFAlertStyle style) {
            // The style is ignored here, while the library's NOTIFICATION and BOTTOM_SHEET styles
            // lay the dialog out differently.
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * The listener gets the index of the tapped item in items.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
            builder.setItems(items, onClickListener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
