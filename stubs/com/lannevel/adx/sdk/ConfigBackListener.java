// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): told when the ADX config document has been read.
package com.lannevel.adx.sdk;

public interface ConfigBackListener {
    void onConfigBack(boolean success);
}
