/*
 * Shows the user's profile, filled from the shared Singleton state: body data, today's steps and
 * calories, ambient readings, sign-in state and an app-bar title. onActivityCreated finds the
 * views in the activity layout, caches the ones update() needs, loads the ad, wires clicks to
 * MainActivity's sign-in, sign-out and help, then calls update(). update() recomputes the
 * body-mass index with updateIMC, which also saves the user record. If no email is stored,
 * update() sets a new empty UserValue and restarts the app from its launch intent.
 */
package com.garveto.tabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.garveto.help.HelpDetailActivity;
import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;
import com.garveto.library.storage.Constants;
import com.garveto.library.storage.UserValue;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;

import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("unused")
public class ProfileViewerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ProfileViewerFragment.class.getSimpleName();
    /**
     * Cached in onActivityCreated and used by update(); each stays null until that has run.
     */
    private TextView mStatusTextView;
    private TextView mNameTextView;
    private TextView mMailTextView;
    private ImageView mUserPic;

    /**
     * Final and set only by the constructor; every view lookup and launch goes through it.
     */
    private final MainActivity activity;

    public ProfileViewerFragment(MainActivity activity) {
        this.activity=activity;
    }

    /**
     * Looks through the button's direct children and sets the text on the first TextView found,
     * then stops; if there is no TextView child, nothing changes.
     */
    private void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            final View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    private void updateIMC(){
        // IMC-----------------------------------------------------------------------------------------------------
        if (Singleton.userValue.getWeight() > 0 && Singleton.userValue.getHeight() > 0) {
            // Weight divided by the square of height/100; for weight 70 and height 175 this gives
            // 70 / 1.75² ≈ 22.86, shown as "22.9".
            final float imc = (float) (Singleton.userValue.getWeight() / Math.pow(Singleton.userValue.getHeight() / 100.0f, 2.0));
            Singleton.userValue.setImc(imc);
            // If the result is not positive the label keeps its previous text, but the record is
            // still written below.
            if (Singleton.userValue.getImc() > 0) {
                ((TextView) activity.findViewById(R.id.edit_text_imc)).setText(String.format(Locale.getDefault(), "%.1f", Singleton.userValue.getImc()));
            }
            // Saves the record on every call where weight and height are both positive; if either
            // is zero or negative, nothing is computed or saved.
            Singleton.appDatabase.writeUser(Singleton.userValue);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");

        // Load an ad into the AdMob banner view.
        final AdView adView = activity.findViewById(R.id.adView);
        // A new ad request is made each time the activity is created.
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Looked up in the activity, so this fragment's layout must already be in the hierarchy,
        // which holds after onCreateView.
        mStatusTextView = activity.findViewById(R.id.status);
        mNameTextView = activity.findViewById(R.id.username);
        mMailTextView = activity.findViewById(R.id.email);
        mUserPic = activity.findViewById(R.id.userpicture);

        activity.findViewById(R.id.sign_in_button).setOnClickListener(this);
        activity.findViewById(R.id.sign_out_button).setOnClickListener(this);
        activity.findViewById(R.id.button_help).setOnClickListener(this);
        activity.findViewById(R.id.edit_profile_button).setOnClickListener(this);

        // Customize sign-in button.
        final SignInButton signInButton = activity.findViewById(R.id.sign_in_button);
        // setGooglePlusButtonText changes only the text; the size set here stays.
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        setGooglePlusButtonText(signInButton, getString(R.string.button_sign_in_with_google));

        // Runs once the view fields are cached, since update() dereferences them.
        update();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button:
                activity.signIn();
                break;
            case R.id.sign_out_button:
                activity.signOut();
                break;

            case R.id.button_help:
                // Started through the activity with REQUEST_LAB, so the result goes to the
                // activity rather than this fragment.
                activity.startActivityForResult(new Intent(activity, HelpDetailActivity.class), Constants.REQUEST_LAB);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes, but activity stays the reference given
        // to the constructor.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,@NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);

        super.onCreateOptionsMenu(menu,  inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_profile, container, false);// Root View
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.menu_item_profile_edit) {
            return true;
        } else if (id == android.R.id.home) {
            activity.goHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call refreshes every label from Singleton state; nothing happens unless the fragment is
     * visible.
     */
    public void update() {
        Log.d(TAG, "update visible " + isVisible());

        // Signed-in state is taken from whether the stored email is non-empty, and it is read
        // before the visibility check.
        final boolean isSignedIn =!Singleton.userValue.getEmail().equals("");

        if (isVisible()) {
            updateIMC();

            // UserValue DATA
            ((TextView) activity.findViewById(R.id.label_age)).setText(String.valueOf(Singleton.userValue.getAge()));

            // Gender is used as an index into array_spinner_gender, so it must be within the
            // array's bounds.
            final String[] genderLabel = getResources().getStringArray(R.array.array_spinner_gender);
            ((TextView) activity.findViewById(R.id.label_gender)).setText(genderLabel[Singleton.userValue.getGender()]);
            ((TextView) activity.findViewById(R.id.edit_text_weight)).setText(String.valueOf(Singleton.userValue.getWeight()));
            ((TextView) activity.findViewById(R.id.edit_text_height)).setText(String.valueOf(Singleton.userValue.getHeight()));
            ((TextView) activity.findViewById(R.id.edit_text_diagnose)).setText(String.valueOf(Singleton.userValue.getDiagnostic()));
            ((TextView) activity.findViewById(R.id.zip_code_text)).setText(String.valueOf(Singleton.userValue.getZipCode()));

            // STEPS
            ((TextView) activity.findViewById(R.id.label_cal_session_time)).setText(String.valueOf(Math.round(Singleton.totalCaloriesToday)));
            ((TextView) activity.findViewById(R.id.label_steps_session_time)).setText(String.valueOf(Math.round(Singleton.totalStepsToday)));

            // AMBIENT DATA
            ((TextView) activity.findViewById(R.id.label_temperature_session_total)).setText(String.valueOf(Singleton.globalAmbTemperature));
            ((TextView) activity.findViewById(R.id.label_dewpoint_session_total)).setText(String.valueOf(Singleton.globalAmbDewPoint));
            ((TextView) activity.findViewById(R.id.label_humidity_session_total)).setText(String.valueOf(Singleton.globalAmbHumidity));
            // The ambient section is hidden only when both sensors are missing; with either one
            // present, all three readings stay visible.
            if(!activity.isTemperatureSensorPresent && !activity.isHumiditySensorPresent){
                activity.findViewById(R.id.layout_ambient_sensors).setVisibility(View.GONE);
            }

            // BILLING
            if (SingletonBill.noAds()) {
                // Once ads are removed, the layout holding the banner is hidden.
                activity.findViewById(R.id.layout_ads_by_google).setVisibility(View.GONE);
            }

            // SIGN-IN
            if (isSignedIn) {
                // Signed in: hide sign-in, show the sign-out group and show the stored name and
                // email.
                activity.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                activity.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);

                mStatusTextView.setText(getString(R.string.label_signed_in_fmt, Singleton.userValue.getName()));
                mNameTextView.setText(Singleton.userValue.getName());
                mMailTextView.setText(Singleton.userValue.getEmail());

                final Bitmap input = Singleton.appDatabase.userTable.fetchLast();
                // The last stored picture is cropped to a circle; if there is none, the default
                // account icon is used.
                if (input != null) {
                    mUserPic.setImageBitmap(Statistics.createCircleBitmap(input));
                } else {
                    final Bitmap mDummyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_account_circle_black_24dp);
                    if (mDummyBitmap != null) {
                        mUserPic.setImageBitmap(mDummyBitmap);
                    }
                }
            } else {
                // A fresh UserValue replaces the shared one, so the name and email shown below
                // come from its defaults.
                Singleton.userValue = new UserValue();

                activity.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);

                final Bitmap mDummyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_account_circle_black_24dp);
                if (mDummyBitmap != null) {
                    mUserPic.setImageBitmap(mDummyBitmap);
                }
                mNameTextView.setText(Singleton.userValue.getName());
                mMailTextView.setText(Singleton.userValue.getEmail());
                mStatusTextView.setText(R.string.label_login_status);

                // Restart the app from its launcher activity
                activity.finish();
                // The activity is finished and the app's launcher activity is started again with a
                // cleared task.
                final Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());

                // Throws if the package has no launch intent, before anything is started.
                Objects.requireNonNull(mStartActivity);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(mStartActivity);
            }

            // APPBAR
            final ActionBar actionbar = activity.getSupportActionBar();
            // Title, subtitle and icon come from the user's name, email and the picture just set.
            if (actionbar != null) {
                actionbar.setSubtitle(Singleton.userValue.getEmail());
                actionbar.setTitle(Singleton.userValue.getName());
                actionbar.setIcon(mUserPic.getDrawable());
            }
        }
    }

}
