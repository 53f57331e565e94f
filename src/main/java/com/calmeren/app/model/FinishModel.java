package com.calmeren.app.model;

/**
 * Sticky event asking the app to close.
 */
public class FinishModel {
}
