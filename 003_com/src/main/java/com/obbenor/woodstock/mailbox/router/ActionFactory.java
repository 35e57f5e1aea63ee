package com.obbenor.woodstock.mailbox.router;

/**
 * Makes the actions of routing rules.
 */
public class ActionFactory {
    /** Routes the message to the contract of that name. */
    public static Action createRouteToContractAction(String contractName) {
        return new Action(contractName);
    }
}
