package com.obbenor.woodstock.mailbox.router;

/**
 * What a routing rule does with a message: route it to the contract of that name, as the user.
 */
public class Action {
    private final String contractName;
    private String userId;

    public Action(String contractName) {
        this.contractName = contractName;
    }

    public String getContractName() {
        return contractName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
