/*
 * Opens the guide screen for the fragment's project; it is posted to the main thread on first
 * visit.
 */
package com.alrenor.fragment.creation.introduce;

import com.alrenor.fragment.creation.guide.GuideFragment;

class DeferredLoader implements Runnable {
    final CreationIntroduceFragment pPage;

    DeferredLoader(CreationIntroduceFragment pPage) {
        this.pPage = pPage;
    }

    @Override
    public void run() {
        GuideFragment.launch(pPage.projectId);
    }
}
