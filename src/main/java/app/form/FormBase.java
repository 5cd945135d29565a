/*
 * Base for request forms. init stores the context and creates a fresh, empty name-to-value map,
 * which subclass setters fill. Because init creates the map, it must run before any setter, and
 * calling it again drops earlier values. getValues logs that map through DebugLog and then returns
 * the same instance.
 */
package app.form;

import android.content.Context;

import debug.DebugLog;
import app.model.BaseModel;

import java.util.HashMap;

public class FormBase extends BaseModel {
    //
    // Fields
    //
    protected Context context;
    protected FieldList fieldList;
    protected HashMap<String, Object> values;
    protected int index = 0;

    //
    // Getters
    //
    public HashMap<String, Object> getValues() {
        DebugLog.dump(context, this.values);

        return this.values;
    }

    //
    // Methods
    //
    public void init(Context context) throws Exception {
        this.context = context;
        this.values = new HashMap<String, Object>();
    }
}
