package com.obbenor.woodstock.services.oftp;

/**
 * A component that keeps partner profile data and is told when the profiles were loaded again.
 */
public interface IPartnerProfileEventListener {

    String getListenerName();

    void partnerProfileReloaded();
}
