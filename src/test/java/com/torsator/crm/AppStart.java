/*
 * Runs the app once from its launcher activity against StubServer and SocketStub, then saves what
 * the top screen shows as text and as an image. The servers start in a @BeforeClass hook, so they
 * are up before the test runs. The test then uses Screen to launch and settle the app. After that
 * it writes the top activity's class name and visible texts to target/screen.txt, and draws its
 * decor view into a PNG.
 */
package com.torsator.crm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SocketStub;
import stubserver.StubServer;

/**
 * The start (./run, not part of the test run): the stand-in server, then the app from its
 * launcher, as Android starts it; writes what the screen shows to target/screen.txt, and
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        SocketStub.start();
    }

    @Test
    public void start() throws Exception {
        Screen screen = new Screen();
        Activity top = screen.launch();
        // The first line is the top activity's class name, followed by one line per visible text
        // in the order Screen.texts collects them, with a trailing newline.
        String shown = top.getClass().getName() + "\n" + String.join("\n", screen.texts()) + "\n";
        Files.write(new File("target/screen.txt").toPath(), shown.getBytes(StandardCharsets.UTF_8));
        View decor = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap refuses a width or
        // height of zero, so this relies on launch having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
