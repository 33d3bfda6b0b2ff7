package bulid;

import com.jaltatix.common.Config;

public class BuildConfig {
    public static final int VersionType = Config.VersionType;
}
