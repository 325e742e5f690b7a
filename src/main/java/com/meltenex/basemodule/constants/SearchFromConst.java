/*
 * Two int ids, 1 and 2, for the source of a stock search.
 */
package com.meltenex.basemodule.constants;

public interface SearchFromConst {
    int C_Stock_Search = 1;
    int C1_Stock_Search = 2;

}
