package gallery;

/**
 * One entry of the legacy gallery list: a media folder (bucket) or, when mainDirectory is set
 * ("IMAGE" or "VIDEO"), the whole library.
 */
public class ImageDirectory {
    public String name;
    public String mainDirectory;
    public int itemCount;
    public String thumbnailPath;
}
