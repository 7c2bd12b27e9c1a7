package com.dorvatra.apk2xpk;

public final class R {
  public static final class color {
    public static final int primary = 0x7f010002;
    public static final int on_surface = 0x7f010000;
    public static final int on_surface_variant = 0x7f010001;
  }

  public static final class drawable {
    public static final int ic_settings = 0x7f020007;
    public static final int ic_swap = 0x7f020008;
    public static final int ic_history = 0x7f020004;
    public static final int ic_folder = 0x7f020003;
    public static final int ic_save = 0x7f020006;
    public static final int ic_delete = 0x7f020000;
    public static final int ic_done = 0x7f020001;
    public static final int ic_error = 0x7f020002;
    public static final int ic_next = 0x7f020005;
  }

  public static final class string {
    public static final int app_name = 0x7f040000;
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f030000;
  }

  public static final class style {
    public static final int AppTheme = 0x7f050000;
  }
}
