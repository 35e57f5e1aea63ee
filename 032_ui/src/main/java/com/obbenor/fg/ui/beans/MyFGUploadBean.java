package com.obbenor.fg.ui.beans;

import com.obbenor.fg.security.FGUser;
import com.obbenor.woodstock.mailbox.repository.Message;

import java.io.InputStream;

/**
 * One upload of the MyFileGateway page: the request's body stream, content type and length and the
 * logged-in user going in; whether it was stored, as which message and how many bytes coming out.
 */
public class MyFGUploadBean {
    private InputStream inputStream;
    private String contentType;
    private int contentLength;
    private FGUser user;
    private boolean success;
    private long bytesWritten;
    private String fileName;
    private String messageName;
    private Message message;
    private String myFgMonitoredMailboxFlag;

    public InputStream getInputStream() { return inputStream; }
    public void setInputStream(InputStream inputStream) { this.inputStream = inputStream; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public int getContentLength() { return contentLength; }
    public void setContentLength(int contentLength) { this.contentLength = contentLength; }
    public FGUser getUser() { return user; }
    public void setUser(FGUser user) { this.user = user; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public long getBytesWritten() { return bytesWritten; }
    public void setBytesWritten(long bytesWritten) { this.bytesWritten = bytesWritten; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getMessageName() { return messageName; }
    public void setMessageName(String messageName) { this.messageName = messageName; }
    public Message getMessage() { return message; }
    public void setMessage(Message message) { this.message = message; }
    public String getMyFgMonitoredMailboxFlag() { return myFgMonitoredMailboxFlag; }
    public void setMyFgMonitoredMailboxFlag(String myFgMonitoredMailboxFlag) { this.myFgMonitoredMailboxFlag = myFgMonitoredMailboxFlag; }
}
