package com.meltenex.setting.constants;

/**
 * 用户相关常量配置
 */
public class CustomerConstants {
}
