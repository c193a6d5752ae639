// Stand-in for Baidu's com.baidu.mobads.sdk.api.BDDialogParams: download dialog settings.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
    public final int dlDialogType, dlDialogAnimStyle;

    private BDDialogParams(Builder b) {
        dlDialogType = b.dlDialogType;
        dlDialogAnimStyle = b.dlDialogAnimStyle;
    }

    public static class Builder {
        private int dlDialogType, dlDialogAnimStyle;

        public Builder setDlDialogType(int type) {
            dlDialogType = type;
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            dlDialogAnimStyle = style;
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams(this);
        }
    }
}
