/*
 * Detects an image's type or orientation by trying each ImageHeaderParser in list order over one
 * source: an InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder. Each public method wraps
 * its per-parser call in a small callback (h_2 for type, g_2 for orientation) and hands it to h or
 * d, which stop at the first parser that gives a definite answer. The stream variants mark the
 * stream once and reset it after every parser, so each parser starts from the same position. The
 * descriptor variants open a fresh stream for each parser instead.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import n0.b;

import t0.x_2;

/**
 * Utility methods for {@link com.bumptech.glide.load.ImageHeaderParser}s.
 */
public final class a_2 {

    @NonNull
    public static ImageType f(@NonNull List<ImageHeaderParser> parsers,
                              @Nullable InputStream is,
                              @NonNull final b byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser, the same result as when
        // every parser gives up.
        if (is == null) {
            return ImageType.UNKNOWN;
        }

        // The mark and reset calls below are needed between parsers, so a stream without mark
        // support is first wrapped in x_2 together with the pool.
        if (!is.markSupported()) {
            is = new x_2(is, byteArrayPool);
        }

        // Let every parser read up to 5 MiB and reset to the start
        is.mark(5242880);

        // Captured as a final local so that the anonymous callback can use it.
        final InputStream exposedIs = is;
        return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                // reset runs in finally, so a parser that throws or stops partway still leaves the
                // stream at the marked start for the next parser.
                try {
                    return parser.d(exposedIs);
                } finally {
                    exposedIs.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageType g(@NonNull List<ImageHeaderParser> parsers,
                              @Nullable final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }

        return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                // The same buffer instance goes to every parser, with no reset or duplicate made
                // here.
                return parser.b(buffer);
            }
        });
    }

    @NonNull
    private static ImageType h(@NonNull List<ImageHeaderParser> parsers,
                               h_2 callback) throws IOException {
        // Returns the first result that is not UNKNOWN, and later parsers are never called. For
        // parsers [A, B, C] where A answers UNKNOWN and B answers a real type, C never runs and
        // B's type is returned. An empty list returns UNKNOWN. An exception from the callback
        // propagates and ends the loop.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType type = callback.a(parser);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageType.UNKNOWN;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public static ImageType e(@NonNull List<ImageHeaderParser> parsers,
                              @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
                              @NonNull final b byteArrayPool) throws IOException {
        return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream exposedIs = null;
                try {
                    // A new FileInputStream over the rewinder's descriptor is wrapped in x_2 with
                    // the pool for each parser, so no mark or reset is used here.
                    exposedIs = new x_2(
                            new FileInputStream(
                                    parcelFileDescriptorRewinder.a().getFileDescriptor()), byteArrayPool);
                    return parser.d(exposedIs);
                } finally {
                    // exposedIs stays null if building the stream threw, hence the check. Close
                    // failures are swallowed so that they don't replace the parser's result or
                    // exception.
                    if (exposedIs != null) {
                        try {
                            exposedIs.close();
                        } catch (IOException e) {
                            // Ignored
                        }
                    }
                    // a() is called on the rewinder again after every parser, whether that parser
                    // returned or threw.
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    public static int b(@NonNull List<ImageHeaderParser> parsers,
                        @Nullable InputStream is,
                        @NonNull final b byteArrayPool) throws IOException {
        // -1 is the "no orientation" value shared with d, returned here for a null stream.
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new x_2(is, byteArrayPool);
        }

        // Let every parser read up to 5 MiB and reset to the start
        is.mark(5242880);

        final InputStream exposedIs = is;
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.a(exposedIs, byteArrayPool);
                } finally {
                    exposedIs.reset();
                }
            }
        });
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int a(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
            @NonNull final b byteArrayPool) throws IOException {
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new x_2(new FileInputStream(
                            parcelFileDescriptorRewinder.a().getFileDescriptor()), byteArrayPool);
                    return parser.a(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored
                        }
                    }
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    public static int c(@NonNull List<ImageHeaderParser> parsers,
                        @Nullable final ByteBuffer buffer,
                        @NonNull final b byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                return parser.c(buffer, byteArrayPool);
            }
        });
    }

    private static int d(@NonNull List<ImageHeaderParser> parsers,
                         g_2 callback) throws IOException {
        // -1 means a parser had no answer, and the first other value wins. If the first parser
        // returns -1 and the second returns 6, the result is 6 and the third is skipped. An empty
        // list gives -1.
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = callback.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * These callbacks let h and d share the iteration, while each public method chooses the source
     * and the parser call.
     */
    private interface g_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    private interface h_2 {
        ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
