/*
 * Fills the content sections from loaded detail data, sets the header title and the comment and
 * like counters, and runs callback as its last step. Each element of items is cast to
 * CharacterInfo[] and added to section 4. A non-empty items list also adds one empty-string entry
 * to each of sections 3 and 5. groups goes into section 6 as a single element, and a null entry
 * goes into section 8 only when materialIdList is non-null.
 */
package com.alrenor.fragment.creation.material.detail;

import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectMaterial;

import base.lib.util.StringUtils;

import java.util.List;

/**
 * 设置标题等相关内容
 */
@SuppressWarnings("CanBeFinal")
class UpdateHeaderTask implements Runnable {

    final MaterialDetailFragment fragment;
    final List items;
    final List groups;
    final ProjectMaterial detail;
    final Runnable callback;

    UpdateHeaderTask(MaterialDetailFragment fragment, List items, List groups, ProjectMaterial detail, Runnable callback) {
        this.fragment = fragment;
        this.items = items;
        this.groups = groups;
        this.detail = detail;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (items.size() > 0) {
            // 多个角色信息
            for (Object object : items) {
                // An element that is not a CharacterInfo array throws ClassCastException here, and
                // callback is then never reached.
                CharacterInfo[] array = (CharacterInfo[]) object;
                fragment.contentSections[4].items.add(array);
            }

            fragment.contentSections[3].items.add("");

            fragment.contentSections[5].items.add("");
        }

        fragment.contentSections[6].items.add(groups);

        if (fragment.materialIdList != null) {
            fragment.contentSections[8].items.add(null);
        }

        if (fragment.headerBar != null) {
            // 设置标题
            fragment.headerBar.setTitle(StringUtils.nullToEmpty(detail.materialName));
        }

        if (fragment.commentButton != null) {
            // Null counts are shown as 0.
            fragment.commentButton.setNumber(detail.commentCount == null ? 0 : detail.commentCount);
        }
        if (fragment.favorButton != null) {
            fragment.favorButton.setNumber(detail.likeCount == null ? 0 : detail.likeCount);
        }

        // callback runs synchronously once every section is filled, so the next step sees the
        // complete data.
        callback.run();
    }
}
