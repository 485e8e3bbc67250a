// Stand-in for the com.common.design dialog library (not served): own code on the framework AlertDialog.
package com.common.design;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A single-choice list dialog.
 */
public class MaterialDialog {

    /** Called when an item is tapped; false puts the check back on the item checked before. */
    public interface OnClickListener {
        boolean onClick(DialogInterface dialog, int which);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, final int checkedItem, final OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!listener.onClick(dialog, which) && checkedItem >= 0) {
                        ((AlertDialog) dialog).getListView().setItemChecked(checkedItem, true);
                    }
                }
            });
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
