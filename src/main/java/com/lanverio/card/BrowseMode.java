package com.lanverio.card;

/**
 * Touch state for the zoomable image, set on down and pointer down and cleared on pointer up.
 */
enum BrowseMode {

    /**
     * 空闲
     */
    NONE,
    /**
     * 单手拖动
     */
    DRAG,
    /**
     * 双手缩放/旋转
     */
    ZOOM
}
