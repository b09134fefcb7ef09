/*
 * Starts the detail-binding chain. It replaces content sections 0 to 8 with empty TextBundles,
 * binds the material with PostResetTask as the callback, and sends a tracking event. Control then
 * passes from PostResetTask to DispatchTask, AfterDispatchTask, ScrollDelayTask and
 * ScrollAnimTask, and from those to FadeInTask and FadeInAlphaTask. Each task reaches this task's
 * fragment and status through its chain of parent fields.
 */
package com.alrenor.fragment.creation.material.detail;

import com.alrenor.model.TextBundle;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.stat.StatTracker;

@SuppressWarnings("CanBeFinal")
class ResetStateTask implements Runnable {

    final MaterialDetailFragment fragment;
    final ProjectMaterial detail;
    final AuditStatus status;

    ResetStateTask(MaterialDetailFragment fragment, ProjectMaterial detail, AuditStatus status) {
        this.fragment = fragment;
        this.detail = detail;
        this.status = status;
    }

    @Override
    public void run() {
        // Sections 9 and 10, which hold comments, are not reset here; only UpdateListTask's first
        // page replaces them.
        fragment.contentSections[0] = new TextBundle();
        fragment.contentSections[1] = new TextBundle();
        fragment.contentSections[7] = new TextBundle();
        fragment.contentSections[2] = new TextBundle();
        fragment.contentSections[3] = new TextBundle();
        fragment.contentSections[4] = new TextBundle();
        fragment.contentSections[5] = new TextBundle();
        fragment.contentSections[6] = new TextBundle();
        fragment.contentSections[8] = new TextBundle();

        fragment.bindMaterial(detail, new PostResetTask(this));

        // 发送统计日志
        StatTracker.getInstance().track("tab_zeq", detail.settingId + "", detail.materialId + "");
    }
}
