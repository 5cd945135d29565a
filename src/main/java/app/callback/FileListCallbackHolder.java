package app.callback;

/**
 * Set by a storage screen so that DZStorageActivity can ask it to reload its list after a change.
 */
public interface FileListCallbackHolder {
    void notifyChanged();
}
