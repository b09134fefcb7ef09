/*
 * Comment tab that builds its CommentView once and binds it to the project id as comic content. It
 * reloads the comments every time its view is created.
 */
package com.alrenor.fragment.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.view.CommentView;

public class CommentTabFragment extends DetailTabFragment {

    private CommentView commentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (commentView == null) {
            commentView = (CommentView) inflater.inflate(R.layout.fragment_detail_tab_comment, container, false);
            commentView.setSource(anime.projectId, ContentType.Commic);
        }
        // 重新加载视图
        commentView.onRetry();
        return commentView;
    }
}
