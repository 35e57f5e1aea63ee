package com.obbenor.woodstock.services.oftp.ui;

/**
 * How an admin UI list of partner profile objects is drawn: which columns it shows, and the pages
 * (keys of the language texts) its links go to.
 */
public class TableConfigParameters {

    public final boolean showStatus;
    public final boolean showEdit;
    public final boolean showCopy;
    public final boolean showDelete;
    public final boolean showInfo;
    /** The list page itself, for the jump bar. */
    public final String selfUri;
    public final String nextUri;
    public final String badUri;
    /** The servlet that opens the editor wizard on an object. */
    public final String editorWizardUri;
    public final String pageLabel;
    /** The page that shows one object. */
    public final String infoUri;

    public TableConfigParameters(boolean showStatus, boolean showEdit, boolean showCopy, boolean showDelete,
            boolean showInfo, String selfUri, String nextUri, String badUri, String editorWizardUri, String pageLabel,
            String infoUri) {
        this.showStatus = showStatus;
        this.showEdit = showEdit;
        this.showCopy = showCopy;
        this.showDelete = showDelete;
        this.showInfo = showInfo;
        this.selfUri = selfUri;
        this.nextUri = nextUri;
        this.badUri = badUri;
        this.editorWizardUri = editorWizardUri;
        this.pageLabel = pageLabel;
        this.infoUri = infoUri;
    }
}
