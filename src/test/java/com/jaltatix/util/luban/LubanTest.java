package com.jaltatix.util.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LubanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File result;

    /** A noisy JPEG, which compresses badly, so its size follows its pixel count. */
    private File jpeg(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private File compress(File picture, CompressionPredicate filter) {
        Luban.with(RuntimeEnvironment.getApplication()).ignoreBy(100).load(picture)
                .setTargetDir(tmp.getRoot() + "/send").filter(filter).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        result = file;
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                }).launch();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void smallOrFilteredPicturesAreSentAsTheyAre() throws IOException {
        File small = jpeg("small.jpg", 120, 80);
        assertEquals(small, compress(small, null));
        File big = jpeg("big.gif", 600, 400);
        assertTrue(big.length() > 100 * 1024);
        assertEquals(big, compress(big, path -> !path.endsWith(".gif")));
    }

    @Test
    public void bigPicturesAreShrunkIntoTheTargetDir() throws IOException {
        File big = jpeg("big.jpg", 1400, 1000);
        File sent = compress(big, path -> true);
        assertEquals(new File(tmp.getRoot(), "send"), sent.getParentFile());
        BufferedImage image = ImageIO.read(sent);
        // halved once: the longer side is then within 1280
        assertEquals(700, image.getWidth());
        assertEquals(500, image.getHeight());
        assertTrue(sent.length() < big.length() / 2);
    }
}
