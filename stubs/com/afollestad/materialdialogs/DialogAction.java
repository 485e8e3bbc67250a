// Stand-in for the material-dialogs library (not served in the called, obfuscated form): own code.
package com.afollestad.materialdialogs;

/**
 * Which button of a MaterialDialog was pressed.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE, NEUTRAL
}
