/* Stand-in for material-dialogs (its served version needs the pre-AndroidX support libraries). */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
