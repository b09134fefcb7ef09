/*
 * Shows a swipeable pager of images whose paths arrive as a string list in the launching intent,
 * with a "current/total" title. onCreate checks the list and start index, then builds
 * PreviewPagerAdapter over the paths and selects the start page. The adapter creates one
 * PreviewFragment per path through the NavigationHelper fragment factory, and each fragment passes
 * its path to a PreviewItemView. The only result this activity sets is RESULT_CANCELED, both when
 * the list is missing and when the user backs out.
 */
package com.alrenor.libs.pickimages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;

import com.alrenor.libs.pickimages.widget.PreviewItemView;
import com.alrenor.libs.pickimages.widget.PreviewViewPager;

import java.util.List;

public class PhotoPreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private TextView titleView;
    private PreviewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<String> previewImages = null;
        if (intent != null) {
            previewImages = intent.getStringArrayListExtra("com.alrenor.libs.pickimages.PREVIEW_LIST");
        }
        // With nothing to show, the activity finishes before setContentView, so titleView and
        // adapter are never set; the early return keeps later lines from using them.
        if (previewImages == null || previewImages.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        int position = intent.getIntExtra("com.alrenor.libs.pickimages.PREVIEW_INDEX", 0);

        // An out-of-range index, for example 5 for a 3-image list, falls back to the first image.
        if (position < 0 || position >= previewImages.size()) {
            position = 0;
        }
        setContentView(R.layout.layout_photo_preview);

        findViewById(R.id.iv_back).setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);

        PreviewViewPager viewPager = (PreviewViewPager) findViewById(R.id.view_pager);
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(),
                previewImages);
        // Keeps one page on each side alive, so neighbouring images are ready when swiped to.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // Sets the title directly so it shows, for example, "1/3" from the start, whether or not
        // the pager reports the initial selection.
        onPageSelected(position);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages count from 0, so position 0 of 3 shows as "1/3".
        titleView.setText((position + 1) + "/" + adapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and keep only their saved state.
     * PreviewFragment therefore saves its path in onSaveInstanceState.
     */
    class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        @NonNull
        private final List<String> paths;

        public PreviewPagerAdapter(FragmentManager fm,
                List<String> paths) {
            super(fm);
            this.paths = paths;
        }

        @Override
        public Fragment getItem(int position) {
            PreviewFragment f = null;
            if (position >= 0 && position < paths.size()) {
                f = (PreviewFragment) NavigationHelper.getInstance().getFragmentFactory()
                        .createFragment(PreviewFragment.class.getName());
                // The path is passed through a setter rather than fragment arguments, so a
                // recreated fragment must restore it from its saved state.
                f.setImagePath(paths.get(position));
            }
            return f;
        }

        @Override
        public int getCount() {
            return paths.size();
        }
    }

    public static class PreviewFragment extends BaseFragment {

        private PreviewItemView previewView;
        private String imagePath;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            previewView = new PreviewItemView(container.getContext());
            previewView.setFragment(this);

            return previewView;
        }

        @Override
        public Class getActivityClass() {
            return PhotoPreviewActivity.class;
        }

        @Override
        public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
            // A fragment recreated by the system has no imagePath, so the path is read back from
            // the saved state. A path already set by the adapter takes priority.
            if (imagePath == null && savedInstanceState != null) {
                imagePath = savedInstanceState.getString("com.alrenor.libs.pickimages.PREVIEW_PATH");
            }
            bindImage();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("com.alrenor.libs.pickimages.PREVIEW_PATH", imagePath);
        }

        private void bindImage() {
            // previewView exists only after onCreateView has run; this check stops bindImage from
            // acting before then.
            if (previewView != null) {
                previewView.setImageUrl(imagePath);
            }
        }
    }
}
