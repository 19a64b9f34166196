package com.elrezo.winjoy_c.resources;

/**
 *  Resource ids of the app's resources.
 */
public final class R {

  private R() {}

  public static final class array {
    private array() {}
    public static final int trident_deps = 0x7f030000;
    public static final int trident_modules = 0x7f030001;
  }

  public static final class drawable {
    private drawable() {}
    public static final int app_icon = 0x7f080059;
    public static final int push_icon = 0x7f0800e8;
    public static final int push_icon_144 = 0x7f0800e9;
    public static final int push_icon_192 = 0x7f0800ea;
    public static final int push_icon_36 = 0x7f0800eb;
    public static final int push_icon_48 = 0x7f0800ec;
    public static final int push_icon_72 = 0x7f0800ed;
    public static final int push_icon_96 = 0x7f0800ee;
  }

  public static final class string {
    private string() {}
    public static final int GOOGLE_CLIENT_ID = 0x7f100005;
    public static final int GOOGLE_CLIENT_SECRET = 0x7f100006;
    public static final int default_web_client_id = 0x7f100060;
    public static final int facebook_app_id = 0x7f100064;
    public static final int firebase_database_url = 0x7f100069;
    public static final int gcm_defaultSenderId = 0x7f10006b;
    public static final int gms_app_id = 0x7f10006c;
    public static final int google_api_key = 0x7f10006d;
    public static final int google_app_id = 0x7f10006e;
    public static final int google_crash_reporting_api_key = 0x7f10006f;
    public static final int google_storage_bucket = 0x7f100070;
    public static final int project_id = 0x7f10008d;
  }

  public static final class style {
    private style() {}
    public static final int AppTheme = 0x7f110007;
    public static final int UnityThemeSelector = 0x7f11018c;
    public static final int UnityThemeSelector_Translucent = 0x7f11018d;
  }

  public static final class xml {
    private xml() {}
    public static final int configuration = 0x7f130000;
    public static final int network_security_config = 0x7f130002;
    public static final int nmplugin = 0x7f130003;
    public static final int provider_file_paths = 0x7f130004;
  }
}
