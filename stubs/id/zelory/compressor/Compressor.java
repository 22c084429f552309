package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stand-in for Compressor 1.x (id.zelory:compressor; Central has only 2.x, whose calls differ):
 * scales an image down to fit MAX_SIDE and recompresses it as a JPEG into the cache folder.
 */
public class Compressor {
    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;
    private final Context context;

    private Compressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Compressor getDefault(Context context) {
        return new Compressor(context);
    }

    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return compressToFile(file);
            }
        });
    }

    private File compressToFile(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        File out = new File(dir, file.getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        return out;
    }
}
