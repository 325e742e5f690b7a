package com.meltenex.basemodule.dialog.callback;

import java.util.List;

/**
 * <pre>
 *     desc   : 添加出庫操作 回調接口
 * </pre>
 */
public interface AddOutStockCallback<T> {

    /**
     * Called with the chosen tray spec list and the stock total; the total is passed separately
     * and is not recomputed here.
     */
    void click(List<T> traySpecList, int stockTotal);
}
