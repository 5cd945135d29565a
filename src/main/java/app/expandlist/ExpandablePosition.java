/*
 * Describes one row of the expandable list: its group, child index, flat position and view type,
 * which positionToState sets to 1 for a header and 2 for a child. Instances come only from obtain
 * because the constructor is private. obtain takes an instance from a small synchronized pool when
 * the pool holds any, and otherwise allocates a new one.
 */
package app.expandlist;

import java.util.ArrayList;
import java.util.List;

public class ExpandablePosition {

    private static List<ExpandablePosition> pool = new ArrayList<>(5);
    public int childPosition;
    public int expandPosition;
    public int groupPosition;
    public int viewType;

    /**
     * Removal happens under the pool's lock, so concurrent callers never take the same instance. A
     * reused object is zeroed before obtain overwrites every field.
     */
    private static ExpandablePosition acquire() {
        ExpandablePosition obj;
        synchronized (pool) {
            if (pool.size() > 0) {
                obj = pool.remove(0);
                obj.reset();
            } else {
                obj = new ExpandablePosition();
            }
        }
        return obj;
    }

    public static ExpandablePosition obtain(int viewType, int groupPosition, int childPosition, int flatListPosition) {
        ExpandablePosition pos = acquire();
        pos.viewType = viewType;
        pos.groupPosition = groupPosition;
        pos.childPosition = childPosition;
        pos.expandPosition = flatListPosition;
        return pos;
    }

    private void reset() {
        this.groupPosition = 0;
        this.childPosition = 0;
        this.expandPosition = 0;
        this.viewType = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExpandablePosition other = (ExpandablePosition) o;
        if (this.groupPosition != other.groupPosition) {
            return false;
        }
        if (this.childPosition != other.childPosition) {
            return false;
        }
        if (this.expandPosition != other.expandPosition) {
            return false;
        }
        if (this.viewType != other.viewType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31, so positions that equals treats as equal hash
        // equally. Large values simply wrap around in int arithmetic.
        return (((((this.groupPosition * 31) + this.childPosition) * 31) + this.expandPosition) * 31) + this.viewType;
    }

    @Override
    public String toString() {
        // Any view type other than 1 prints as CHILD.
        return "NoticeExpandableListPosition {" + " Group Position=" + groupPosition +
                " Child Position=" + childPosition +
                " Expand Position=" + expandPosition +
                " View Type=" + (viewType == 1 ? "GROUP" : "CHILD") +
                " }";
    }

    private ExpandablePosition() {}
}
