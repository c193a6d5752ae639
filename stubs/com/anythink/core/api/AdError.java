// Stand-in for AnyThink's com.anythink.core.api.AdError: an error code and its full text.
package com.anythink.core.api;

public class AdError {
    private final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "],desc[" + desc + "]";
    }
}
