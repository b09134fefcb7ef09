/*
 * One timer tick of TypeWriter: it shows the first index characters and then one more on each
 * tick, and once past the end it stops. For abc, the ticks show nothing, a, ab, abc, then stop.
 */
package com.alrenor.fragment.creation.guide;

import java.util.TimerTask;

class TypeWriterTask extends TimerTask {

    final GuideFragment.TypeWriter typeWriter;
    final GuideFragment.TypeWriterCallback callback;

    TypeWriterTask(GuideFragment.TypeWriter typeWriter, GuideFragment.TypeWriterCallback callback) {
        this.typeWriter = typeWriter;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (typeWriter.index <= typeWriter.length) {
            callback.onTextUpdate(typeWriter.text.substring(0, typeWriter.index));
            typeWriter.index++;
        } else {
            typeWriter.stop();
        }
        typeWriter.done = true;
    }
}
