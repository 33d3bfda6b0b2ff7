package com.veltedex.huadean.key;

public interface KeyInterface {
    /**
     * @param slot the receiver's slot
     * @param keyEvent key 事件
     */
    void onKeyEventStr(int slot, int keyEvent);
}
