/*
 * Receives a selected position, plus source and target positions for moves and drops.
 */
package com.renravan.mycamera.share;

public interface DragListener {
    void onItemSelected(int position);

    void onItemMoved(int sourcePosition, int targetPosition);

    void onItemDropped(int sourcePosition, int targetPosition);
}
