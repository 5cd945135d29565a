/*
 * A Glide resource that wraps a byte array. Its size is the array length in bytes, get returns the
 * same array every time, and recycle releases nothing.
 */
package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class BytesResource implements Resource<byte[]> {

    private final byte[] data;

    /**
     * Constructor accepts data to wrap
     *
     * @param data to wrap
     */
    public BytesResource(@NonNull byte[] data) {
        // A null array fails here at construction, so getSize and get never see null.
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public void recycle() {
        //do nothing
    }
}
