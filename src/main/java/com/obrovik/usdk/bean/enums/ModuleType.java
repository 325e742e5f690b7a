package com.obrovik.usdk.bean.enums;

public enum  ModuleType {
    MODULE_OTHER(0, "OTHER"),  // 其他类型
    MODULE_U1(1, "U1"),         // U1 模块
    MODULE_U2(2, "U2"),         // U2 模块
    MODULE_U3(3, "U3"),         // U3 模块
    MODULE_U4(4, "U4"),         // U4 模块
    MODULE_U5(5, "U5");         // U5 模块
    private final int value;        // 枚举值的数值
    private final String description; // 枚举的描述信息

    // 构造函数，设置枚举的值和描述
    ModuleType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * 根据数值获取对应的 ModuleType 枚举
     * @param value 输入的模块类型数值
     * @return 对应的 ModuleType 枚举，找不到对应的值则返回 null
     */
    public static ModuleType fromValue(int value) {
        // fromValue returns null for any value outside 0 to 5.
        for (ModuleType type : ModuleType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null; // 如果没有找到，则返回 null
    }

    // 获取枚举的描述信息
    public String getDescription() {
        return description;
    }

    // 获取枚举对应的数值
    public int getValue() {
        return value;
    }
}
