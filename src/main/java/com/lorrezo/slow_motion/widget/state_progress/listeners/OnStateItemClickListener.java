package com.lorrezo.slow_motion.widget.state_progress.listeners;

import com.lorrezo.slow_motion.widget.state_progress.StateProgressBar;
import com.lorrezo.slow_motion.widget.state_progress.components.StateItem;

public interface OnStateItemClickListener {

    /**
     * stateNumber counts from 1; isCurrentState tells whether the tapped state was already the
     * current one.
     */
    void onStateItemClick(StateProgressBar stateProgressBar, StateItem stateItem, int stateNumber, boolean isCurrentState);
}
