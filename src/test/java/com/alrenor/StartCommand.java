package com.alrenor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the program, then follows the steps of -Dsteps, separated by
 * ';': "tap:ID_OR_TEXT", "type:ID=TEXT", "back", "wait:MS", "open:alrenor://...". After the start
 * and after each step it prints the texts on screen and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Program program = Program.start();
        show(program, dir, 0, "start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                program.tap(arg);
            } else if (step.startsWith("type:")) {
                program.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                program.back();
            } else if (step.startsWith("wait:")) {
                program.waitMs(Long.parseLong(arg));
            } else if (step.startsWith("open:")) {
                program.open(arg);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            program.waitMs(1000);
            show(program, dir, ++n, step);
        }
        program.stop();
    }

    private static void show(Program program, File dir, int n, String step) throws Exception {
        File png = new File(dir, String.format("%02d.png", n));
        program.screenshot(png.getPath());
        System.out.println("== " + step + " -> " + png + "\n" + String.join(" | ", program.texts()));
    }
}
