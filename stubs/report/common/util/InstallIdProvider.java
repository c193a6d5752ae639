// Stand-in for the in-house report.common.util module (no public artifact): an id made once per install
// and kept in preferences.
package report.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstallIdProvider {
    public static synchronized String getInstallId() {
        SpUtil.ensureInitialized();
        SharedPreferences prefs = SpUtil.context.getSharedPreferences("report_install", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
