package com.alrenor.fragment.creation.role.recommend;

class AutoScrollTask implements Runnable {

    final RoleRecommendCarousel owner;

    AutoScrollTask(RoleRecommendCarousel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Moves 1 px and queues itself again for the next frame (16 ms); queued with no delay it
        // would starve the main thread. It keeps going until stopAutoScroll removes it.
        owner.recyclerView.scrollBy(1, 0);
        owner.postDelayed(owner.scrollTask, 16);
    }
}
