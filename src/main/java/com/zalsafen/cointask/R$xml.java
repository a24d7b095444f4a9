/*
 * Six int constants in a final class with a private constructor, read only through static fields;
 * values rise with names in character-code order.
 */
package com.zalsafen.cointask;

public final class R$xml {
  public static final int image_share_filepaths = 2132017154;

  public static final int standalone_badge = 2132017156;

  public static final int standalone_badge_gravity_bottom_end = 2132017157;

  public static final int standalone_badge_gravity_bottom_start = 2132017158;

  public static final int standalone_badge_gravity_top_start = 2132017159;

  public static final int standalone_badge_offset = 2132017160;

  private R$xml() {}
}
