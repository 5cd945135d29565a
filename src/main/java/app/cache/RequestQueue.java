package app.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.download.FileUploader;

/**
 * Running uploads by transfer id, and the ids the person cancelled. FileUploader refuses to start
 * an id that is marked cancelled; add clears the mark again (re-transfer).
 */
public class RequestQueue {
    private static RequestQueue instance;
    private final ConcurrentHashMap<String, FileUploader.SignatureUploadTask> tasks = new ConcurrentHashMap<>();
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<>());

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void put(String id, FileUploader.SignatureUploadTask task) {
        if (id != null && task != null) {
            tasks.put(id, task);
        }
    }

    public void removeTask(String id) {
        if (id != null) {
            tasks.remove(id);
        }
    }

    public boolean isCancelled(String id) {
        return id != null && cancelled.contains(id);
    }

    /**
     * Marks the id cancelled and stops its upload if one is running.
     */
    public void cancelTask(String id) {
        if (id == null) {
            return;
        }
        cancelled.add(id);
        FileUploader.SignatureUploadTask task = tasks.remove(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    public void cancelAll() {
        for (String id : tasks.keySet()) {
            cancelTask(id);
        }
    }

    /**
     * Makes the id transferable again.
     */
    public void add(String id) {
        if (id != null) {
            cancelled.remove(id);
        }
    }
}
