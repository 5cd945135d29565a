/*
 * Defines a lookup that turns a SearchQuery into a nullable item list.
 */
package data.search

import model.SearchItem
import query.SearchQuery

interface ItemSearcher {
    fun findItems(query: SearchQuery): List<SearchItem>?
}
