// Replaces BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: an item that tells its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
