/*
 * Plays a per-project intro of typed-out text pages over a background and a character image; each
 * tap on the background advances it. createContentView reads projectId and caches the views.
 * loadData requests the GuideInfo, and onSuccess hands it to GuideImageLoader off the main thread.
 * GuideImageApplier then sets the images, shows content, starts page one and records the guide as
 * shown. Every failure path, and a tap after the last page, goes through finishGuide, which sets
 * guideFinished and hides the host; until then back presses are swallowed.
 */
package com.alrenor.fragment.creation.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.ProjectGuideRequest;
import com.alrenor.model.community.GuideInfo;
import com.alrenor.view.ChineseTextView;

import java.util.Timer;

import okhttp3.Call;

public class GuideFragment extends LoadingFragment implements ProjectGuideRequest.ProjectGuideListener {

    ChineseTextView mainText;
    ImageView bgImage;
    ImageView manImage;
    private TextView headerText;
    TypeWriter typeWriter;
    GuideInfo guideData;
    private View coverView;
    private ImageView continueMark;
    /**
     * Set only by GuideFinishRunnable; while it is false, onBackPressedIntercepted consumes back
     * presses.
     */
    boolean guideFinished;

    /**
     * screenWidth and manWidth are read once at inflation, and GuideImageLoader uses them to size
     * its image requests.
     */
    int screenWidth;
    int manWidth;
    /**
     * Index of the next page advancePage will show; it starts at 0 and only grows.
     */
    private int pageIndex = 0;
    int projectId;
    private View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();
        if (args != null) {
            // A missing key gives -1 and missing arguments leave the default 0; both end the guide
            // just below.
            projectId = args.getInt("projectId", -1);
        }
        if (projectId <= 0) {
            ThreadUtils.runOnMain(new LoadGuideRunnable(this));
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creation_guide, null);
            bgImage = (ImageView) rootView.findViewById(R.id.img_bg);
            coverView = rootView.findViewById(R.id.img_cover);
            continueMark = (ImageView) rootView.findViewById(R.id.img_continue_mark);
            manImage = (ImageView) rootView.findViewById(R.id.img_man);
            mainText = (ChineseTextView) rootView.findViewById(R.id.text_main);
            headerText = (TextView) rootView.findViewById(R.id.text_header);

            screenWidth = DeviceUtils.getScreenWidth(getContext());
            manWidth = manImage.getLayoutParams().width;

            bgImage.setOnClickListener(this);

        }

        return rootView;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }


    @Override
    public void loadData() {
        // A missing key (-1) shows the error state; otherwise the guide for projectId is requested
        // and loading is shown.
        if (projectId == -1) {
            showError();
        } else {
            ProjectGuideRequest request = new ProjectGuideRequest(this);
            request.loadProjectGuide(projectId);
            showLoading();
        }
    }

    final void finishGuide() {
        ThreadUtils.runOnUiThread(new GuideFinishRunnable(this));
    }

    private void loadImages(GuideInfo data) {

        ThreadUtils.execute(new GuideImageLoader(this, data));

    }

    abstract class TypeWriterCallback {
        public abstract void onTextUpdate(String text);
    }

    /**
     * Reveals a text one more character every 50 ms.
     */
    class TypeWriter {

        Timer timer;
        TypeWriterCallback callback;
        String text = "";
        int index = 1;
        int length = 0;
        boolean done = false;


        /**
         * Restarting cancels the previous timer first, so one TypeWriter never runs two tasks at
         * once; index 0 makes the first tick show an empty string.
         */
        public void start(String text, TypeWriterCallback callback) {

            this.text = text;
            length = text.length();
            this.callback = callback;
            index = 0;

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            done = false;
            timer.schedule(new TypeWriterTask(this, callback), 0, 50);


        }

        /**
         * Pushes the full text through the callback, so a tap in mid-typing shows the whole page
         * at once; it does nothing when already stopped.
         */
        public void stop() {
            if (timer != null) {
                timer.cancel();
                callback.onTextUpdate(text);
                timer = null;
            }
        }

        /**
         * True from the first tick until stop clears the timer, so advancePage completes the
         * typing instead of moving on.
         */
        public boolean isTyping() {
            if (timer != null) {
                return done;
            }
            return false;
        }
    }

    /**
     * One tap either completes the current page or starts the next; when guide data or typeWriter
     * is missing, it ends the guide.
     */
    final void advancePage() {
        if (guideData != null && guideData.guideText != null && typeWriter != null) {
            if (typeWriter.isTyping()) {
                typeWriter.stop();
            } else {
                if (pageIndex >= guideData.guideText.length) {
                    finishGuide();
                } else {
                    // Pages use a literal "\n" sequence; the first part becomes the header
                    String[] pages = guideData.guideText[pageIndex].split("\\\\n");
                    String dialogText = "";
                    // Example: Title\nLine one\nLine two, with a literal backslash-n, gives header
                    // Title and dialog Line one and Line two on separate lines in 3 lines; a
                    // single part means no header and 4 lines.
                    if (pages.length > 1) {
                        String t = pages[0];
                        headerText.setText(t.replaceAll("\\r", ""));
                        headerText.setVisibility(View.VISIBLE);
                        for (int i = 1; i < pages.length; i++) {
                            if (dialogText.isEmpty()) {
                                dialogText = pages[i].trim();
                            } else {
                                dialogText += "\n" + pages[i].trim();
                            }
                        }
                        mainText.setLines(3);
                    } else {
                        dialogText = guideData.guideText[pageIndex].trim();
                        headerText.setText("");
                        headerText.setVisibility(View.GONE);
                        mainText.setLines(4);
                    }
                    typeWriter.start(dialogText.replaceAll("\\r", ""), new GuideTextCallback(this));
                    // Advanced after the page starts, so when it reaches the length here the last
                    // page is showing and the continue mark goes away.
                    pageIndex++;

                    if (pageIndex >= guideData.guideText.length) {
                        continueMark.setVisibility(View.GONE);
                    }
                }

            }
        } else {
            finishGuide();
        }
    }

    @Override
    public void hideHost() {
        super.hideHost();
    }

    @Override
    public boolean onBackPressedIntercepted() {
        // Returning true consumes the back press and keeps the user in the guide until it has
        // finished.
        return guideFinished ? super.onBackPressedIntercepted() : true;
    }


    @Override
    public void onSuccess(GuideInfo data) {
        // Content stays hidden until the images arrive, because GuideImageApplier is what calls
        // showContent.
        loadImages(data);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // A failed request skips the guide instead of showing an error.
        finishGuide();
    }


    public static boolean isGuideShown(Context context, int projectId) {
        // Reads the flag that GuideImageApplier writes under the same key, the class name plus an
        // underscore plus projectId; false until a guide has been shown.
        return PreferenceHelper.getBooleanOrDefault(context, GuideFragment.class.getName() + "_" + projectId, false);
    }

    public static void launch(int projectId) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        NavigationHelper.getInstance().getRouter().open(GuideFragment.class.getName(), args);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_bg:
                advancePage();
                break;
        }
    }
}
