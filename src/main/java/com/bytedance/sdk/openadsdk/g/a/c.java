/*
 * Turns a downloaded image response into a Drawable. Bytes that start with GIF become a
 * GifDrawable. Anything else is decoded with BitmapFactory, downsampled by a power-of-two sample
 * size and then scaled to the size worked out from the requested maximums and scale type. Parsing
 * runs under one class-wide lock and turns OutOfMemoryError into an error result. Each decoded
 * drawable and its bytes are handed to a.a().a with a key obtained from the URL, maximums and
 * scale type, and the bytes are also posted to the listener. cancel() clears the listener under
 * mLock, so later deliveries and already-posted callbacks skip it.
 */
package com.bytedance.sdk.openadsdk.g.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.e;
import com.bytedance.sdk.adnet.core.j;
import com.bytedance.sdk.adnet.core.m;
import com.bytedance.sdk.adnet.core.o;
import com.bytedance.sdk.openadsdk.utils.f;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class c extends Request<Drawable> {
    /**
     * 解码图片不能异步运行
     */
    private static final Object sDecodeLock = new Object();

    /**
     * Guards mListener, so that cancel() and the delivery path never race on the listener.
     */
    private final Object mLock = new Object();

    /**
     * Cleared by cancel(); the delivery path and the posted byte callbacks copy it into a local
     * before calling, so a concurrent clear cannot turn into a call on null.
     */
    @GuardedBy("mLock")
    @Nullable
    private a mListener;

    private final Bitmap.Config mDecodeConfig;
    /**
     * Zero for both maximums means decode at full size; the scale type only matters when at least
     * one maximum is non-zero.
     */
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final ImageView.ScaleType mScaleType;

    public c(
            String url,
            a listener,
            int maxWidth,
            int maxHeight,
            ImageView.ScaleType scaleType,
            Bitmap.Config decodeConfig) {
        super(0, url, listener);
        setRetryPolicy(
                new e(
                        1000,
                        2,
                        2f));
        this.mListener = listener;
        this.mDecodeConfig = decodeConfig;
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
        this.mScaleType = scaleType;
        setShouldCache(false);
    }

    @Override
    public b getPriority() {
        return b.LOW;
    }

    // 按缩放类型计算目标边长
    private static int getResizedDimension(
            int requestWidth, int requestHeight, int bitmapWidth, int bitmapHeight, ImageView.ScaleType scaleType) {
        // Called once per side, with the arguments swapped for the height, so each call returns a
        // single side; a zero request on both sides keeps the bitmap's own side.
        if (requestWidth == 0 && requestHeight == 0) {
            return bitmapWidth;
        }

        // With FIT_XY each side is taken as requested on its own, so the aspect ratio is not kept;
        // a zero side falls back to the bitmap's side.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (requestWidth == 0) {
                return bitmapWidth;
            }
            return requestWidth;
        }

        // With only the other side given, this side follows the bitmap's aspect ratio: requesting
        // 0x100 for a 400x200 bitmap gives 400 * 100 / 200 = 200.
        if (requestWidth == 0) {
            double ratio = (double) requestHeight / (double) bitmapHeight;
            return (int) (bitmapWidth * ratio);
        }
        if (requestHeight == 0) {
            return requestWidth;
        }

        double bitmapRatio = (double) bitmapHeight / (double) bitmapWidth;
        // CENTER_CROP grows the side so the result covers the whole requested box: 200x100
        // requested for a 400x400 bitmap gives 200 for width and, with swapped arguments, 200 / 1
        // = 200 for height, so 200x200.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            double height = requestHeight;
            if (requestWidth * bitmapRatio < height) {
                return (int) (height / bitmapRatio);
            }
            return requestWidth;
        }

        // Other scale types shrink to fit inside the box: the same 200x100 request on a 400x400
        // bitmap gives 100 for width (100 < 200, so 100 / 1) and 100 for height, so 100x100.
        double height = requestWidth * bitmapRatio;
        if (requestHeight < height) {
            return (int) (requestHeight / bitmapRatio);
        }
        return requestWidth;
    }

    @Override
    protected m<Drawable> a(j response) {
        // 这里用 synchronized 保证，只能一个线程在 decodeBitmap
        synchronized (sDecodeLock) {
            try {
                return doParse(response);
            } catch (OutOfMemoryError e) {
                o.c(
                        "Caught OOM for %d byte image, url=%s",
                        response.b.length, getUrl());
                return m.a(new com.bytedance.sdk.adnet.err.e(e));
            }
        }
    }

    private m<Drawable> doParse(j response) {
        final byte[] data = response.b;
        String cacheKey = com.bytedance.sdk.openadsdk.g.a.a.a().a(getUrl(), mMaxWidth, mMaxHeight, mScaleType);

        // Only the first three bytes are checked; a GIF that GifDrawable cannot open throws
        // IOException and falls through to BitmapFactory below.
        if (data.length >= 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            try {
                GifDrawable gifDrawable = new GifDrawable(data);
                com.bytedance.sdk.openadsdk.g.a.a.a().a(cacheKey, gifDrawable, data);
                if (mListener != null) {
                    // The raw-bytes callback is posted to b_3, and mListener is read again there,
                    // once, because cancel() may have cleared it in the meantime.
                    b_3.post(new Runnable() {
                        @Override
                        public void run() {
                            a listener = mListener;
                            if (listener != null) {
                                listener.a(getUrl(), data);
                            }
                        }
                    });
                }
                return m.a(gifDrawable, com.bytedance.sdk.adnet.b.b.a(response));
            } catch (IOException ignored) {
                //如果抛出异常,则用BitmapFactory继续解析
            }
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        Bitmap bitmap;

        // 如果请求的时候没有宽高，就用原图
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            decodeOptions.inPreferredConfig = mDecodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // This first pass fills only outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight, mScaleType);
            // Arguments are swapped so the same routine yields the height.
            int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth, mScaleType);

            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = a(actualWidth, actualHeight, desiredWidth, desiredHeight);

            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // Sampling only reduces by powers of two, so a result still larger than the target on
            // either side is scaled exactly to desiredWidth x desiredHeight and the intermediate
            // bitmap is recycled; a null decode passes through unchanged.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        // Null here means BitmapFactory could not decode the bytes, and the error result carries
        // the response.
        if (bitmap == null) {
            return m.a(new com.bytedance.sdk.adnet.err.e(response));
        } else {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // For bitmaps the bytes handed on come from f.b(bitmap), not from the download,
            // whereas the GIF branch hands on the original bytes.
            final byte[] bs = f.b(bitmap);
            com.bytedance.sdk.openadsdk.g.a.a.a().a(cacheKey, bitmapDrawable, bs);
            if (mListener != null) {
                b_3.post(new Runnable() {
                    @Override
                    public void run() {
                        a listener = mListener;
                        if (listener != null) {
                            listener.a(getUrl(), bs);
                        }
                    }
                });
            }
            return m.a(bitmapDrawable, com.bytedance.sdk.adnet.b.b.a(response));
        }
    }

    /*
     * 不再给listener回调
     */
    @Override
    public void cancel() {
        super.cancel();
        // After this, delivery in a(m) and any byte callback already posted find null and do
        // nothing.
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void a(m<Drawable> response) {
        // Copied under mLock and invoked outside it, so the listener runs without holding the
        // lock.
        m.a localListener;
        synchronized (mLock) {
            localListener = mListener;
        }
        if (localListener != null) {
            localListener.a(response);
        }
    }

    /**
     * 选择最合适的压缩比
     *
     * @param actualWidth    图片实际宽度
     * @param actualHeight   图片实际高度
     * @param desiredWidth   指定宽度
     * @param desiredHeight  指定高度
     * @return 2 的幂次压缩比，1 则完全不压缩
     */
    @VisibleForTesting
    static int a(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Example: 1000x800 down to 300x300 gives ratios 3.33 and 2.67; the smaller, 2.67, admits
        // n = 2 but not 4, so the result is 2. A ratio below 2 yields 1. Using the smaller ratio
        // keeps the sampled image at least as large as the target on both sides.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;

        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * Adds a callback that receives the URL and image bytes; the request posts it to b_3 after
     * each successful parse.
     */
    public interface a extends m.a<Drawable> {
        void a(String url, byte[] data);
    }
}
