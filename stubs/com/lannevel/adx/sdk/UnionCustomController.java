// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): app-supplied hook told when a network's init ends.
package com.lannevel.adx.sdk;

public interface UnionCustomController {
    void onInitEnd(String sdk);
}
