/*
 * Ordered list of NamedValue entries, where add appends and returns the new entry's position,
 * which callers keep so they can fetch it later with get.
 */
package app.form;

import java.util.ArrayList;

public class FieldList {
    //
    // Fields
    //
    protected ArrayList<NamedValue> items = new ArrayList<>();

    //
    // Methods
    //
    public int add(NamedValue item) {
        int index = this.items.size();
        this.items.add(index, item);
        return index;
    }

    public NamedValue get(int index) {
        return this.items.get(index) ;
    }
}
