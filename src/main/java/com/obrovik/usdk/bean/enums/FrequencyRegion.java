package com.obrovik.usdk.bean.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a frequency band configuration with channel and step parameters.
 *
 * <p>Channel frequency formula: frequency (MHz) = startFreqMHz + N * stepSizeMHz</p>
 */
public enum FrequencyRegion {
    /**
     * Chinese band 2 configuration
     * <ul>
     *   <li>Channels: 20 (0, 0-19)</li>
     *   <li>Channel spacing: 250 kHz</li>
     *   <li>Start frequency: 920.125 MHz</li>
     *   <li>Step size: 0.250 MHz (250 kHz)</li>
     *   <li>End frequency: 924.875 MHz</li>
     * </ul>
     */
    CHINESE2(1, "Chinese2", 20, 0, 19, 250, 920.125, 0.25D, 924.875D),

    /**
     * US band (FCC)
     * <ul>
     *   <li>Channels: 50 (0, 0-49)</li>
     *   <li>Channel spacing: 500 kHz</li>
     *   <li>Start frequency: 902.75 MHz</li>
     *   <li>Step size: 0.500 MHz (500 kHz)</li>
     *   <li>End frequency: 927.25 MHz</li>
     * </ul>
     */
    US(2, "FCC", 50, 0, 49, 500, 902.75D, 0.5D, 927.25D),

    /**
     * Korean band
     * <ul>
     *   <li>Channels: 6 (0, 0-5)</li>
     *   <li>Channel spacing: 600 kHz</li>
     *   <li>Start frequency: 917.3 MHz</li>
     *   <li>Step size: 0.600 MHz (600 kHz)</li>
     *   <li>End frequency: 920.3 MHz</li>
     * </ul>
     */
    KOREAN(3, "Korean", 6, 0, 5, 600, 917.3D, 0.6D, 920.3D),

	/**
	 * Ukraine has no doc block. Its 7 channels run 868.0 + N * 0.1, so channel 6 is 868.6, the
	 * same as the end frequency given here.
	 */
	UKRAINE(6, "Ukraine", 7, 0, 6, 100, 868, 0.1, 868.6),

    /**
     * Chinese band 1
     * <ul>
     *   <li>Channels: 20 (0, 0-19)</li>
     *   <li>Channel spacing: 250 kHz</li>
     *   <li>Start frequency: 840.125 MHz</li>
     *   <li>Step size: 0.250 MHz (250 kHz)</li>
     *   <li>End frequency: 844.875 MHz</li>
     * </ul>
     */
    CHINESE1(8, "Chinese1", 20, 0, 19, 250, 840.125D, 0.25D, 844.875D),

    /**
     * EU band
     * <ul>
     *   <li>Channels: 4 (0, 0-3)</li>
     *   <li>Channel spacing: 600 kHz</li>
     *   <li>Start frequency: 865.7 MHz</li>
     *   <li>Step size: 0.600 MHz (600 kHz)</li>
     *   <li>End frequency: 867.5 MHz</li>
     * </ul>
     */
    EU(9, "EU(RF1)", 4, 0, 3, 600, 865.7D, 0.6D, 867.5D),

    /**
     * US3 has no doc block. It has 53 channels at 902.0 + N * 0.5, so channel 52 is 928.0, the
     * same as the end frequency given here.
     */
    US3(12, "US3", 53,0, 52,500,902.0D,0.5D,928.0D),

  /**  HK band
  * <ul>
  *   <li>Channels: 10 (0, 0-9)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 920.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 924.75 MHz</li>
  * </ul>
  */
  HK(16, "HK", 10, 0, 9, 500, 920.25D, 0.5D, 924.75D),

  /**  Taiwan band
  * <ul>
  *   <li>Channels: 14 (0, 0-13)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 920.75 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 927.25 MHz</li>
  * </ul>
  */
  Taiwan(17, "Taiwan", 14, 0, 13, 500, 920.75D, 0.5D, 927.25D),

  /**  ETSI_UPPER band
  * <ul>
  *   <li>Channels: 3 (0, 0-2)</li>
  *   <li>Channel spacing: 1200 kHz</li>
  *   <li>Start frequency: 916.3 MHz</li>
  *   <li>Step size: 1.200 MHz (1200 kHz)</li>
  *   <li>End frequency: 918.7 MHz</li>
  * </ul>
  */
  ETSI_UPPER(18, "ETSI UPPER", 3, 0, 2, 1200, 916.3D, 1.2D, 918.7D),

  /** Malaysia band
  * <ul>
  *   <li>Channels: 8 (0, 0-7)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 916.3 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 919.8 MHz</li>
  * </ul>
  */
  MALAYSIA(19, "Malaysia", 8, 0, 7, 500, 916.3D, 0.5D, 919.8D),

  /** Brazil band
  * <ul>
  *   <li>Channels: 35 (0, 0-34)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 902.75 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 927.25 MHz</li>
  * </ul>
  */
  BRAZIL(21, "Brazil", 35, 0, 34, 500, 902.75D, 0.5D, 927.25D),

  /** Thailand band
  * <ul>
  *   <li>Channels: 10 (0, 0-9)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 920.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 924.75 MHz</li>
  * </ul>
  */
  THAILAND(22, "Thailand", 10, 0, 9, 500, 920.25D, 0.5D, 924.75D),


  /** Singapore band
  * <ul>
  *   <li>Channels: 10 (0, 0-9)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 920.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 924.75 MHz</li>
  * </ul>
  */
  SINGAPORE(23, "Singapore", 10, 0, 9, 500, 920.25D, 0.5D, 924.75D),

  /**
  * <ul> Australia
  *   <li>Channels: 10 (0, 0-9)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 920.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 924.75 MHz</li>
  * </ul>
  */
  AUSTRALIA(24, "Australia", 10, 0, 9, 500, 920.25D, 0.5D, 924.75D),

  /**
  * <ul> India
  *   <li>Channels: 4 (0, 0-3)</li>
  *   <li>Channel spacing: 600 kHz</li>
  *   <li>Start frequency: 865.1 MHz</li>
  *   <li>Step size: 0.600 MHz (600 kHz)</li>
  *   <li>End frequency: 866.9 MHz</li>
  * </ul>
  */
  INDIA(25, "India", 4, 0, 3, 600, 865.1D, 0.6D, 866.9D),

  /**
  * <ul> Uruguay
  *   <li>Channels: 23 (0, 0-22)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 865.1 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 876.1 MHz</li>
  * </ul>
  */
  URUGUAY(26, "Uruguay", 23, 0, 22, 500, 865.1D, 0.5D, 876.1D),


  /**
  * <ul> Vietnam
  *   <li>Channels: 8 (0, 0-7)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 918.75 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 922.25 MHz</li>
  * </ul>
  */
  VIETNAM(27,"Vietnam", 8, 0, 7, 500, 918.75D, 0.5D, 922.25D),

  /**
  * <ul> Israel
  *   <li>Channels: 1 </li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 916.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 916.25 MHz</li>
  * </ul>
  */
  ISRAEL(28, "Israel", 1, 0, 0, 500, 916.25D, 0.5D, 916.25D),

  /**
  * <ul> Indonesia
  *   <li>Channels: 4 (0, 0-3)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 917.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 918.75 MHz</li>
  * </ul>
  */
  INDONESIA(29, "Indonesia", 4, 0, 3, 500, 917.25D, 0.5D, 918.75D),

  /**
  * <ul> New Zealand
  *   <li>Channels: 10 (0, 0-9)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 922.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 926.75 MHz</li>
  * </ul>
  */
  NEW_ZEALAND(30, "New Zealand", 10, 0, 9, 500, 922.25D, 0.5D, 926.75D),

  /**
  * <ul> Japan
  *   <li>Channels: 4 (0, 0-3)</li>
  *   <li>Channel spacing: 1200 kHz</li>
  *   <li>Start frequency: 916.8 MHz</li>
  *   <li>Step size: 1.200 MHz (1200 kHz)</li>
  *   <li>End frequency: 920.4 MHz</li>
  * </ul>
  */
  JAPAN(31, "Japan", 4, 0, 3, 1200, 916.8D, 1.2D, 920.4D),


  /**
  * <ul> Peru
  *   <li>Channels: 23 (0, 0-22)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 916.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 927.25 MHz</li>
  * </ul>
  */
  PERU(32, "Peru", 23, 0, 22, 500, 916.25D, 0.5D, 927.25D),

  /**
  * <ul> EU2
  *   <li>Channels: 4 (0, 0-3)</li>
  *   <li>Channel spacing: 1200 kHz</li>
  *   <li>Start frequency: 916.2 MHz</li>
  *   <li>Step size: 1.200 MHz (1200 kHz)</li>
  *   <li>End frequency: 919.8 MHz</li>
  * </ul>
  */
  EU2(33, "EU2(RF2)", 4, 0, 3, 1200, 916.2D, 1.2D, 919.8D),


  /**
  * <ul> South Africa
  *   <li>Channels: 17 (0, 0-16)</li>
  *   <li>Channel spacing: 200 kHz</li>
  *   <li>Start frequency: 915.6 MHz</li>
  *   <li>Step size: 0.200 MHz (200 kHz)</li>
  *   <li>End frequency: 918.8 MHz</li>
  * </ul>
  */
  SOUTH_AFRICA(34, "South Africa", 17, 0, 16, 200, 915.6D, 0.2D, 918.8D),

  /**
  * <ul> Philippines
  *   <li>Channels: 4 (0, 0-3)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 918.25 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 919.75 MHz</li>
  * </ul>
  */
  PHILIPPINES(35, "Philippines", 4, 0, 3, 500, 918.25D, 0.5D, 919.75D),

  /**
  * <ul> fresh band
  *   <li>Channels: 33 (0, 0-32)</li>
  *   <li>Channel spacing: 500 kHz</li>
  *   <li>Start frequency: 879.250 MHz</li>
  *   <li>Step size: 0.500 MHz (500 kHz)</li>
  *   <li>End frequency: 895.25 MHz</li>
  * </ul>
  */
  FreshBand(36, "Fresh Band", 33, 0, 32, 500, 879.25D, 0.5D, 895.25D),

  /**
  * <ul> japan lbt1
  *   <li>Channels: 19 (0, 0-18)</li>
  *   <li>Channel spacing: 200 kHz</li>
  *   <li>Start frequency: 916.2</li>
  *   <li>Step size: 0.200 MHz (200 kHz)</li>
  *   <li>End frequency: 919.8 MHz</li>
  * </ul>
  */
  JAPANLBT1(37, "Japan LBT1", 19, 0, 18, 200, 916.2D, 0.2D, 919.8D),

  /**
  * <ul> japan lbt2
  *   <li>Channels: 6 (0, 0-5)</li>
  *   <li>Channel spacing: 1200 kHz</li>
  *   <li>Start frequency: 916.8</li>
  *   <li>Step size: 1.200 MHz (1200kHz)</li>
  *   <li>End frequency: 920.8 MHz</li>
  * </ul>
  */
  JAPANLBT2(38, "Japan LBT2", 6, 0, 5, 1200, 916.8D, 1.2D, 920.8D);

  // Region code
  private final int region;

  // Region name identifier
  private final String regionName;

  // Number of channels in this band
  private final int channelCount;

  // Channel index range [minChannelIndex, maxChannelIndex] (inclusive)
  private int minChannelIndex;
  /**
   * These two are not final, and their setters change them on the shared enum constant for every
   * caller in the process. calculateChannelFreq, getAllChannelFreqs and getFrequencyRange all read
   * the current values.
   */
  private int maxChannelIndex;

  // Channel spacing in kilohertz (kHz)
  private final int channelSpacingKHz;

  // Starting frequency in megahertz (MHz)
  private final double startFreqMHz;

  // Step size in megahertz (MHz) for channel frequency calculation
  private final double stepSizeMHz;

  // Ending frequency in megahertz (MHz)
  private final double endFreqMHz;

  /**
   * Enum constructor with all configuration parameters
   *
   * @param region Region code identifier
   * @param regionName Human-readable region name
   * @param channelCount Maximum number of available channels
   * @param minChannelIndex Minimum valid channel index
   * @param maxChannelIndex Maximum valid channel index
   * @param channelSpacingKHz Channel spacing in kHz
   * @param startFreqMHz Starting frequency in MHz
   * @param stepSizeMHz Frequency step in MHz between channels
   * @param endFreqMHz Ending frequency in MHz
   */
  FrequencyRegion(
      int region,
      String regionName,
      int channelCount,
      int minChannelIndex,
      int maxChannelIndex,
      int channelSpacingKHz,
      double startFreqMHz,
      double stepSizeMHz,
      double endFreqMHz
  ) {
    // Nothing here checks that channelCount equals maxChannelIndex - minChannelIndex + 1. Nothing
    // checks that endFreqMHz equals the frequency of the last channel either. Keep both consistent
    // by hand when adding a constant.
    this.region = region;
    this.regionName = regionName;
    this.channelCount = channelCount;
    this.minChannelIndex = minChannelIndex;
    this.maxChannelIndex = maxChannelIndex;
    this.channelSpacingKHz = channelSpacingKHz;
    this.startFreqMHz = startFreqMHz;
    this.stepSizeMHz = stepSizeMHz;
    this.endFreqMHz = endFreqMHz;
  }

  /**
   * Find FrequencyRegion by its region code
   *
   * @param region Region code to search for
   * @return Matching FrequencyRegion or null if not found
   */
  public static FrequencyRegion fromRegion(int region) {
    // This is a linear scan in declaration order, so the first constant with a matching code wins.
    // Region codes must stay unique.
    for (FrequencyRegion bandRegion : values()) {
      if (bandRegion.region == region) {
        return bandRegion;
      }
    }
    // Callers must handle null for codes with no constant, for example 4, 5 or 7.
    return null;
  }

  /**
   * Find FrequencyRegion by hexadecimal region code string
   *
   * @param hexString Hexadecimal string representing the region code
   * @return Matching FrequencyRegion or null if not found or invalid hex
   */
  public static FrequencyRegion fromRegionCodeHexString(String hexString) {
    try {
      // The string is read as base 16, so "1C" gives 28, which is ISRAEL. A null string also
      // throws NumberFormatException and therefore returns null.
      int regionCode = Integer.parseInt(hexString, 16);
      return fromRegion(regionCode);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Calculate frequency for a given channel index
   *
   * @param channelIndex Channel index (0-based)
   * @return Frequency in MHz
   * @throws IllegalArgumentException if channel index is out of range
   */
  public double calculateChannelFreq(int channelIndex) {
    // The range is checked against the current min and max index, which the setters may have
    // changed. It is not checked against channelCount.
    if (channelIndex < minChannelIndex || channelIndex > maxChannelIndex) {
      throw new IllegalArgumentException(
          String.format("Channel index out of range. Valid range for %s: %d to %d",
              regionName, minChannelIndex, maxChannelIndex)
      );
    }
    // For example, on US channel 3: 902.75 + 3 * 0.5 = 904.25 MHz. The result is a double, so it
    // can carry a small rounding error.
    return startFreqMHz + (channelIndex * stepSizeMHz);
  }

  /**
   * Get all channel frequencies for this region
   *
   * @return List of frequencies in MHz for all channels
   */
  public List<Double> getAllChannelFreqs() {
    // channelCount only sizes the list up front. The number of entries comes from the index range.
    List<Double> frequencies = new ArrayList<>(channelCount);
    // If the setters leave min above max, the loop never runs and the list is empty.
    for (int i = minChannelIndex; i <= maxChannelIndex; i++) {
      frequencies.add(calculateChannelFreq(i));
    }
    return frequencies;
  }

  public int getChannelCount() {
    return channelCount;
  }

  public String getChannelIndexRange() {
    return minChannelIndex + "-" + maxChannelIndex;
  }

  public int getChannelSpacingKHz() {
    return channelSpacingKHz;
  }

  /**
   * This returns the stored value, not the computed last channel. getFrequencyRange computes the
   * last channel instead.
   */
  public double getEndFreqMHz() {
    return endFreqMHz;
  }

  public String getFrequencyRange() {
    // The end is recomputed from maxChannelIndex rather than taken from endFreqMHz, so a stored
    // end frequency that disagrees with it does not show here.
    double actualEndFreq = calculateChannelFreq(maxChannelIndex);
    return String.format("%.3f-%.3f MHz", startFreqMHz, actualEndFreq);
  }

  /**
   * Get a string representation of the full configuration
   *
   * @return Formatted configuration string
   */
  public String getFullConfigInfo() {
    return String.format(
        "Region: %s [0x%s]\n" +
            "Channel Count: %d\n" +
            "Channel Range: %s\n" +
            "Spacing: %d kHz\n" +
            "Formula: %.3f + N * %.3f (MHz)\n" +
            "Frequency Range: %s",
        regionName, getRegionCodeHexString(),
        channelCount, getChannelIndexRange(),
        channelSpacingKHz,
        startFreqMHz, stepSizeMHz,
        getFrequencyRange()
    );
  }

  public int getMaxChannelIndex() {
    return maxChannelIndex;
  }

  public int getMinChannelIndex() {
    return minChannelIndex;
  }

  public int getRegion() {
    return region;
  }

  /**
   * Get region code as hexadecimal string
   * @return Hexadecimal string representation (uppercase)
   */
  public String getRegionCodeHexString() {
    // Codes come out without padding or a 0x prefix, for example 28 becomes "1C".
    // fromRegionCodeHexString reads this form back.
    return Integer.toHexString(region).toUpperCase();
  }

  public String getRegionName() {
    return regionName;
  }

  public double getStartFreqMHz() {
    return startFreqMHz;
  }

  public double getStepSizeMHz() {
    return stepSizeMHz;
  }

  /**
   * This writes to a shared constant, so the new limit applies everywhere the region is used, not
   * just for one reader.
   */
  public void setMaxChannelIndex(int maxChannelIndex) {
    this.maxChannelIndex = maxChannelIndex;
  }

  public void setMinChannelIndex(int minChannelIndex) {
    this.minChannelIndex = minChannelIndex;
  }

  /**
   * Create a summary string of the configuration
   * @return One-line summary string
   */
  @Override
  public String toString() {
    return String.format("%s [0x%s] - %d channels (%s) - %s",
        regionName,
        getRegionCodeHexString(),
        channelCount,
        getChannelIndexRange(),
        getFrequencyRange());
  }

}
