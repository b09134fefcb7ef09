/*
 * Runs on the main thread after GuideTextCallback posts it, and writes one typewriter step into
 * the guide's main text.
 */
package com.alrenor.fragment.creation.guide;

class GuideTextUpdater implements Runnable {
    final GuideTextCallback callback;
    final String text;

    GuideTextUpdater(GuideTextCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        callback.fragment.mainText.setText(text);
    }
}
