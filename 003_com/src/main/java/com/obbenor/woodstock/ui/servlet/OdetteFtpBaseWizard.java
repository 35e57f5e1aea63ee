package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.ui.jspbean.LangBean;

/**
 * Base of the servlets of the OFTP partner profile wizards: the OFTP audit log, the texts of the
 * request's session, and the moves a subclass may ask for after its checks (goNext a step
 * forward, goBack a step back, goCurrent stay).
 */
public class OdetteFtpBaseWizard extends WizardBase
{
    private static final long serialVersionUID = 1L;

    protected IAudit logger = ServiceFrameworkManager.getAuditServer("OdetteFTP");
    protected LangBean langbean;
    protected boolean goNext = false;
    protected boolean goBack = false;
    protected boolean goCurrent = false;
}
