/*
 * Keeps one insertion-ordered map of transfer id to status per type in a single shared instance.
 * Each map is created the first time any method touches its type. Every public method synchronizes
 * on that instance, since the maps themselves are not thread-safe.
 */
package app.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of the queued transfers by type ("UPLOAD" / "DOWNLOAD") and transfer id.
 */
public class TransferTaskManager {

    public enum TransferStatus { WAITING, TRANSMITTING, COMPLETE, FAIL }

    private static TransferTaskManager instance;
    private final Map<String, LinkedHashMap<String, TransferStatus>> tasks = new HashMap<>();

    public static synchronized TransferTaskManager getInstance() {
        if (instance == null) {
            instance = new TransferTaskManager();
        }
        return instance;
    }

    private LinkedHashMap<String, TransferStatus> of(String type) {
        // Even removeTask or clearTasks on a new type leaves an empty map for it.
        LinkedHashMap<String, TransferStatus> map = tasks.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            tasks.put(type, map);
        }
        return map;
    }

    public synchronized void addTask(String type, String id) {
        // Re-adding an existing id resets it to WAITING but keeps its original place in the order.
        of(type).put(id, TransferStatus.WAITING);
    }

    public synchronized void setStatus(String type, String id, TransferStatus status) {
        of(type).put(id, status);
    }

    public synchronized void removeTask(String type, String id) {
        of(type).remove(id);
    }

    public synchronized void clearTasks(String type) {
        of(type).clear();
    }

    /**
     * The ids of the transfers of that type still waiting or transmitting; finished ones stay out.
     */
    public synchronized ArrayList<String> getTags(String type) {
        // The result is a new list in the order ids were first added, so callers can keep it while
        // the maps change.
        ArrayList<String> tags = new ArrayList<>();
        for (Map.Entry<String, TransferStatus> task : of(type).entrySet()) {
            if (task.getValue() == TransferStatus.WAITING || task.getValue() == TransferStatus.TRANSMITTING) {
                tags.add(task.getKey());
            }
        }
        return tags;
    }
}
