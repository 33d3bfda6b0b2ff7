package com.jaltatix.manager;

/**
 * Frame states, in order: init, then I-frame start, pushing and end, then P-frame start, pushing
 * and end.
 */
enum VideoStreamStatus {
    Frame_INIT,
    I_FRAME_START,
    I_FRAME_PUSHING,
    I_FRAME_END,
    P_FRAME_START,
    P_FRAME_PUSHING,
    P_FRAME_END
}
