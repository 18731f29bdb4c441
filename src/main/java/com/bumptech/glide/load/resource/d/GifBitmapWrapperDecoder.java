package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an {@link a_2} from a {@link com.bumptech.glide.load.c.g}, as a GIF when the stream header
 * says so and as a bitmap otherwise.
 */
public class GifBitmapWrapperDecoder implements
        com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, a_2> {
    /**
     * Both defaults hold no state, so one static instance is shared by every decoder built with
     * the public constructor.
     */
    private static final HeaderParser defaultHeaderParser = new HeaderParser();
    private static final BufferedStreamFactory defaultStreamFactory = new BufferedStreamFactory();

    private final com.bumptech.glide.load.b.a.c bitmapPool;
    private final BufferedStreamFactory streamFactory;
    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder;
    private final HeaderParser headerParser;
    private String id;

    public GifBitmapWrapperDecoder(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
                                   com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder, com.bumptech.glide.load.b.a.c bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, defaultHeaderParser, defaultStreamFactory);
    }

    /**
     * Lets the header parser and stream wrapper be replaced; the public constructor always passes
     * the shared defaults.
     */
    GifBitmapWrapperDecoder(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
                            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder, com.bumptech.glide.load.b.a.c bitmapPool,
                            HeaderParser headerParser, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.headerParser = headerParser;
        this.streamFactory = streamFactory;
    }

    @Override
    public l<a_2> a(com.bumptech.glide.load.c.g source, int width, int height) throws IOException {
        a_2 result = null;
        // The byte array taken from the pool backs the buffered stream built in decodeStream. The
        // finally block hands it back even when decoding throws.
        com.bumptech.glide.i.a_2 pool = com.bumptech.glide.i.a_2.a();
        byte[] tempBytes = pool.b();
        try {
            result = decodeData(source, width, height, tempBytes);
        } finally {
            pool.a(tempBytes);
        }
        // Null means neither the GIF path nor the bitmap path produced a result.
        return result != null ? new b_2(result) : null;
    }

    private a_2 decodeData(com.bumptech.glide.load.c.g source, int width, int height, byte[] bytes) throws IOException {
        final a_2 result;
        // Only a source with a stream gets header sniffing. Otherwise the bitmap decoder receives
        // the source unchanged.
        if (source.a() != null) {
            result = decodeStream(source, width, height, bytes);
        } else {
            result = decodeBitmap(source, width, height);
        }
        return result;
    }

    @SuppressWarnings("resource")
    private a_2 decodeGif(InputStream is, int width, int height) throws IOException {
        // A null result here makes decodeStream fall back to bitmap decoding.
        final l<com.bumptech.glide.load.resource.c.b_2> gifResource = gifDecoder.a(is, width, height);
        final a_2 result;
        if (gifResource != null) {
            final com.bumptech.glide.load.resource.c.b_2 gifDrawable = gifResource.b();
            if (gifDrawable.e() > 1) {
                // More than one frame.
                result = new a_2(null, gifResource);
            } else {
                // Only one frame, so treat it just like a bitmap resource.
                final l<Bitmap> bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(gifDrawable.b(), bitmapPool);
                result = new a_2(bitmapResource, null);
            }
        } else {
            result = null;
        }
        return result;
    }

    private a_2 decodeBitmap(com.bumptech.glide.load.c.g source, int width, int height) throws IOException {
        final l<Bitmap> bitmapResource = bitmapDecoder.a(source, width, height);
        return bitmapResource != null ? new a_2(bitmapResource, null) : null;
    }

    @SuppressWarnings("resource")
    private a_2 decodeStream(com.bumptech.glide.load.c.g source, int width, int height, byte[] bytes) throws IOException {
        InputStream bis = streamFactory.wrap(source.a(), bytes);
        // The mark must be set before the header is read so that reset() can rewind. If the header
        // read goes past 2048 bytes, reset may fail.
        bis.mark(2048);
        final a_2 result;
        ImageHeaderParser.ImageType type = headerParser.getImageType(bis);
        // Rewinds so the chosen decoder reads from the first byte, not from where header parsing
        // stopped.
        bis.reset();
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGif(bis, width, height);
        } else {
            result = null;
        }
        // Non-GIF types and GIFs the GIF decoder rejects both end up here. The wrapped stream is
        // used with source.b() kept.
        return result != null ? result : decodeBitmap(new com.bumptech.glide.load.c.g(bis, source.b()), width, height);
    }

    @Override
    public String a() {
        // Built once and cached. It joins both decoder ids, so changing either decoder changes
        // this id.
        if (id == null) {
            id = gifDecoder.a() + bitmapDecoder.a();
        }
        return id;
    }

    static class BufferedStreamFactory {
        public InputStream wrap(InputStream is, byte[] buffer) {
            return new n(is, buffer);
        }
    }

    static class HeaderParser {
        public ImageHeaderParser.ImageType getImageType(InputStream is) throws IOException {
            final ImageHeaderParser parser = new ImageHeaderParser(is);
            return parser.b();
        }
    }
}
