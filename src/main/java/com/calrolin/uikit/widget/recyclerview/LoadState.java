package com.calrolin.uikit.widget.recyclerview;

/** States of the pull-to-refresh header and the load-more footer. */
public enum LoadState {
    /** idle */
    STATE_NORMAL,
    /** pulled far enough: releasing starts a refresh */
    STATE_READY,
    STATE_LOADING,
    STATE_LOAD_FINISH,
    STATE_LOAD_FAIL,
    /** everything is loaded */
    STATE_NO_MORE,
    /** nothing to show */
    STATE_EMPTY
}
