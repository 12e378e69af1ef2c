package com.melvitra.android.library.cloudmessaging;

public final class R {

  private R() {}

  @SuppressWarnings("unused")
  public static final class xml {

    public static final int network_security_config = 2131951616;

    private xml() {}

  }

  @SuppressWarnings("unused")
  public static final class string {

    public static final int app_name = 2131755065;
    public static final int common_google_play_services_unknown_issue = 2131755138;

    private string() {}

  }

  @SuppressWarnings("unused")
  public static final class raw {
    public static final int mobile_agreements_ca_der = 2131689472;

    public static final int mobile_agreements_ca_pem = 2131689473;
    public static final int wildcard_melvitra_der = 2131689475;
    private raw() {}

  }

  @SuppressWarnings("unused")
  public static final class integer {
    public static final int google_play_services_version = 2131296264;
    private integer() {}

  }
}
