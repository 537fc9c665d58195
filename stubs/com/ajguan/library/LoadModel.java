// Replaces EasyRefreshLayout's LoadModel (com.ajguan.library): the load-more mode; only NONE is used.
package com.ajguan.library;

public enum LoadModel {
    NONE
}
