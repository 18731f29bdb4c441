/*
 * Decodes an ImageVideoWrapper into a GifBitmapWrapper that holds either an animated GIF resource
 * or a single Bitmap resource. decode borrows a scratch byte array from ByteArrayPool and hands it
 * down through decodeData. When the source has a stream, decodeStream buffers it with that array,
 * peeks at the header, then rewinds. It tries the GIF decoder for GIF headers and falls back to
 * the bitmap decoder. Sources without a stream go straight to the bitmap decoder.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an {@link GifBitmapWrapper} from a {@link ImageVideoWrapper}, as a GIF when the stream header
 * says so and as a bitmap otherwise.
 */
public class GifBitmapWrapperDecoder implements
        ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Shared by every instance built through the public constructor.
     */
    private static final HeaderParser defaultHeaderParser = new HeaderParser();
    private static final BufferedStreamFactory defaultStreamFactory = new BufferedStreamFactory();

    private final BitmapPool bitmapPool;
    private final BufferedStreamFactory streamFactory;
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
    private final HeaderParser headerParser;
    /**
     * Cached result of getId, built lazily on first call.
     */
    private String id;

    public GifBitmapWrapperDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
                                   ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, defaultHeaderParser, defaultStreamFactory);
    }

    /**
     * Lets a caller supply its own header parser and stream factory in place of the static
     * defaults.
     */
    GifBitmapWrapperDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
                            ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool,
                            HeaderParser headerParser, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.headerParser = headerParser;
        this.streamFactory = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        GifBitmapWrapper result = null;
        // The borrowed array becomes the buffer of the wrapped stream in decodeStream.
        com.bumptech.glide.util.ByteArrayPool pool = com.bumptech.glide.util.ByteArrayPool.get();
        byte[] tempBytes = pool.getBytes();
        try {
            result = decodeData(source, width, height, tempBytes);
        } finally {
            pool.releaseBytes(tempBytes);
        }
        // A null result from either decoder becomes a null resource rather than an empty wrapper.
        return result != null ? new GifBitmapWrapperResource(result) : null;
    }

    private GifBitmapWrapper decodeData(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        final GifBitmapWrapper result;
        // The stream is preferred whenever present; only a null stream routes to the bitmap
        // decoder with the original source.
        if (source.getStream() != null) {
            result = decodeStream(source, width, height, bytes);
        } else {
            result = decodeBitmap(source, width, height);
        }
        return result;
    }

    @SuppressWarnings("resource")
    private GifBitmapWrapper decodeGif(InputStream is, int width, int height) throws IOException {
        final Resource<GifDrawable> gifResource = gifDecoder.decode(is, width, height);
        final GifBitmapWrapper result;
        if (gifResource != null) {
            final GifDrawable gifDrawable = gifResource.get();
            // Frame count decides the shape: 2 or more frames keep the GifDrawable, while exactly
            // 1 frame is unwrapped into a plain bitmap.
            if (gifDrawable.getFrameCount() > 1) {
                // More than one frame.
                result = new GifBitmapWrapper(null, gifResource);
            } else {
                // Only one frame, so treat it just like a bitmap resource.
                final Resource<Bitmap> bitmapResource = new com.bumptech.glide.load.resource.bitmap.BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
                result = new GifBitmapWrapper(bitmapResource, null);
            }
        } else {
            result = null;
        }
        return result;
    }

    private GifBitmapWrapper decodeBitmap(ImageVideoWrapper source, int width, int height) throws IOException {
        final Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
        return bitmapResource != null ? new GifBitmapWrapper(bitmapResource, null) : null;
    }

    @SuppressWarnings("resource")
    private GifBitmapWrapper decodeStream(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        InputStream bis = streamFactory.wrap(source.getStream(), bytes);
        // Marks the start so the header read below can be undone; the limit of 2048 bytes bounds
        // how far the parser may read before reset is still expected to work.
        bis.mark(2048);
        final GifBitmapWrapper result;
        ImageHeaderParser.ImageType type = headerParser.getImageType(bis);
        // Rewinds to the marked start so whichever decoder runs next sees the full stream, header
        // included.
        bis.reset();
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGif(bis, width, height);
        } else {
            result = null;
        }
        // Non-GIF types and GIFs the GIF decoder rejects both end up here. The wrapped stream is
        // used with source.getFileDescriptor() kept.
        return result != null ? result : decodeBitmap(new ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
    }

    @Override
    public String getId() {
        if (id == null) {
            // Concatenates the two decoders' ids, so the id changes if either decoder's id does.
            id = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return id;
    }

    /**
     * Wraps a raw stream in a RecyclableBufferedInputStream backed by the caller's buffer, which
     * is what makes mark and reset usable on it.
     */
    static class BufferedStreamFactory {
        public InputStream wrap(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }

    /**
     * Builds a fresh ImageHeaderParser over the stream and returns the type it detects; the read
     * advances the stream, hence the reset in decodeStream.
     */
    static class HeaderParser {
        public ImageHeaderParser.ImageType getImageType(InputStream is) throws IOException {
            final ImageHeaderParser parser = new ImageHeaderParser(is);
            return parser.getType();
        }
    }
}
