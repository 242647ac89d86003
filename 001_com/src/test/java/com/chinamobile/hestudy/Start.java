package com.chinamobile.hestudy;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The program's start: the TV's screen and remote around the app. Starts the stand-in server,
 * launches the launcher (extras from -Dstart.extras=key=value,...), then reads remote keys one a
 * line from -Dstart.keys (a file, or - for standard input): up, down, left, right, ok, back, menu,
 * and "wait N" for N seconds on the app's clock. After each it prints the screen and writes a PNG
 * under -Dstart.out. Not a *Test class, so surefire leaves it out: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {

    public static void main(String[] args) {
        // the device's VM: Retrofit then answers on the main thread, as on Android
        System.setProperty("java.vm.name", "Dalvik");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("[host] stand-in server on port " + host.server.port());
        File out = new File(System.getProperty("start.out", "target/screens"));
        Intent extras = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                extras.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        host.launch(extras);
        int step = 0;
        host.print("launch", new File(out, String.format("%03d-launch.png", step)));
        String keys = System.getProperty("start.keys", "-");
        try (BufferedReader in = new BufferedReader("-".equals(keys)
                ? new InputStreamReader(System.in) : new FileReader(keys))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("wait")) {
                    host.waitFor(Double.parseDouble(line.substring(4).trim()));
                } else {
                    host.key(line);
                }
                step++;
                host.print(line, new File(out, String.format("%03d-%s.png", step, line.replace(' ', '-'))));
                if (host.top() == null) {
                    break;
                }
            }
        } finally {
            host.server.stop();
        }
    }
}
