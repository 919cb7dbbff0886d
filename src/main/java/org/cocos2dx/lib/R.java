package org.cocos2dx.lib;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int done = 2131296276;

    public static final int go = 2131296278;

    public static final int next = 2131296283;

    public static final int search = 2131296293;

    public static final int send = 2131296294;
  }
}
