package com.meltenex.stockmodule.constants;

/**
 * @Description: 盘点
 */
public class InventoryConstants {
}
