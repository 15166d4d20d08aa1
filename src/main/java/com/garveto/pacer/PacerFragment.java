/*
 * Runs a breathing pacer, in which an icon rises during inhale, holds, falls during exhale and
 * holds again, in a loop. A beep and a phase label mark the start of each phase. A countdown timer
 * fills a seek bar over the session length and closes the activity when the session ends. The
 * isPlaying flag ties these together: the first layout pass sets it true, and onDestroyView sets
 * it false. The timer, the phase listeners and the loop restart all check it, so leaving the view
 * stops beeps, labels and looping. update(int) needs the measured container height, so it is only
 * called from the global layout listener.
 */
package com.garveto.pacer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.sound.BeepManager;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class PacerFragment extends Fragment {
    /**
     * Tag vars
     */
    private static final String TAG = PacerFragment.class.getSimpleName();

    private BeepManager beepManager;
    private View inflated;
    /**
     * Shared by the timer, the animation listeners and the loop restart; it stays false until the
     * first layout pass.
     */
    boolean isPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beepManager = new BeepManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflated = inflater.inflate(R.layout.frag_pacer, container, false);

        // The session preference holds minutes as a decimal string, and the seek bar max is in
        // seconds, so the default "3" gives 180. A value that is not a number throws
        // NumberFormatException.
        int progress = (int) Math.round(
                Double.parseDouble(
                        Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(3)))
                ) * 60d
        );

        ((SeekBar) inflated.findViewById(R.id.seek_bar_progress)).setMax(progress);
        // The same preference in milliseconds, so the default "3" gives 180000.
        long mInitialTime = Math.round(
                Double.parseDouble(
                        Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(3)))
                ) * 60000d
        );

        // A copy of the max in a local that the anonymous timer can capture.
        int finalProgress = progress;
        CountDownTimer mCountDownTimer = new CountDownTimer(mInitialTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the number of seconds elapsed; with a max of 180 and 120000 ms left
                // it is 180 - 120 = 60. Once playing stops, the timer cancels itself on its next
                // tick.
                if (PacerFragment.this.isPlaying) {
                    ((SeekBar) inflated.findViewById(R.id.seek_bar_progress)).setProgress(finalProgress - ((int) millisUntilFinished / 1000));
                } else cancel();
            }

            @Override
            public void onFinish() {
                // The host activity is closed only if the session ran to the end while the view
                // was still live.
                if (isPlaying) requireActivity().finish();
            }
        };

        Log.d(TAG, Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_images_pacer", "")));
        Log.d(TAG, Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_images_back", "")));

        (Glide.with(this)
                .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_pacer", "")))
                .placeholder(R.mipmap.ic_launcher))
                .into((ImageView) inflated.findViewById(R.id.frag_pacer_icon));

        (Glide.with(this)
                .load(Uri.parse(Singleton.mPrefs.getString("nami_pref_pacer_images_back", "")))
                .placeholder(R.drawable.pulse))
                .into((ImageView) inflated.findViewById(R.id.frag_pacer_back));

        // Heights are known only after layout, so the timer and animation are started from the
        // first global layout callback, and the listener then removes itself so this runs once.
        final LinearLayout pacerLayout = inflated.findViewById(R.id.frame_layout_stimulus);
        pacerLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d(TAG, "Height: " + pacerLayout.getHeight());
                        isPlaying = true;
                        // The session time runs from the first breath.
                        mCountDownTimer.start();
                        // The icon's travel is the container height minus the icon height; a 800
                        // px container and a 100 px icon give 700 px of upward travel.
                        update(pacerLayout.getHeight() - inflated.findViewById(R.id.frag_pacer_icon).getHeight());
                        pacerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        return inflated;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag stops the timer on its next tick and ends the animation loop after the
        // current cycle.
        this.isPlaying = false;
        super.onDestroyView();
    }

    /**
     * Writes the phase label into a TextView of this fragment's layout, not into the activity's
     * action bar.
     */
    public void setupActionBar(String label) {
        TextView text = inflated.findViewById(R.id.label_pacer_action);
        text.setText(label);
    }

    public void update() {
    }

    /**
     * Builds one breath cycle of four phases, each lasting a number of seconds read from
     * preferences, and plays it in a loop.
     */
    public void update(int height) {
        View toAnimate = inflated.findViewById(R.id.frag_pacer_icon);

        // The inhale moves the icon up by height; its duration is the preference in seconds times
        // 1000, so "4" gives 4000 ms.
        final ObjectAnimator inhale = ObjectAnimator.ofFloat(toAnimate, "translationY", 0f, -height);
        inhale.setDuration(Math.round(Double.parseDouble(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_inhale", String.valueOf(4)))) * 1000d));
        // Each phase beeps and updates the label when it starts, but only while playing.
        inhale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
                if (PacerFragment.this.isPlaying) {
                    beepManager.playPacerNotification();
                    setupActionBar(String.valueOf(getResources().getText(R.string.pacer_inhale)));
                }
            }
        });

        // An alpha change from 1 to 1 shows no visible change, so this phase is a pause of the
        // retention length while the icon stays at the top; the default "0.5" gives 500 ms.
        final ObjectAnimator inhaleReten = ObjectAnimator.ofFloat(toAnimate, "alpha", 1f, 1f);
        inhaleReten.setDuration(Math.round(Double.parseDouble(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_inhale_ret", String.valueOf(0.5)))) * 1000d));
        inhaleReten.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
                if (PacerFragment.this.isPlaying) {
                    beepManager.playPacerNotification();
                    setupActionBar(String.valueOf(getResources().getText(R.string.pacer_inhale_retain)));
                }
            }
        });

        // The exhale moves the icon from -height back to its resting position.
        final ObjectAnimator exhale = ObjectAnimator.ofFloat(toAnimate, "translationY", -height, 0f);
        exhale.setDuration(Math.round(Double.parseDouble(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_exhale", String.valueOf(4)))) * 1000d));
        exhale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
                if (PacerFragment.this.isPlaying) {
                    beepManager.playPacerNotification();
                    setupActionBar(String.valueOf(getResources().getText(R.string.pacer_exhale)));
                }
            }
        });

        // The pause after exhale uses the same seconds-to-milliseconds rule as the other phases.
        final ObjectAnimator exhaleReten = ObjectAnimator.ofFloat(toAnimate, "alpha", 1f, 1f);
        exhaleReten.setDuration(Math.round(Double.parseDouble(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_pacer_exhale_ret", String.valueOf(0.6555)))) * 1000d));
        exhaleReten.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
                if (PacerFragment.this.isPlaying) {
                    beepManager.playPacerNotification();
                    setupActionBar(String.valueOf(getResources().getText(R.string.pacer_exhale_retain)));
                }
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        // The phases run in this order, so one cycle lasts the sum of the four durations, for
        // example 4000 + 500 + 4000 ms plus the exhale pause with the defaults.
        animatorSet.playSequentially(inhale, inhaleReten, exhale, exhaleReten);
        animatorSet.start();
        // When the whole set ends, it is started again while playing, which makes the loop; after
        // isPlaying turns false, the current cycle finishes and nothing restarts it.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (PacerFragment.this.isPlaying) animatorSet.start();
            }
        });
    }
}
