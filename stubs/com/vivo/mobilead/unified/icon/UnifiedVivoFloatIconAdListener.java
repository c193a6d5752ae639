// Stand-in for the vivo ad SDK's float icon ad listener (com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.icon;

public interface UnifiedVivoFloatIconAdListener {
}
