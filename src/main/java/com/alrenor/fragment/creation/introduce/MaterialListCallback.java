package com.alrenor.fragment.creation.introduce;

import android.support.annotation.NonNull;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.TextBundle;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles one page of project materials for load-more. It appends the items to section 6, advances
 * the fragment's page counter, pushes the sections to the adapter and leaves the loading state.
 */
class MaterialListCallback implements ResponseCallback<MaterialList> {
    final CreationIntroduceFragment pPage;

    MaterialListCallback(CreationIntroduceFragment pPage) {
        this.pPage = pPage;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        pPage.adapter.showError();
        // The full-page error appears only while no materials page has loaded yet. Later failures
        // show only the adapter's error state.
        if(pPage.page <=1){
            pPage.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull MaterialList info) {
        List<ProjectMaterial> items = info.getItems();
        // An empty or missing list reports 0 items for the current page.
        pPage.adapter.onScrolled(pPage.page, items == null ? 0 : items.size());
        if (items != null) {
            // Normally the items are appended to section 6. If there is no section array, a fresh
            // one is made with only the materials filled in.
            if(pPage.dataGroups != null) {
                for (ProjectMaterial item : items) {
                    pPage.dataGroups[6].items.add(item);
                }
            } else {
                TextBundle textBundle6 = new TextBundle();
                for (ProjectMaterial item : items) {
                    textBundle6.items.add(item);
                }
                pPage.dataGroups = IntroduceAdapter.showRefreshing();
                pPage.dataGroups[6] = textBundle6;
            }
            // The counter advances only when the response carries a list. A null list means the
            // same page is requested again next time.
            pPage.page += 1;
        }
        pPage.adapter.setSections(pPage.dataGroups);
        // Runs even with no items, so the loading state always ends after a response.
        pPage.showContent();
    }
}
