package listener;

/**
 * The "add" tile of the OCR image grid was tapped.
 */
public interface AddClickListener {
    void onAddClick();
}
