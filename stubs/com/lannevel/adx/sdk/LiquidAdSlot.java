// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX request; the slot id picks the config entry,
// the other values travel with the request.
package com.lannevel.adx.sdk;

import java.util.HashMap;
import java.util.Map;

public class LiquidAdSlot {
    private long slotId;
    private final Map<String, Object> params = new HashMap<>();

    public long getSlotId() {
        return slotId;
    }

    public void setCache_time(String v) { params.put("cache_time", v); }
    public void setCpm(String v) { params.put("cpm", v); }
    public void setRpm(String v) { params.put("rpm", v); }
    public void setWf_sort(String v) { params.put("wf_sort", v); }
    public void setValid_time(String v) { params.put("valid_time", v); }
    public void setWf_switch(String v) { params.put("wf_switch", v); }
    public void setSource(String v) { params.put("source", v); }
    public void setIs_fs(String v) { params.put("is_fs", v); }
    public void setIs_force(boolean v) { params.put("is_force", v); }
    public void setUnitId(String v) { params.put("unit_id", v); }
    public void setRty_cn(int v) { params.put("rty_cn", v); }
    public void setStartFetchTime(long v) { params.put("start_fetch_time", v); }
    public void setReq_count(int v) { params.put("req_count", v); }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.params.put("app_info", appInfo);
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.params.put("web_info", webInfo);
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.params.put("plugin", plugin);
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.params.put("orientation", orientation);
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
