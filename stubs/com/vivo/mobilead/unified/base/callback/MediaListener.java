// Stand-in for the vivo ad SDK's video media listener (com.vivo.mobilead.unified.base.callback.MediaListener); the proxies only pass it on.
package com.vivo.mobilead.unified.base.callback;

public interface MediaListener {
}
