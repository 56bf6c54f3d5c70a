package com.milavel.north.Interface;

/** Told when the reader is paged past its first or last page. */
public interface LoadPageListener {
    /**
     * Called for a page turn before the first page.
     */
    void PageLeftRefresh();

    /**
     * Called for a page turn past the last page.
     */
    void PageRightRefresh();
}
