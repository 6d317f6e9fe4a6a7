package li.netcat.catdoc

/**
 * Anchor class used to load CatDoc resources.
 */
class CatDocExtensions
