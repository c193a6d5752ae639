// Stand-in for the vivo ad SDK's ad request parameters (com.vivo.mobilead.unified.base.AdParams); the proxies only pass it on.
package com.vivo.mobilead.unified.base;

public class AdParams {
}
