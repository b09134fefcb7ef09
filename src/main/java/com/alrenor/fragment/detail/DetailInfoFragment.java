/*
 * Details tab that shows the project's description and a row of colored tag chips. The view is
 * inflated once, and its contents are rebuilt each time the pager recreates it.
 */
package com.alrenor.fragment.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.leimuliya.app.R;
import com.alrenor.model.community.Tag;

import java.util.List;

public class DetailInfoFragment extends DetailTabFragment {

    private View rootView;
    private FlexboxLayout tagsLayout;
    private TextView summaryText;
    private TextView staffText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_detail_tab_detail, null);
            // 数据设置
            tagsLayout = (FlexboxLayout) rootView.findViewById(R.id.detail_tags);
            summaryText = (TextView) rootView.findViewById(R.id.detail_summary);
            staffText = (TextView) rootView.findViewById(R.id.detail_staff);
        }
        showTags(inflater);
        summaryText.setText(anime.description);
        return rootView;
    }

    private void showTags(LayoutInflater inflater) {
        // Clearing first stops repeated onCreateView calls from stacking duplicate tags in the
        // cached layout.
        tagsLayout.removeAllViews();
        List<Tag> tags = anime.tags;
        if (tags != null && !tags.isEmpty()) {
            String[] tagColors = inflater.getContext().getResources().getStringArray(R.array.tag_colors);
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                // Null tags and tags with no name are skipped, but they still advance the index
                // used to pick colors.
                if (tag != null && !TextUtils.isEmpty(tag.name)) {
                    TextView tagView = (TextView) inflater.inflate(R.layout.view_detail_tag, tagsLayout, false);
                    tagView.setText(tag.name);
                    GradientDrawable bg = (GradientDrawable) tagView.getBackground();
                    // Colors cycle through the tag_colors array by list position, so with 5 colors
                    // the tag at index 7 takes color 2.
                    int colorIndex = i % tagColors.length;
                    // The background is recolored only when the inflated chip provides one.
                    if (bg != null) {
                        bg.setColor(Color.parseColor(tagColors[colorIndex]));
                    }
                    tagsLayout.addView(tagView);
                }
            }
        }
    }

}
