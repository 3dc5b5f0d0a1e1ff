package com.mivara.dancelog.base;

/**
 * List screen whose list does not sit in the content layout (e.g. inside a drop-down menu): the
 * subclass inflates the list views itself and registers them with setView(recycler, refresh,
 * empty). Paging, refresh and completeLoad work as in BaseRecyclerListActivity.
 */
public class BasePageActivity extends BaseRecyclerListActivity {

    /** The content layout holds no list; it is registered later through setView. */
    @Override
    protected void findListViews() {
    }
}
