/*
 * Shows one topic: a cover header with start and end times and a join button, above two tabs for
 * materials and introduction. createContentView reads the topic id and builds the header. loadData
 * posts the id to the topic detail endpoint, with this fragment as callback. A response is stored,
 * bound to the header according to its open status, and used to build both tabs. The material tab
 * gets the first materials plus the project, setting and sort parameters it needs for its own
 * paging. The join button records a stat event, then opens material input for the topic's setting
 * or, when the user is not logged in, the account screen.
 */
package com.alrenor.fragment.creation.feed.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.GrayscaleTransformation;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.model.community.ProjectBrief;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.stat.StatTracker;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述: 专题详情，包含素材列表与介绍两个Tab页。
 * 注意以下Fragment区别：
 * {@link TopicDetailFragment} 顶层容器
 * {@link TopicMaterialListFragment} {@link TopicIntroduceFragment} 业务类型页面
 */
public class TopicDetailFragment extends HeaderTabsFragment implements ResponseCallback<ProjectBrief> {
    /**
     * Argument key under which launch writes the topic id and createContentView reads it.
     */
    public static final String TOPIC_ID_KEY = "BUNDLE_KEY_CHUNIBYO_TOPIC_ID";

    /**
     * -1 when the arguments lack the key. It is sent as id to the detail endpoint and also used as
     * the share type and the stat label.
     */
    private int topicId;
    @Nullable
    private ProjectBrief detail;
    private ImageView coverView;
    private TextView titleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView attendButton;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("id", topicId);
        HttpClient.getInstance().postMap(ApiEndpoint.CHUNIBYO_TOPIC_DETAIL.getUrl(), params, ProjectBrief.class, this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, View root, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();
        if (args != null) {
            topicId = args.getInt(TOPIC_ID_KEY, -1);
        }

        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_chunibyo_topic_header, container, false);
        int width = DeviceUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            // A 2:1 header, e.g. 720 px wide gives 360 px high.
            lp.height = width / 2;
        }
        toolBar2.setRightVisible(true).setRightButtonImageRes(R.drawable.navigation_button_share);
        toolBar2.setActionListener(this);

        coverView = (ImageView) view.findViewById(R.id.header_image);
        titleView = (TextView) view.findViewById(R.id.name);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);
        attendButton = (TextView) view.findViewById(R.id.attend);
        // Taps reach onClick below, which picks out this button by its id.
        attendButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View target) {
        if (target.getId() == R.id.attend) {
            // The stat event is recorded on every tap, even before the detail has loaded.
            StatTracker.getInstance().track("btn_join", "lmlyqhy_hd_cjhd", "" + topicId);
            ProjectBrief detail = this.detail;
            if (detail != null) {
                // Logged-in users go to material input for the topic's setting; everyone else is
                // sent to the account screen.
                if (AccountManager.getInstance().isLoggedIn()) {
                    MaterialInputFragment.open(detail.settingId, detail.settingName, true);
                } else {
                    AccountManager.openAccountFragment();
                }
            }
        }
    }

    @Override
    public void onFailure(Call call, Exception ex) {
        Logger.error(ex);
        // A failed request leaves the fragment in its error state; nothing retries here.
        showError();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull ProjectBrief bundle) {
        detail = bundle;
        // Header first, then tabs; both read the detail set just above.
        bindHeader();

        loadTabs();

        showContent();
    }

    private void loadTabs() {
        ProjectBrief detail = this.detail;
        if (detail != null) {
            // The material tab shows these first materials directly. Since isCollection is false,
            // it pages on through the material list endpoint, with projectId, settingId and sortBy
            // 0 merged into each request.
            TopicMaterialListFragment material = (TopicMaterialListFragment) getNavigator().getFragment(TopicMaterialListFragment.class.getName());
            material.setData(detail.materials);
            Map<String, Object> param = new HashMap<>();
            param.put("projectId", detail.projectId);
            param.put("settingId", detail.settingId);
            param.put("sortBy", 0);
            material.setParams(false, param);
            material.setParentFragment(this);
            addTabWithResId(R.string.chunibyo_topic_tab_title_materials, material);
            // The introduction tab renders detail.content itself and sends no request.
            TopicIntroduceFragment introduce = (TopicIntroduceFragment) getNavigator().getFragment(TopicIntroduceFragment.class.getName());
            introduce.setData(detail);
            introduce.setParentFragment(this);
            addTabWithResId(R.string.chunibyo_topic_tab_title_introduce, introduce);
            refreshTabs();
        }
    }

    private void bindHeader() {
        ProjectBrief detail = this.detail;
        if (detail != null) {
            toolBar2.setTitle(detail.name);
            titleView.setText(detail.name);
            startTimeView.setText(detail.startTime);
            endTimeView.setText(detail.endTime);
            // openStatus 0 is not started and 1 is open; both show the normal cover, and only 1
            // enables the join button.
            switch (detail.openStatus) {
                case 0://未开始
                    ImageLoader.loadAdaptiveCenterCrop(detail.imageUrl, coverView);
                    attendButton.setEnabled(false);
                    attendButton.setText(R.string.chunibyo_topic_attend_status_wait);
                    break;
                case 1://进行中
                    ImageLoader.loadAdaptiveCenterCrop(detail.imageUrl, coverView);
                    attendButton.setEnabled(true);
                    attendButton.setText(R.string.chunibyo_topic_attend_status_open);
                    break;
                // Any other value, e.g. 2 or -1, counts as ended: the cover is shown in grayscale
                // and the button is disabled.
                default://已结束
                    ImageLoader.loadAdaptiveWithTransforms(detail.imageUrl, coverView, new GrayscaleTransformation(getNavigator().getAppContext()));
                    attendButton.setEnabled(false);
                    attendButton.setText(R.string.chunibyo_topic_attend_status_over);
                    break;
            }
        }
    }

    @Override
    public int getShareType() {
        return topicId;
    }

    @Override
    public String getShareLink() {
        return ResourceRef.ResourceType.activity.toString();
    }

    @Override
    public void onMiddleClick() {

    }

    /**
     * Opens a new instance with the id in its arguments, which is where createContentView looks
     * for it.
     */
    public static void launch(int topicId) {
        Bundle args = new Bundle();
        args.putInt(TOPIC_ID_KEY, topicId);
        NavigationHelper.getInstance().getRouter().navigate(TopicDetailFragment.class.getName(), args);
    }
}
