package listener;

/**
 * An image of the OCR image grid was tapped, at this position of the adapter's list.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
