/*
 * Hint delegate that passes positions straight through to the hint view's setCurrent and setup,
 * with no modulo, and skips a null hint view. Unlike LoopHintDelegate, setup receives
 * currentPosition rather than an item count.
 */
package com.alrenor.view.cycletext;

class CyclePagerHintBinder implements CyclePagerView.HintDelegate {
    final CyclePagerView view;

    CyclePagerHintBinder(CyclePagerView view) {
        this.view = view;
    }

    @Override
    public void setCurrentPosition(int position, CyclePagerView.HintView hintView) {
        if (hintView != null) {
            hintView.setCurrent(position);
        }
    }

    @Override
    public void setupHintView(int currentPosition, int positionOffsetPixels, CyclePagerView.HintView hintView) {
        if (hintView != null) {
            hintView.setup(currentPosition, positionOffsetPixels);
        }
    }
}
