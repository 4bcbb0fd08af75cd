// Stands in for the GIF library (android-gif-drawable), whose decoder is native and cannot load
// here: a plain stand-in so the project's code runs. It shows the first frame, decoded with
// Android's own BitmapFactory.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/** A drawable made from GIF bytes. */
public class GifDrawable extends BitmapDrawable {

    /** @throws IOException when the bytes do not decode */
    public GifDrawable(byte[] bytes) throws IOException {
        super((Resources) null, decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new IOException("no GIF data");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("GIF data does not decode");
        }
        return bitmap;
    }
}
