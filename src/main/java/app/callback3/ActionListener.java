/*
 * Callback contract for item operations: saving text or a file, an item change carrying an int
 * value, cancellation, opening a folder, and renaming with a preview name.
 */
package app.callback3;

import java.io.File;

public interface ActionListener {
    void onSaved(boolean isAttached, String itemId, String path, String name, String url, String message);
    void onFileSaved(boolean isAttached, String itemId, String name, File file);
    void onItemChanged(String itemId, String name, int dataValue);
    void onCancelled();
    void onFolderOpened(String itemId, String name);
    void onRenamed(String itemId, String name, String previewName);
}
