package news

import com.renvolia.templateapp.core.news.NewsItem
import recycler.BaseRecycler

class NewsFeedItemsAdapter(items: List<NewsItem>, onItemClick: ((NewsItem) -> Unit)? = null) :
    BaseRecycler.ItemsAdapter<NewsItem>(items, { it.title }, onItemClick)
