// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.entity): the ADX config, read from the JSON document
// {"data": {...}} that the base URL names. Each part keeps its JSON object; typed getters serve the union code.
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdSetting {
    private final Data data;

    public AdSetting(JSONObject root) {
        JSONObject json = root.optJSONObject("data");
        data = new Data(json == null ? new JSONObject() : json);
    }

    public Data getData() {
        return data;
    }

    /** A mutable copy of a JSON string array, or null when there is none. */
    public static List<String> strings(JSONArray array) {
        if (array == null) return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    public static class Data {
        private final JSONObject json;

        Data(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }

        /** The setting of one ad slot ("as" entry with that "id"); an empty one when the document has none. */
        public As getAs(long slotId) {
            JSONArray array = json.optJSONArray("as");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject as = array.optJSONObject(i);
                if (as != null && as.optLong("id") == slotId) return new As(as);
            }
            return new As(new JSONObject());
        }

        public As.Brc getBrc() {
            JSONObject brc = json.optJSONObject("brc");
            return brc == null ? null : new As.Brc(brc);
        }

        public static class As {
            private final JSONObject json;

            As(JSONObject json) {
                this.json = json;
            }

            public JSONObject getJson() {
                return json;
            }

            public Wf getWf() {
                JSONObject wf = json.optJSONObject("wf");
                return new Wf(wf == null ? new JSONObject() : wf);
            }

            /** The ADX (Liquid) ads the slot answers with. */
            public List<JSONObject> getAds() {
                List<JSONObject> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("ads");
                for (int i = 0; array != null && i < array.length(); i++) {
                    if (array.optJSONObject(i) != null) list.add(array.optJSONObject(i));
                }
                return list;
            }

            /** Waterfall: "so" layers in order, "bso" bidding sources. */
            public static class Wf {
                private final JSONObject json;

                Wf(JSONObject json) {
                    this.json = json;
                }

                /** A new mutable list on each call (the waterfalls consume it). */
                public List<So> getSo() {
                    List<So> list = new ArrayList<>();
                    JSONArray array = json.optJSONArray("so");
                    for (int i = 0; array != null && i < array.length(); i++) list.add(new So(array.optJSONObject(i)));
                    return list;
                }

                public List<Bso> getBso() {
                    List<Bso> list = new ArrayList<>();
                    JSONArray array = json.optJSONArray("bso");
                    for (int i = 0; array != null && i < array.length(); i++) list.add(new Bso(array.optJSONObject(i)));
                    return list;
                }

                /** One waterfall layer: network id, unit id (si), position, valid time, cpm, slot type, placement, kind. */
                public static class So {
                    private final JSONObject json;

                    So(JSONObject json) {
                        this.json = json;
                    }

                    public String getId() {
                        return json.optString("id");
                    }

                    public String getSi() {
                        return json.optString("si");
                    }

                    public int getPos() {
                        return json.optInt("pos");
                    }

                    public String getVt() {
                        return json.optString("vt");
                    }

                    public String getCpm() {
                        return json.optString("cpm", "0");
                    }

                    public int getSt() {
                        return json.optInt("st");
                    }

                    public String getPi() {
                        return json.optString("pi");
                    }

                    public String getVat() {
                        return json.optString("vat");
                    }

                    public String getRpm() {
                        return json.optString("rpm");
                    }
                }

                /** One bidding source. */
                public static class Bso {
                    private final JSONObject json;

                    Bso(JSONObject json) {
                        this.json = json;
                    }

                    public String getId() {
                        return json.optString("id");
                    }

                    public String getSi() {
                        return json.optString("si");
                    }

                    public String getVt() {
                        return json.optString("vt");
                    }

                    public String getVat() {
                        return json.optString("vat");
                    }
                }
            }

            /** Bidding request control: timer bounds in seconds (bst..bbt, less brt), max rounds bmc, bidding slot sid. */
            public static class Brc {
                private final JSONObject json;

                Brc(JSONObject json) {
                    this.json = json;
                }

                public int getBbt() {
                    return json.optInt("bbt");
                }

                public int getBst() {
                    return json.optInt("bst");
                }

                public int getBrt() {
                    return json.optInt("brt");
                }

                public int getBmc() {
                    return json.optInt("bmc");
                }

                public long getSid() {
                    return json.optLong("sid");
                }
            }
        }
    }
}
