package com.obbenor.woodstock.ui;

/**
 * The object a configuration wizard edits.
 */
public interface WizardObject {
}
