/*
 * Screen that shows every comment of one item. open() packs the item id and ContentType into a
 * bundle and asks the shared navigator to show this fragment. onCreateView() reads them back,
 * inflates the layout, titles the toolbar, then hands the id and type to the CommentView, whose
 * onRetry() starts the load. The arguments must be in place before the view is created, because
 * onCreateView() is the only place they are read.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.view.CommentView;
import com.alrenor.view.ToolBar;

/**
 * A page listing all comments of one item
 */
public class CommentFragment extends BaseFragment {

    public static final String ARG_ID = "BUNDLE_KEY_ID";
    public static final String ARG_TYPE = "BUNDLE_KEY_TYPE";

    public static void open(int id, ContentType contentType) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putSerializable(ARG_TYPE, contentType);
        NavigationHelper.getInstance().getNavigator().open(CommentFragment.class.getName(), args);
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();
        // Missing arguments leave the id at 0 and the type null; the fallback below turns a null
        // type into Unknow.
        int id = 0;
        ContentType contentType = null;
        if (args != null) {
            id = args.getInt(ARG_ID);
            contentType = (ContentType) args.getSerializable(ARG_TYPE);
        }
        // fall back when no type was passed
        if (contentType == null) {
            contentType = ContentType.Unknow;
        }
        View view = inflater.inflate(R.layout.fragment_simple_comment, container, false);
        // Header
        ToolBar toolBar = (ToolBar) view.findViewById(R.id.header_bar);
        toolBar.setTitle(R.string.comment_footer_all_comment);
        // Comment
        CommentView commentView = (CommentView) view.findViewById(R.id.comment);
        // The source is set before onRetry() so loading uses this id and type.
        commentView.setSource(id, contentType);
        commentView.onRetry();

        return view;
    }
}
