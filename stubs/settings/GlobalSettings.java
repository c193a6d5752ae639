// Stand-in for the in-house settings module (no public artifact): process-wide settings.
package settings;

public class GlobalSettings {
    public static String userId;
}
