/*
 * Keeps a shared map from item ID to conversion state, reached through a lazily created singleton.
 * markComplete only overwrites the state of an ID already in the map and never adds one, so an
 * unknown ID stays absent. Null IDs are ignored, and exceptions are logged rather than thrown.
 */
package app.cache;

import app.config.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class ConvertStateTracker {
    public enum ConvertState {
        COMPLETE,
        CONVERTING,
        NONE
    }

    private static ConvertStateTracker instance;
    private ConcurrentHashMap<String, ConvertState> states = new ConcurrentHashMap<>();
    private ConvertState currentState = ConvertState.NONE;

    public static ConvertStateTracker getInstance(){
        if(instance == null){
            instance = new ConvertStateTracker();
        }

        return instance;
    }

    /**
     * 변환 완료 처리
     * @param _itemId 아이템 고유 ID
     */
    public void markComplete(String _itemId){
        if(_itemId == null){
            return;
        }

        try{
            // The containsKey guard is why unknown IDs are skipped. Remove-then-put leaves the
            // same result as a plain put of COMPLETE.
            if(states != null && states.containsKey(_itemId)){
                states.remove(_itemId);
                states.put(_itemId, ConvertState.COMPLETE);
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
