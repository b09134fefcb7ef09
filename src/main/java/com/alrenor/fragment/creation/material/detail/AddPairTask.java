/*
 * Appends one key/value pair, wrapped as a PageSourceHolder.SourceInfo, to the end of content
 * section 2; it does not refresh the adapter itself.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class AddPairTask implements Runnable {

    final MaterialDetailFragment fragment;
    final String key;
    final String value;

    AddPairTask(MaterialDetailFragment fragment, String key, String value) {
        this.fragment = fragment;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.contentSections[2].items.add(new MaterialDetailAdapter.ViewHolders.PageSourceHolder.SourceInfo(key, value));
    }
}
