package picker

/**
 * Tap on a cell of the gallery picker grid (GalleryPickerActivity toggles its check state).
 */
interface MediaPickerItemClickListener {
    fun onItemClick(position: Int)
}
