package com.meltenex.stockmodule.constants;

/**
 * description:库存模块常量
 */
public class StockConstants {
}
