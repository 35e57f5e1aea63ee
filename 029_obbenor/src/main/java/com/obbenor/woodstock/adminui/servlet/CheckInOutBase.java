package com.obbenor.woodstock.adminui.servlet;

import com.obbenor.woodstock.ui.servlet.WizardBase;

/**
 * Base of the wizards that edit a checked-out resource: the wizard was opened with the resource
 * locked, its commit checks it in (the editor gives the lock back) and cancel undoes the wizard,
 * which gives the lock back too.
 */
public class CheckInOutBase extends WizardBase
{
}
