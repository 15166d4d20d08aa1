/*
 * Receives a game-over call from the game page and saves the reported points and time under
 * preference keys for the currently selected game. It then shows a dialog with the score and
 * formatted time, and finishes the activity when a button is pressed.
 */
package com.garveto.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.util.Objects;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class GameHtmlInterface {
    private static final String TAG = "GameHtmlInterface";
    /**
     * Used both to post work to the UI thread and as the dialog's context; finishing it closes the
     * screen hosting the game.
     */
    private final Activity mActivity;

    GameHtmlInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    @SuppressLint("UseCompatLoadingForDrawables")
    public void gameOver(String points, String time) {

        Log.d(TAG, "gameOver points " + points + " time " + time);
        SharedPreferences.Editor editor = Singleton.mPrefs.edit();
        // This reads the same preference GameFragment used to pick the page, so scores go to that
        // game's keys. An index outside 0..2 stores nothing, and apply() writes asynchronously.
        switch (Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_game", String.valueOf(0))))) {
            case 0:
                editor.putString( "nami_pref_store_game_time_fire", time);
                editor.putString( "nami_pref_store_game_points_fire", points);
                editor.apply();
                break;
            case 1:
                editor.putString( "nami_pref_store_game_time_numbers", time);
                editor.putString( "nami_pref_store_game_points_numbers", points);
                editor.apply();
                break;
            case 2:
                editor.putString( "nami_pref_store_game_time_plane", time);
                editor.putString("nami_pref_store_game_points_plane", points);
                editor.apply();
                break;

        }
        // time must be a decimal integer string, or Long.parseLong throws NumberFormatException
        // before anything is shown. The dialog is built on the UI thread.
        mActivity.runOnUiThread(() -> new MaterialDialog.Builder(mActivity)
                .title(R.string.msg_title_game_over)
                .content(R.string.msg_content_game_over, points, Constants.sdfMin.format(Long.parseLong(time)))
                .icon(mActivity.getResources().getDrawable(R.mipmap.ic_launcher))
                .positiveText(R.string.button_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    // Runs for any button, but the dialog has only OK, and the activity is
                    // finished whichever action arrives.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.d(TAG, "which " + which);
                        which.toString().equals("POSITIVE");
                        mActivity.finish();

                    }
                })
                .show());


    }
}
