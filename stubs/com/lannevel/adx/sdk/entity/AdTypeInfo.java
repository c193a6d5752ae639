// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.entity): what a bidding request asks for.
package com.lannevel.adx.sdk.entity;

public class AdTypeInfo {
    private int st;
    private String unitId;
    private String valid_time;
    private String source;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
