package com.frxxz.zyldq;

import android.app.Activity;
import android.view.ViewGroup;

import com.galbetec.PluginSwitch;
import com.galbetec.plugin.RewardVideoAdProxy;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;

import org.cocos2dx.zyldq.bcgfbh7.Akuwzxb49Activity;
import org.cocos2dx.zyldq.bcgfbh7.Azieoi8Activity;
import org.cocos2dx.zyldq.bcgfbh7.Bhsofy24Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: opens each screen and calls each part's front door once.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        for (Class<? extends Activity> screen : new Class[] {
                Akuwzxb49Activity.class, Azieoi8Activity.class, Bhsofy24Activity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            ViewGroup content = activity.findViewById(android.R.id.content);
            System.out.println(screen.getSimpleName() + " shows "
                    + content.getChildAt(0).getClass().getSimpleName());
        }
        vivoRewardVideo();
    }

    /** Loads and shows a vivo reward video ad through its proxy (direct path unless -Dgalbetec.plugin=true). */
    private void vivoRewardVideo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StandInPlugin.price = 120;
        RewardVideoAdProxy ad = new RewardVideoAdProxy(activity, new AdParams(), null);
        ad.loadAd();
        ad.showAd(activity);
        System.out.println("vivo reward video (plugin " + PluginSwitch.isEnabled() + "): price " + ad.getPrice()
                + ", plugin got " + StandInPlugin.calls);
    }
}
