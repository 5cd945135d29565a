package model

/**
 * One result of a data.search.ItemSearcher. Nothing in the tree implements the searcher or reads
 * a result yet, so it carries no members.
 */
class SearchItem
