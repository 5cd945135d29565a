/*
 * Enumerates six list categories: main, share, favorite, latest, archive and waste.
 */
package com.jalvenix.android.wedrive.storage.model

enum class ListType {
    MAIN, SHARE, FAVORITE, LATEST, ARCHIVE, WASTE
}
