package model;

/**
 * One row of the local file explorer: a file or folder on the device ("..", the way up, is a
 * folder row without a path).
 */
public class FileItem {
    public String name;
    public String path;
    /** Byte count as a decimal string; unset for folders. */
    public String size;
    public String date;
    public boolean isDirectory;
    public boolean selected;
}
