/*
 * Shows the about screen: an app icon with rounded corners, a fixed version text, and a toolbar
 * titled with the about string in white. The view is inflated once and kept in rootView. Later
 * onCreateView calls return that same view without reloading the image or setting the toolbar up
 * again.
 */
package com.alrenor.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.CornerRounding;
import base.lib.util.glide.ImageLoader;

import com.bumptech.glide.load.Transformation;
import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.view.ToolBar;

public class AboutFragment extends BaseFragment {
    private View rootView;
    private ToolBar toolBar;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            Context context = getContext();
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.version_text);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.icon_img);
            // The icon is loaded from resources with one CornerRounding transform, using a 15 dp
            // radius converted to pixels for the current display.
            ImageLoader.loadResWithTransforms(R.drawable.icon_shadow, imageView,
                    new Transformation[]{new CornerRounding(context, DeviceUtils.dpToPx(context, 15.0F), 0)});
            textView.setText("v1.2.1-11 build 170120094146");
            // setupToolBar has to run after rootView is assigned, because it finds the toolbar
            // inside that view.
            setupToolBar(context);
        }


        return rootView;
    }

    public void setupToolBar(Context context){
        toolBar = (ToolBar)rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(context.getString(R.string.profile_about));
        toolBar.setTitleColor(getContext().getResources().getColor(R.color.white));
    }


}
