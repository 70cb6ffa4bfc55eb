/*
 * Static, mutable region lists that start empty until something fills them, plus a lookup of the
 * stored region code in the settings file.
 */
package app.core;

import com.ralredor.fasttv.entity.RegionEntity;

import java.util.ArrayList;
import java.util.List;

/** The regions of assets/areas (loaded by LiveActivity.loadAreas) and the device's region. */
public class RegionUtils {

    public static List<RegionEntity> regions = new ArrayList<>();
    public static List<String> areaNames = new ArrayList<>();

    /** The device's region code (setting "region_code", written by the IP-info sync), "" when unknown. */
    public static String getRegionCode() {
        // Reads the shared Settings file, so Settings must already be usable when this is called.
        return Settings.instance.prefsStore.preferences.getString("region_code", "");
    }
}
