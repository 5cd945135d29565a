package notice;

/**
 * Told by NoticeExpandController when a group opens or closes: the flat position of its first
 * child row and the number of child rows shown or hidden.
 */
public interface ExpandListener {
    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}
