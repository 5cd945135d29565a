package query

/**
 * What a data.search.ItemSearcher is asked to find. Nothing in the tree builds one yet, so it
 * carries no members.
 */
class SearchQuery
