package com.chinamobile.hestudy;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * and "wait N" for N seconds on the app's clock; another app's part: "send ACTION key=value ..." (its
 * startActivityForResult; true/false are booleans, the rest strings) and "query URI" (prints the rows).
 * After each it prints the screen and writes a PNG under -Dstart.out. Not a *Test class, so surefire
 * leaves it out; build/start.sh runs it.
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
                if (line.startsWith("query ")) {
                    query(Uri.parse(line.substring(6).trim()));
                    continue;
                }
                if (line.startsWith("wait")) {
                    host.waitFor(Double.parseDouble(line.substring(4).trim()));
                } else if (line.startsWith("send ")) {
                    String[] words = line.split("\\s+");
                    Intent intent = new Intent(words[1]);
                    for (int i = 2; i < words.length; i++) {
                        String key = words[i].substring(0, words[i].indexOf('='));
                        String value = words[i].substring(key.length() + 1);
                        if (value.equals("true") || value.equals("false")) {
                            intent.putExtra(key, Boolean.parseBoolean(value));
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                    host.send(intent);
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

    /** Another app holding hestudy.provider.READ (Robolectric's resolver checks no permission) reads the URI. */
    private static void query(Uri uri) {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            if (rows == null || rows.getCount() == 0) {
                System.out.println("[other app] no rows");
            }
            while (rows != null && rows.moveToNext()) {
                StringBuilder row = new StringBuilder("[other app] row");
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    row.append(' ').append(rows.getColumnName(i)).append('=').append(rows.getString(i));
                }
                System.out.println(row);
            }
        }
    }
}
