package app.search

import com.au.lorsanix.api.model.SearchKeyword
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.api.model.Suggest
import com.au.lorsanix.recommend.model.RecommendOrganization

/**
 * Orders of the search screen's lists, each ascending by the item's order; a null order comes
 * first, as in ShelfOrderComparator.
 */
class SuggestItemOrder : Comparator<Suggest.Item> {
    override fun compare(first: Suggest.Item, second: Suggest.Item) = compareValues(first.order, second.order)
}

class RecommendTagOrder : Comparator<RecommendOrganization.RecommendTags> {
    override fun compare(first: RecommendOrganization.RecommendTags, second: RecommendOrganization.RecommendTags) =
        compareValues(first.order, second.order)
}

class RankingTagOrder : Comparator<Search.Tag> {
    override fun compare(first: Search.Tag, second: Search.Tag) = compareValues(first.order, second.order)
}

class SearchItemOrder : Comparator<SearchKeyword.Item> {
    override fun compare(first: SearchKeyword.Item, second: SearchKeyword.Item) = compareValues(first.order, second.order)
}
