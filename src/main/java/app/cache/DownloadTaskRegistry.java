/*
 * Holds download tasks keyed by item ID in a concurrent map behind a lazily created singleton, so
 * that tasks can be cancelled by ID later. addTask registers a task, skipping the ID "-1".
 * removeTask drops an entry, and cancelTask and cancelAll call cancel(true) on stored tasks.
 * Cancelling leaves the entry in the map, so removeTask has to be called separately to release it.
 * Failures inside the try blocks are logged, not thrown.
 */
package app.cache;

import app.config.Logger;
import app.download.SignedFileDownloader;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 다운로드 태스크 보관소
 */
public class DownloadTaskRegistry {
    private static DownloadTaskRegistry instance;
    private ConcurrentHashMap<String, SignedFileDownloader.DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownloadTaskRegistry getInstance() {
        if(instance == null) {
            instance = new DownloadTaskRegistry();
        }

        return instance;
    }

    public void removeTask(String _itemId){
        try{
            // Removing an ID that is not present does nothing. ConcurrentHashMap.containsKey
            // throws NullPointerException on a null key, and the catch below logs it.
            if(tasks.containsKey(_itemId)){
                tasks.remove(_itemId);
            }
        }
        catch (NullPointerException e){
            Logger.info("NullPointerException");
        }
        catch (Exception e){
            Logger.info("Exception");
        }
    }

    public void addTask(String _itemId, SignedFileDownloader.DownloadTask _task){
        // Tasks with the ID "-1" are never stored, so cancelTask("-1") finds nothing. A null ID
        // throws here, because this check sits outside the try block.
        if(_itemId.equals("-1")){
            return;
        }
        try{
            // ConcurrentHashMap rejects a null task with NullPointerException, so a null task is
            // logged and not stored. A second put for the same ID replaces the earlier task.
            tasks.put(_itemId, _task);
        }
        catch (NullPointerException e){
            Logger.info("NullPointerException");
        }
        catch (Exception e){
            Logger.info("Exception");
        }
    }

    public void cancelAll(){
        if(tasks == null){
            return;
        }
        try{
            Set<String> keys = tasks.keySet();

            // Iterating a ConcurrentHashMap key view is weakly consistent, so tasks added or
            // removed during the loop do not throw ConcurrentModificationException. Cancelled
            // tasks remain in the map.
            for(String key : keys){
                SignedFileDownloader.DownloadTask task = tasks.get(key);
                if(task != null){
                    task.cancel(true);
                }
            }
        }
        catch (NullPointerException e){
            Logger.info("NullPointerException");
        }
        catch (Exception e){
            Logger.info("Exception");
        }
    }

    public void cancelTask(String _itemId){
        if(tasks == null){
            return;
        }
        try{
            if(tasks.containsKey(_itemId)){
                // A stored null value is impossible in ConcurrentHashMap. The entry is kept after
                // cancelling.
                tasks.get(_itemId).cancel(true);
            }
        }
        catch (NullPointerException e){
            Logger.info("NullPointerException");
        }
        catch (Exception e){
            Logger.info("Exception");
        }
    }
}
