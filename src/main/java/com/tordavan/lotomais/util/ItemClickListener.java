/*
 * Callback contract that reports a clicked list item by its position.
 */
package com.tordavan.lotomais.util;

public interface ItemClickListener {
    void onItemClick(int position);
}
