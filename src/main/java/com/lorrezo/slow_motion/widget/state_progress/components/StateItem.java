package com.lorrezo.slow_motion.widget.state_progress.components;

/**
 * One state of a StateProgressBar: its number (from 1) and the horizontal span of the bar that
 * answers a tap on it.
 */
public class StateItem {

    private final int stateNumber;
    private final float left;
    private final float right;

    public StateItem(int stateNumber, float left, float right) {
        this.stateNumber = stateNumber;
        this.left = left;
        this.right = right;
    }

    public int getStateNumber() {
        return stateNumber;
    }

    public boolean contains(float x) {
        return x >= left && x < right;
    }
}
