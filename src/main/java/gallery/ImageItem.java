package gallery;

/**
 * A photo or video on the device as MediaUtils lists it: its path, size in bytes (as text) and the
 * count it is sorted by; the legacy gallery grid also keeps an id and the selected flag.
 */
public class ImageItem {
    public long id;
    public String path;
    public String fileSize;
    public int count;
    public boolean selected;
}
