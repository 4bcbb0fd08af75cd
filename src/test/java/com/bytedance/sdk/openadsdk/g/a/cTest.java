/*
 * Runs under Robolectric with native graphics, so real PNG bytes are encoded, decoded and scaled.
 * Each test builds a c with the shared listener, parses bytes, then idles the main looper so
 * anything posted there reaches the listener before the checks. heard, url and bytes record what
 * arrived. Besides the result, the tests check the entry that a.a().b gives for the key a.a().a
 * forms from url, width, height and scale type.
 */
package com.bytedance.sdk.openadsdk.g.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.bytedance.sdk.adnet.core.j;
import com.bytedance.sdk.adnet.core.m;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class cTest {
    /** A 1x1 GIF89a: white, one colour table of two entries, one LZW-coded pixel. */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 255, (byte) 255, (byte) 255, 0, 0, 0,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * Every listener call in order: byte arrays from the first method, responses from the second.
     * An empty list shows no callback came.
     */
    final List<Object> heard = new ArrayList<>();
    String url;
    byte[] bytes;

    final c.a listener = new c.a() {
        @Override public void a(String u, byte[] data) { url = u; bytes = data; heard.add(data); }
        @Override public void a(m<Drawable> response) { heard.add(response); }
    };

    /**
     * Solid red PNG of the given size; PNG is lossless, so the quality argument does not change
     * the pixels.
     */
    static byte[] png(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Parses on a worker thread, as the SDK's network queue does. */
    static m<Drawable> parse(c request, byte[] data) throws Exception {
        // supplyAsync runs the parse on the common pool, off the main looper. get rethrows any
        // failure wrapped in an ExecutionException.
        return CompletableFuture.supplyAsync(() -> request.a(new j(data))).get();
    }

    c request(String u, int w, int h, ScaleType type) {
        return new c(u, listener, w, h, type, Bitmap.Config.ARGB_8888);
    }

    static Bitmap bitmap(m<Drawable> result) {
        // The cast throws ClassCastException when the result is not a BitmapDrawable.
        return ((BitmapDrawable) result.result).getBitmap();
    }

    @Test
    public void decodesScalesCachesAndTellsListener() throws Exception {
        String u = "http://img/job.png";
        c request = request(u, 100, 100, ScaleType.FIT_CENTER);
        // Fitting 300x150 into 100x100 with FIT_CENTER uses the smaller ratio, 100/300 = 1/3,
        // which gives the 100x50 asserted below.
        m<Drawable> result = parse(request, png(300, 150));

        assertTrue(result.isSuccess());
        Bitmap bitmap = bitmap(result);
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 25));
        // The very same drawable object must be stored under this key, not a copy.
        a.b cached = a.a().b(a.a().a(u, 100, 100, ScaleType.FIT_CENTER));
        assertSame(result.result, cached.drawable);

        // Until the looper runs, url and bytes stay null; the first listener method is only heard
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(u, url);
        // The bytes sent are the stored ones, and they decode to the scaled 100x50 image, not the
        // 300x150 input.
        assertSame(cached.data, bytes);
        Bitmap sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(100, sent.getWidth());
        assertEquals(50, sent.getHeight());

        // Delivering the response by hand reaches the second listener method, so heard holds the
        // byte array and then the response.
        request.a(result);
        assertEquals(2, heard.size());
        assertSame(result, heard.get(1));
    }

    @Test
    public void targetSizePerScaleType() throws Exception {
        byte[] png = png(400, 200);
        // Each row gives the scale type, the requested width and height, and the expected width
        // and height, all from a 400x200 source. A 0 leaves that side free: FIT_XY 0x100 keeps
        // width 400, and FIT_CENTER 200x40 fits by height, 40/200 of 400 = 80. CENTER_CROP 100x100
        // covers the box at 200x100, and 0x0 keeps 400x200.
        Object[][] cases = {
                {ScaleType.FIT_XY, 100, 100, 100, 100},
                {ScaleType.FIT_XY, 0, 100, 400, 100},
                {ScaleType.CENTER_CROP, 100, 100, 200, 100},
                {ScaleType.FIT_CENTER, 200, 40, 80, 40},
                {ScaleType.CENTER_INSIDE, 100, 100, 100, 50},
                {ScaleType.FIT_CENTER, 0, 100, 200, 100},
                {ScaleType.FIT_CENTER, 0, 0, 400, 200},
        };
        for (Object[] k : cases) {
            // Names the row in the assertion messages, for example "FIT_CENTER 200x40".
            String name = k[0] + " " + k[1] + "x" + k[2];
            Bitmap bitmap = bitmap(parse(request("http://img/size", (int) k[1], (int) k[2], (ScaleType) k[0]), png));
            assertEquals(name, k[3], bitmap.getWidth());
            assertEquals(name, k[4], bitmap.getHeight());
        }
    }

    @Test
    public void gifBytesGiveGifDrawable() throws Exception {
        String u = "http://img/anim.gif";
        m<Drawable> result = parse(request(u, 100, 100, ScaleType.FIT_XY), GIF);

        // The GIF bytes must come back as a GifDrawable, not as a BitmapDrawable.
        assertTrue(result.result instanceof GifDrawable);
        a.b cached = a.a().b(a.a().a(u, 100, 100, ScaleType.FIT_XY));
        assertSame(result.result, cached.drawable);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the GIF bytes with the same content as the input, not a re-encoded
        // image.
        assertArrayEquals(GIF, bytes);
    }

    @Test
    public void undecodableBytesGiveError() throws Exception {
        // One input has a GIF header with nothing after it and the other is not an image at all;
        // both must fail.
        byte[][] bad = {"GIF89a broken".getBytes(), "<html>not found</html>".getBytes()};
        for (byte[] data : bad) {
            // The byte lengths, 13 and 22, give each case its own url, so the key lookups stay
            // apart.
            String u = "http://img/bad" + data.length;
            j response = new j(data);
            // Parsed directly on this thread, since only the returned response is checked.
            m<Drawable> result = request(u, 100, 100, ScaleType.FIT_XY).a(response);

            assertFalse(result.isSuccess());
            assertNull(result.result);
            // The error must carry the very response object the request was given.
            assertSame(response, result.error.response);
            // A failed parse must leave nothing under its key.
            assertNull(a.a().b(a.a().a(u, 100, 100, ScaleType.FIT_XY)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Neither listener method may be heard for these failures, even after the looper has run.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void cancelSilencesListener() throws Exception {
        c request = request("http://img/cancel.png", 100, 100, ScaleType.FIT_XY);
        m<Drawable> result = parse(request, png(400, 200));
        // Cancelled after the parse but before the looper runs, so the pending first-method
        // callback must be dropped too.
        request.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Delivering the response by hand after cancel must also stay silent.
        request.a(result);

        assertTrue(request.isCanceled());
        assertTrue(heard.isEmpty());
    }
}
