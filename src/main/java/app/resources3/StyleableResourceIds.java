/*
 * Groups integer constants: two mode values, 0 and 1, and seven state values numbered 0 through 6,
 * plus two int arrays of two and seven entries.
 */
package app.resources3;

public final class StyleableResourceIds {
  public static final int MODE_DEFAULT = 0;

  public static final int MODE_ALT = 1;

  public static final int STATE_IDLE = 0;

  public static final int STATE_ACTIVE = 1;

  public static final int STATE_PAUSED = 2;

  public static final int STATE_ENDED = 3;

  public static final int STATE_BUFFERING = 4;

  public static final int STATE_ERROR = 5;

  public static final int STATE_RELEASED = 6;

  public static final int[] VIDEO_VIEW_ATTRS = { 2130969133, 2130969499 };

  public static final int[] AD_VIEW_ATTRS = { 16842931, 2130969147, 2130969148, 2130969149, 2130969194, 2130969203, 2130969204 };
}
