// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library), which no registry serves here: a list row that is either a section header or an item t.
package com.chad.library.adapter.base.entity;

/**
 * Unlike the library's, not abstract and not a MultiItemEntity.
 */
public class SectionMultiEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
