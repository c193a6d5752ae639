// Stand-in for GDT's self-rendered native loader com.qq.e.ads.nativ.NativeUnifiedAD: answers on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String unitId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String unitId, NativeADUnifiedListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdError error = StubControl.error();
        // The list always holds exactly count ads, while the real loader may answer with fewer.
        StubControl.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeUnifiedADData(unitId));
            }
            listener.onADLoaded(list);
        });
    }
}
