/* Stand-in for the Kwai monitor (Turbo) SDK's OAIDProxy: the app hands over the OAID. */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
