package callback;

import android.net.Uri;

/**
 * An image picked from the gallery on the capture screen: a file Uri of the picked image and the
 * time it was picked ("yyyy-MM-dd HH:mm:ss").
 */
public interface ResultListener {
    void onResult(Uri uri, String takeDate);
}
