/*
 * Shows a five-page introduction slider with page dots, a Skip button and a Next button, and hands
 * over to MainActivity when the user finishes or skips. onCreate first loads the shared
 * preferences into Singleton.mPrefs and starts MainActivity when the first-time flag is "1". The
 * layouts array drives the rest: the adapter inflates one page per entry and the dot row has one
 * dot per entry. The page-change listener compares the selected position with the array's length
 * to show or hide the buttons.
 */
package com.garveto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.garveto.library.Singleton;

import java.util.concurrent.atomic.AtomicReference;

public class WelcomeActivity extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = "WelcomeActivity";
    private ViewPager viewPager;
    private final AtomicReference<MyViewPagerAdapter> myViewPagerAdapter = new AtomicReference<>();
    private LinearLayout dotsLayout;
    private int[] layouts;
    private Button btnSkip, btnNext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can
        // load on platforms without native multidex support.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* Checking for first time launch - before calling setContentView()*/
        Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag is stored as a string, so only "1" counts as already seen; any other value, or
        // a missing one (default "0"), shows the slider.
        if (Singleton.mPrefs.getString("nami_pref_user_first_time_cv", String.valueOf(0)).equals(String.valueOf(1))) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }

        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slide0,
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();
        myViewPagerAdapter.set(new MyViewPagerAdapter());
        viewPager.setAdapter(myViewPagerAdapter.get());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Skip stays hidden on the first page; the listener shows it once position 1 or later is
        // selected, and nothing in this class hides it again.
        btnSkip.setVisibility(View.GONE);
        btnSkip.setOnClickListener(view -> {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        });

        btnNext.setOnClickListener(view -> {
            // checking for last page if last page home screen will be launched
            int current = getItem(+1);
            // getItem(+1) is the index after the current page. With five layouts, page 3 gives 4
            // and the pager advances, while page 4 gives 5, which is not below 5, so MainActivity
            // opens instead.
            if (current < layouts.length) {
                // move to next screen
                viewPager.setCurrentItem(current);
            } else {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Rebuilds the dot row from scratch on each call, with one bullet TextView per layout. Both
     * colors come from the resource arrays at index currentPage, so every dot gets that page's
     * inactive color and the current dot gets its active color. Both arrays need at least
     * layouts.length entries. For page 2, all dots get colorsInactive[2], then dot 2 gets
     * colorsActive[2].
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            // hide the next button on the last page
            if (position == layouts.length - 1) {
                btnNext.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setVisibility(View.VISIBLE);
            }
            if (position >= 1) {
                // show the skip button once past the first page
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself, so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        MyViewPagerAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a fresh inflation of layouts[position]; attachToRoot is false because
            // the view is added to the container explicitly on the next line.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            // The view returned by instantiateItem is itself the page key, so an identity
            // comparison is enough to match a page to its view.
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
