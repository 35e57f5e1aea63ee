package com.obbenor.fg.ui.actions;

import com.obbenor.fg.ui.actions.datasource.BaseRPCAction;

/**
 * A Struts action answering SmartClient RPC requests; creating one loads the SmartClient classes.
 */
public class SmartClientRPCAction extends BaseRPCAction {
}
