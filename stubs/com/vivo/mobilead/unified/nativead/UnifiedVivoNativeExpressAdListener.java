// Stand-in for the vivo ad SDK's native express ad listener (com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.nativead;

public interface UnifiedVivoNativeExpressAdListener {
}
