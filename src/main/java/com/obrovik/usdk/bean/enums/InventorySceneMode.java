package com.obrovik.usdk.bean.enums;

/**
 * UHF tag inventory scene mode enumeration. Defines preset configuration modes for different use
 * cases, balancing read speed, power consumption, and reading reliability.
 */
public enum InventorySceneMode {

  /**
   * Battery Life mode: Optimized for power saving.
   */
  BATTERY_LIFE(0),

  /**
   * Full Inventory mode: Focuses on inventory speed.
   */
  FULL_INVENTORY(1),

  /**
   * Repeat Read mode: Optimized for repeated reading.
   */
  REPEAT_READ(2),

  /**
   * Balanced Performance mode: Balances speed and stability.
   */
  BALANCED_PERFORMANCE(3),

  /**
   * Cycle Count mode: Optimized for cycle counting.
   */
  CYCLE_COUNT(4),

  /**
   * Max Range mode: Optimized for maximum recognition distance.
   */
  MAX_RANGE(5),

  /**
   * Custom Mode: Uses user-customized parameters instead of a preset configuration.
   */
  CUSTOM_MODE(6);

  /**
   * This is the raw number mapped back by fromValue. It is kept apart from ordinal() so that
   * reordering the constants does not change it.
   */
  private final int value;

  /**
   * Constructor to associate each enum constant with its corresponding integer value.
   *
   * @param value Integer value of the scene mode, ranging from 0 to 6 as fixed values.
   */
  InventorySceneMode(int value) {
    this.value = value;
  }

  /**
   * Converts an integer value back to the corresponding {@link InventorySceneMode} enum
   * constant. Returns {@code null} if no matching value is found.
   *
   * @param value Integer value of the scene mode (0 to 6)
   * @return Matching {@link InventorySceneMode} enum constant, or {@code null} for invalid
   * values
   */
  public static InventorySceneMode fromValue(int value) {
    // This returns null for anything outside 0 to 6, so callers must check before using the
    // result.
    for (InventorySceneMode mode : InventorySceneMode.values()) {
      if (mode.value == value) {
        return mode;
      }
    }
    return null; // Invalid/undefined value
  }

  /**
   * Returns the integer value of the scene mode.
   *
   * @return Integer value of the current enum constant (0-6)
   */
  public int getValue() {
    return value;
  }
}
