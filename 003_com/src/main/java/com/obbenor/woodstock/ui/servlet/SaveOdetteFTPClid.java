package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.Wizard;

/**
 * Saves, or for a remove wizard deletes, the CLID of the wizard's OdetteFtpClidEditor in a
 * separate thread, as SaveOdetteFTPPhysicalPartnerContract does a contract.
 */
public class SaveOdetteFTPClid extends SaveOdetteFTPPhysicalPartnerContract
{
    public SaveOdetteFTPClid(Wizard wiz)
    {
        super(wiz);
    }
}
