/*
 * Configuration bean in which each setting is a private field with a getter and setter that store
 * and return it unchanged, with no validation and no checks across fields. Apart from
 * packageNames, configName, id and enable, every setting has an initializer, so a new instance
 * reports usable defaults without any setter call. The prefix and suffix fields are reached
 * through getPrefixData/setPrefixData and getSuffixData/setSuffixData. Bean-style tools that go by
 * accessor names therefore see the properties prefixData and suffixData, while tools that go by
 * field names see prefix and suffix.
 */
package com.obrovik.usdk.bean;

public class ParamsBean {

    /**
     * packageNames and configName have no initializer and stay null until set.
     */
    private String packageNames;
    private String configName;
    /**
     * Boxed Long, so it stays null until setId is called, unlike the primitive fields, which
     * default to 0 or false.
     */
    private Long id;
    /**
     * No initializer, so isEnable() returns false until setEnable(true) is called.
     */
    private boolean enable;

    /**
     * These initializers are exactly what a fresh bean returns from its getters, so changing one
     * changes the result for every new instance.
     */
    private int beepMode = 2;
    private boolean shock = false;
    private int scanArea = 0;
    private int session = 1;
    private int status = 0;
    private int repeat = 1;
    private int trigger = 0;
    private int filterMode = 4;
    private int startAddr = 0;
    /**
     * Kept as a plain string; nothing in this class parses the "00 06" default or relates it to
     * filterMode or startAddr.
     */
    private String filterData = "00 06";
    private boolean focusMode = true;
    private boolean intentMode = true;
    private String action = "";
    private String extra = "";
    private int formatMode = 2;
    /**
     * Both prefix and suffix default to a single newline character, not to an empty string.
     */
    private String prefix = "\n";
    private String suffix = "\n";
    /**
     * replaceBefore and replaceAfter are stored as strings with defaults "0" and "1"; no
     * conversion or substitution happens in this class.
     */
    private String replaceBefore = "0";
    private String replaceAfter = "1";
    private int specialKey = 0;
    private int keyboard = 0;

    public String getAction() {
        return action;
    }

    public int getBeepMode() {
        return beepMode;
    }

    public String getConfigName() {
        return configName;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilterData() {
        return filterData;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public int getFormatMode() {
        return formatMode;
    }

    public Long getId() {
        return id;
    }

    public int getKeyboard() {
        return keyboard;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public String getPrefixData() {
        return prefix;
    }

    public int getRepeat() {
        return repeat;
    }

    public String getReplaceAfter() {
        return replaceAfter;
    }

    public String getReplaceBefore() {
        return replaceBefore;
    }

    public int getScanArea() {
        return scanArea;
    }

    public int getSession() {
        return session;
    }

    public int getSpecialKey() {
        return specialKey;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public int getStatus() {
        return status;
    }

    public String getSuffixData() {
        return suffix;
    }

    public int getTrigger() {
        return trigger;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFocusMode() {
        return focusMode;
    }

    public boolean isIntentMode() {
        return intentMode;
    }

    public boolean isShock() {
        return shock;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBeepMode(int beepMode) {
        this.beepMode = beepMode;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilterData(String filterData) {
        this.filterData = filterData;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setFocusMode(boolean focusMode) {
        this.focusMode = focusMode;
    }

    public void setFormatMode(int formatMode) {
        this.formatMode = formatMode;
    }

    /**
     * Accepts null, and getId() then returns null; a caller that unboxes the result to a long
     * would throw NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIntentMode(boolean intentMode) {
        this.intentMode = intentMode;
    }

    public void setKeyboard(int keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * The parameter name is singular, but the value replaces the whole packageNames string;
     * nothing splits it or merges it with earlier values.
     */
    public void setPackageNames(String packageName) {
        this.packageNames = packageName;
    }

    public void setPrefixData(String prefixData) {
        this.prefix = prefixData;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setReplaceAfter(String replaceAfter) {
        this.replaceAfter = replaceAfter;
    }

    public void setReplaceBefore(String replaceBefore) {
        this.replaceBefore = replaceBefore;
    }

    public void setScanArea(int scanArea) {
        this.scanArea = scanArea;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public void setSpecialKey(int specialKey) {
        this.specialKey = specialKey;
    }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuffixData(String suffixData) {
        this.suffix = suffixData;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }
}
