/*
 * Fragment hosted by MainActivity whose onCreateView() returns the rootView field as its view. As
 * a RoleSelectFragment.RoleChosenListener, it reacts to a picked character by showing the
 * character's name in a toast.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;

import com.alrenor.base.MainActivity;
import com.alrenor.fragment.role.RoleSelectFragment;
import com.alrenor.model.community.CharacterInfo;

public class UrlFragment extends BaseFragment implements RoleSelectFragment.RoleChosenListener {
    public static String URL_KEY = "key_url";

    private int position = 0;
    private View rootView;


    private void initHeader(ViewGroup rootLayout, LayoutInflater inflater) {


    }

    private void initFooter(ViewGroup rootLayout, LayoutInflater inflater) {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }


    @Override
    public void onRoleChosen(CharacterInfo info) {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        showToast("" + info.name);
    }
}
