/*
 * Drives the app from the command line to look at its screens. run() starts the program under
 * Robolectric and grants the storage permission. It then splits the steps property and hands each
 * step to the matching Program call. show() writes a numbered screenshot and prints the screen's
 * texts after the start and after every step, so each file lines up with one log entry. All steps
 * share one Program and one counter, and the program is stopped only after the last step.
 */
package com.alrenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the program on a phone-sized screen, then follows the steps
 * of -Dsteps, separated by ';': "tap:ID_OR_TEXT[#N]", "type:ID=TEXT", "scroll:ID_OR_TEXT",
 * "scrollback:ID_OR_TEXT", "back", "wait:MS", "open:alrenor://...". After the start and after each
 * step it prints the texts on screen and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        // The mkdirs result is ignored: the call creates target/screens when it is missing and
        // does nothing when it already exists, so screenshot paths always have a folder.
        dir.mkdirs();
        // the phone's owner has let the program read its photos
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Program program = Program.start();
        show(program, dir, 0, "start");
        // When the property is unset, the empty string splits into one empty element, which the
        // loop skips, so only the start screen is shown.
        String[] steps = System.getProperty("steps", "").split(";");
        // n counts only the steps that run, so "tap:a;;back" writes 01.png and 02.png with no gap
        // for the blank entry.
        int n = 0;
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                program.tap(arg);
            } else if (step.startsWith("type:")) {
                // Splits at the first '=', so "type:name=a=b" types "a=b" into name. With no '='
                // at all, indexOf gives -1 and substring(0, -1) throws.
                program.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("scroll:") || step.startsWith("scrollback:")) {
                // Both prefixes share one call, and the flag is true only for scrollback:, because
                // "scrollback:" does not start with "scroll:".
                program.scroll(arg, step.startsWith("scrollback:"));
            } else if (step.equals("back")) {
                program.back();
            } else if (step.startsWith("wait:")) {
                program.waitMs(Long.parseLong(arg));
            } else if (step.startsWith("open:")) {
                program.open(arg);
            } else {
                // An unknown step ends the test at once, so no later step runs and stop() is not
                // reached.
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // a quick second back, as a person's double back is
            if (!(step.equals("back") && i + 1 < steps.length && steps[i + 1].trim().equals("back"))) {
                program.waitMs(1000);
            }
            // The pre-increment numbers the first step 01, after the start's 00.
            show(program, dir, ++n, step);
        }
        program.stop();
    }

    private static void show(Program program, File dir, int n, String step) throws Exception {
        // A null top means no activity is left on screen. No png is written, but the step has
        // already used up its number n.
        if (program.top() == null) {
            System.out.println("== " + step + " -> the program has closed");
            return;
        }
        // %02d pads to two digits, so step 3 writes 03.png; from step 100 on, names have three
        // digits.
        File png = new File(dir, String.format("%02d.png", n));
        program.screenshot(png.getPath());
        System.out.println("== " + step + " -> " + png + "\n" + String.join(" | ", program.texts()));
    }
}
