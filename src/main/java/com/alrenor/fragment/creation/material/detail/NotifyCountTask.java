package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class NotifyCountTask implements Runnable {

    final UpdateListTask parent;
    final int count;

    NotifyCountTask(UpdateListTask parent, int count) {
        this.parent = parent;
        this.count = count;
    }

    @Override
    public void run() {
        if (parent.fragment.adapter != null) {
            // Reports the page (mode) and its count to the load-more footer: a full page keeps
            // it, a short one ends the paging. A full refresh follows only if count > 0.
            parent.fragment.adapter.onScrolled(parent.mode, count);
            if (count > 0)
                parent.fragment.adapter.notifyDataSetChanged();
        }
    }
}
