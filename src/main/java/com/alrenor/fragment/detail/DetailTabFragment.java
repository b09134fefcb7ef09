/*
 * Base class for the detail tabs; it holds the ProjectInfo, which setAnime must supply before the
 * tab's view is created.
 */
package com.alrenor.fragment.detail;

import base.fragment.BaseFragment;

import com.alrenor.model.community.ProjectInfo;

abstract class DetailTabFragment extends BaseFragment {

    @Override
    public Class getActivityClass() {
        return null;
    }

    protected ProjectInfo anime;

    public void setAnime(ProjectInfo anime) {
        this.anime = anime;
    }

}
