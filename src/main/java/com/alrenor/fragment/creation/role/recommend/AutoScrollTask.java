package com.alrenor.fragment.creation.role.recommend;

class AutoScrollTask implements Runnable {

    final RoleRecommendCarousel owner;

    AutoScrollTask(RoleRecommendCarousel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Moves 1 px and queues itself again at once. It keeps going until stopAutoScroll removes
        // it.
        owner.recyclerView.scrollBy(1, 0);
        owner.post(owner.scrollTask);
    }
}
