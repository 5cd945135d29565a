/*
 * Callback through which the album list reports a tapped album's id and name.
 */
package album.ui

interface AlbumClickListener {
    fun onAlbumClick(albumId: String, albumName: String)
}
