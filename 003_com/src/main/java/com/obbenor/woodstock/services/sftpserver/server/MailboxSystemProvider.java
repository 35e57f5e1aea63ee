/*
 * Presents a user's mailbox repository as an SFTP file system, with mailboxes shown as directories
 * and messages as files, for one SSH session per instance. init binds the instance to the daemon,
 * enforces the adapter and per-user login limits, records the remote peer, applies policies and
 * fires connection events. Each later SFTP call cleans the client path through MessageProvider,
 * checks rights through ProviderBase, then hands the work to MessageProvider or ListProvider. Open
 * operations live in handlesToOps under sequential integer keys whose decimal text is the SFTP
 * handle, so read, write, close and handle-based attribute calls must follow an open. The pathMap
 * cache of existence answers is purged by close, remove, rename, mkdir and rmdir, and
 * closeFilesystem runs its teardown once, failing any unfinished transfers and logging the session
 * out.
 */
package com.obbenor.woodstock.services.sftpserver.server;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.maverick.sshd.platform.InvalidHandleException;
import com.maverick.sshd.platform.NativeFileSystemProvider;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.sshd.platform.UnsupportedFileOperationException;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotExtractableException;
import com.obbenor.woodstock.services.sftpserver.exception.SftpMessageNotFoundException;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.workflow.DocumentNursery;
import com.obbenor.woodstock.workflow.DocumentNurseryRecord;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MailboxSystemProvider : Implements the MailboxSystemProvider for SFTP Mailbox.
 * Errors are reported through the
 * com.obbenor.woodstock.util.frame.log.Logger interface.
 */
public class MailboxSystemProvider
    extends NativeFilesystemProviderBase
    implements
        NativeFileSystemProvider
{
    /**
     * Prefix for every log line written by this class, paired with a per-method METHOD_NAME.
     */
    private static final String CLASS_NAME = "MailboxSystemProvider";

    /**
     * One logger shared by all sessions; every debug call is guarded by log.debug so message
     * strings are only concatenated when debug logging is on.
     */
    private static final Logger log = LogService.getLogger("sftpserverlogger");
    
    //    Fields

    // map to hold the open MailboxOperations - All temporary file details
    private Map handlesToOps = new HashMap();

    // next available key into handlesToOps.
    private int nextIndex = 0;

    // flag to check if the user wants to change the dir at the time of login
    private boolean cdFlag = true;

    // hashtable of all the Authorized Directories
    private Hashtable<String, String> authorizedDirectories = new Hashtable<String, String>();

    private boolean allowedToConnect;

    /**
     * Guards closeFilesystem: set(true) returns the previous value, so only the first caller sees
     * false and runs the disconnect teardown.
     */
    private SynchronizedBoolean sawClose = new SynchronizedBoolean( false);

    /**
     * Set by writeFile when updateSession rejects a write; closeFile then removes the message if
     * it ended up with size 0. It is a single flag for the whole session, cleared by each openFile
     * and by closeFile's finally block.
     */
    private boolean deleteIfEmpty = false;
    
    /**
     * Static and shared by every session, set once by the static initializer below. When true,
     * init records the remote host as its numeric address instead of resolving a host name.
     */
    public static boolean supressReverseDNSLookupCheck = false;
    
    // cache of path existence results
    private ConcurrentHashMap<String, Boolean> pathMap = new ConcurrentHashMap<String, Boolean>();
    
    // Load the static value for the supressReverseDNSLookupCheck only once.
    static
    {
      // Reads the "perimeter" property set once, when the class is loaded.
      Properties perimeterProperties = Manager.getProperties("perimeter");
      // Only the value "true", trimmed and in any case, turns the flag on. A missing key keeps the
      // default false, and any other value such as "yes" gives false.
      supressReverseDNSLookupCheck = perimeterProperties
                                        .getProperty("*.supressReverseDNSLookup") != null ? perimeterProperties
                                        .getProperty("*.supressReverseDNSLookup")
                                        .trim()
                                        .equalsIgnoreCase("true") : supressReverseDNSLookupCheck;
    }

    // Methods

    // constructor
    public MailboxSystemProvider()
    {
        // The constructor only logs; all session state is filled in by init, which must run before
        // any file operation.
        if (log.debug)
            log.logDebug(CLASS_NAME + ".MailboxSystemProvider() entered/exited.");

    }

    /**
     * init
     */
    public void init( byte[] sessionid, SessionChannel sessionChannel, SshContext sshContext)
        throws IOException
    {
        String METHOD_NAME = ".init(Sid,SC,CC)";

        if (log.debug)
            log.logDebug(CLASS_NAME + " entered with sessionid: " + sessionid);

        // daemon, serverConfig, sessionId and the remote/local fields are declared in the base
        // class. The cast assumes the SSH server is an SSHSCIDaemon and fails with
        // ClassCastException otherwise.
        daemon = (SSHSCIDaemon) sshContext.getServer();
        
        // Captured before any login work so fireConnectionEvent can report the time spent
        // connecting.
        long startTime = System.currentTimeMillis();

        serverConfig = daemon.getConfig();

        // The session id is the adapter name, an underscore and a unique id, then extended by
        // DmiVisEventFactory. It also serves as the branch id and as the concurrency manager's
        // key.
        sessionId = serverConfig.getSiiName() + '_' + getUniqueSessionID();
        sessionId = DmiVisEventFactory.appendSessionId(sessionId);
        this.sessionChannel = sessionChannel;

        // Virtual Root initialization...
        // get the username through a call to authenticationProvider
        userName = AuthenticationProvider.getUsername( sessionid);
        // clear virtual root, if present
        ProviderBase.clearVirtualRoot(userName);   

        // Without a channel there is nowhere to send error text, so the listener and both
        // concurrency limits are skipped and only a warning is logged.
        if (sessionChannel != null)
        {
            sessionChannel.addEventListener( new Listener());
            
            // The adapter-wide limit is checked first. On refusal the client gets a plain-text
            // note on stderr and init aborts before any user slot is taken.
            if (!daemon.getConcurrencyManager().loginAdapter(sessionId))
            {
                sessionChannel.sendStderrData("Too many concurrent logins. Please try again later.\n"
                                                  .getBytes("US-ASCII"));
                throw new IOException("Too many concurrent logins for adapter "
                                      + serverConfig.getSiiName() + ". Access denied for user "
                                      + userName + ".");
                
            }            
            // The per-user limit is checked second. If it refuses, the adapter slot acquired just
            // above is released with logout(sessionId) before throwing, so the adapter count stays
            // balanced.
            if (!daemon.getConcurrencyManager().loginUser(userName, sessionId))
            {
                sessionChannel.sendStderrData("Too many concurrent logins for this user. Please try again later.\n"
                                                  .getBytes("US-ASCII"));
                
                daemon.getConcurrencyManager().logout(sessionId);
                
                throw new IOException("Too many concurrent logins for user on adapter "
                                      + serverConfig.getSiiName() + ". Access denied for user "
                                      + userName + ".");
                
            }            
        }
        else
        {
            log.logWarn("Started MailboxSystemProvider without a session channel.");
        }
        
        // retrieve the Remote Host and Remote Address
        remoteHost = "";
        // The remote and local fields get empty or -1 defaults so events fired later still have
        // values when there is no live connection.
        remoteAddress = "";
        remotePort = -1;

        localPort = -1;

        // The socket address is only read when both the channel and its connection exist;
        // otherwise the defaults set above remain.
        if ((sessionChannel != null) && (sessionChannel.getConnection() != null))
        {
            InetSocketAddress addr = (InetSocketAddress) sessionChannel.getConnection()
                .getRemoteAddress();

            // With the flag off, InetSocketAddress.getHostName may perform a reverse DNS lookup
            // during login; with it on, the numeric address is used and no lookup happens.
            if (!MailboxSystemProvider.supressReverseDNSLookupCheck)
            {
                remoteHost = addr.getHostName();
                log.logDebug(CLASS_NAME
                             + " supressReverseDNSLookupCheck is false and the value of remoteHost:"
                             + remoteHost);
            }
            else
            {
                remoteHost = addr.getAddress().getHostAddress();
                log
                    .logDebug(CLASS_NAME
                              + " supressReverseDNSLookupCheck is true and value of remoteHost is "
                              + remoteHost);
            }

            // remoteAddress is always the numeric address, whatever the flag; policies and
            // NeoTracker receive it separately from remoteHost.
            remoteAddress = addr.getAddress().getHostAddress();
            remotePort = addr.getPort();

            InetAddress localAddr = sessionChannel.getConnection().getLocalAddress();
            // The local port comes from the configured listen port rather than from the socket,
            // while the local address comes from the connection.
            localPort = serverConfig.getServerListenPort();
            localAddress = localAddr.getHostAddress();
        }

        //    Now initialize policies
        initPolicies( daemon.getPolicyInterface(), remoteAddress, remotePort, userName, serverConfig
            .getSiiName());

        // The data limit can only be checked against a live channel; openFile repeats the check
        // with null for write opens.
        if (sessionChannel != null)
        {
            checkDataLimit( sessionChannel);
        }

        // Record successful attempt and check concurrency
        recordSuccessfulAttempt( policy_userId, serverConfig.getSiiName());
        // The successful attempt is recorded before the concurrency check, using the policy user
        // id set by initPolicies.
        checkConcurrency();

        // Connection, session-update and authentication events are fired in that order, after
        // every check has passed, so a refused login fires none of them.
        fireConnectionEvent( startTime);
        fireSessionUpdateEvent();
        fireAuthenticationEvent(userName, sessionid);

        logToCommTrace("Logged in.");

        if (log.debug)
            log.logDebug(CLASS_NAME + ".init(Sid,SC,CC) exited.");
    }

    /**
     * This variant has no session id from which to derive the user name, so it always refuses.
     */
    public void init( SessionChannel sessionChannel, SshContext sshContext)
        throws IOException
    {
        throw new IOException( "init(sessionChannel, sshContext) Method Not Supported.");
    }

    public void init( byte[] sessionid, SessionChannel sessionChannel, SshContext sshContext,
        String protocolInUse)
        throws IOException
    {
        // The protocol name is ignored; this delegates to the three-argument init.
        init(sessionid, sessionChannel, sshContext);
    }

    /**
     * fileExists
     */
    public boolean fileExists( String path)
        throws IOException
    {
        String METHOD_NAME = ".fileExists(S)";

        String cleanPath = null;

        try {
            cleanPath = MessageProvider.cleanPath( path, false);
        } catch (MailboxRepositoryException me) {
            // thrown only if a user has no roots, i.e. not configured properly.
            return false;
        }
        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" entered with path[" + path + "], cleaned path to be[" + cleanPath + "].");

        boolean result = false;

        // Both positive and negative answers are cached per cleaned path for the life of the
        // session. A cached answer returns at once, without the repository lookups and without the
        // authorization event that a fresh negative answer fires.
        Boolean cache = pathMap.get(cleanPath);
      
        if (cache != null) {
            if (log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " cached value:" + cache.booleanValue() + " is used for " + cleanPath + ".");
              
            return cache.booleanValue();
        }
        
        // Checks run in order from cheapest to most specific: mailbox, then message, then a
        // wildcard pattern, then a staged document in the document nursery.
        try {
            // check if the path is valid as mailbox path
            result = ProviderBase.isMailbox( cleanPath, userName);
            if (!result) {
                // not a container path check if it is a valid message path
                result = MessageProvider.messageExists( cleanPath, userName);
            }
            if (!result) {
                // check if it has * and it contains valid mailbox path
                if (cleanPath.indexOf( "*") >= 0) {
                    // For a wildcard only the directory part is checked, so a pattern counts as
                    // existing whenever its directory is a mailbox, even if no message matches. A
                    // wildcard in the directory part itself is rejected with an IOException.
                    String directoryPart = com.obbenor.woodstock.services.psclientcommon.Utils.getDirectoryFromPath( cleanPath);
                    // Directory cannot contain wildcards
                    if (directoryPart.indexOf( "*") >= 0) {
                        log.logError("Directory path cannot contain wildcards: " + cleanPath);
                        throw new IOException("Directory path cannot contain wildcards: " + cleanPath);
                    }    
                    result = ProviderBase.isMailbox( directoryPart, userName);
                }
                else if (MailboxSystemOperation.isListStagedDocuments() && serverConfig.useDocNursery()) 
                {
                    try {
                        // The nursery is searched under the "SFTP" prefix plus the user name, with
                        // a key built from the raw path rather than the cleaned one. A
                        // SQLException leaves the answer false, and DocumentNotFoundException
                        // returns false without caching or firing an event.
                        DocumentNurseryRecord record = DocumentNursery.lookup("SFTP" + userName, Utils.getDocumentNurseryKey(path, userName));
                        if (record != null) {
                            result = true;
                        }
                    } catch (SQLException e) {
                        log.logWarn("Unexpected SQLException, ignoring: " + e.getMessage());
                    } catch (DocumentNotFoundException de) {
                        return false;
                    }
                }
            }
          
            // cache is always null here because a hit returned early, so every computed answer is
            // stored.
            if (cache == null) {
                pathMap.put(cleanPath, new Boolean(result));
            }

            if (log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " exited with [" + ((result)?"exists":"does not exist") + "].");

            // Only a negative answer fires a denied authorization event, against the path with the
            // virtual root applied.
            if (!result) {
                fireAuthorizationEvent(false, "Mailbox path does not exist or authorization denied.", "MAILBOX", ProviderBase.getCleanAbsolutePath(cleanPath, true,
                    userName), "access");                  
            }

            return result;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in fileExists.", e);
            throw e;
        } catch (MailboxRepositoryException me) {
            log.logException("An exception occurred in fileExists.", me);
            return false;
        } catch (MailboxException e) {
            log.logException("An exception occurred in fileExists.", e);
            // this will happen if repository throws exception for non-mailbox paths!
            // So, just return false!
            return false;
        }
    }

    /**
     * getRealPath
     */
    public String getRealPath( String path)
        throws IOException, FileNotFoundException
    {
        String METHOD_NAME = ".getRealPath(S)";
        String rpath = "";
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" entered with path[" + path + "].");

        // Clean the path to be of the form '/...(stuff)', or "/"
        // if the path that was passed in is empty.
        try {
            rpath = MessageProvider.cleanPath( path, false);
            // Only the first call, and only when the configuration enables it, tries to move the
            // user into a subdirectory named after them. cdFlag is then cleared so later
            // resolutions return the plain cleaned path.
            if (cdFlag && serverConfig.getChangeDirectoryParam()) {
                rpath = changeDirOnLogin(rpath);
                if (log.debug)
                    log.logDebug("User opted to automatically change the directory on Login");
                cdFlag = false;
            }        
        } catch (MailboxRepositoryException me) {
            // A missing configuration, such as a user with no roots, is turned into
            // FileNotFoundException with the repository exception kept as its cause.
            log.logException("An exception occurred in getRealPath()", me);
            // thrown only if a user has no roots, i.e. not configured properly.
            FileNotFoundException ex = new FileNotFoundException(me.getLocalizedMessage());
            ex.initCause(me);
            throw ex;
        }
        // Guarantees a usable answer: a null or empty cleaned path resolves to the root "/".
        if (rpath == null || rpath.length() == 0)
            rpath = "/";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" returns [" + rpath + "].");
        return rpath;
    }

    /**
     * changeDirOnLogin
     */
    private String changeDirOnLogin(String rpath) throws FileNotFoundException {

        String METHOD_NAME = ".changeDirOnLogin(S)";        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + "entered with path[" + rpath + "].");

        // The user name is appended directly to the path with no separator; for example "/" with
        // user "u1" gives "/u1".
        String changeDirPath = rpath + userName;
        String newDirPath = "";
        try {         
            if (log.debug)
                log.logDebug("Changing the login directory from[" + rpath + "]to [" + changeDirPath + "]");
            
            String cleanPath = MessageProvider.cleanPath( changeDirPath, false);        
            boolean result = false;
            // The new directory is used only if it is an existing mailbox; otherwise the original
            // path is returned unchanged, so login never fails because the user's folder is
            // missing.
            result = ProviderBase.isMailbox(cleanPath, userName);
            if (result) {
                newDirPath = changeDirPath;
                if (log.debug)
                    log.logDebug("Directory on login changed from[" + rpath + "]to [" + changeDirPath + "]");
            } else {
                newDirPath = rpath;
                if (log.debug) {
                    log.logDebug("Falied to change directory on login from [" + rpath + "] to [" + changeDirPath + "].The path does not exist.");
                }
                if(log.debug)
                    log.logDebug("Current directory [" + rpath + "]");
            } 
        } catch(MailboxRepositoryException me) {
            // Wrapped as FileNotFoundException, keeping the repository exception as its cause, to
            // match getRealPath's declared exceptions.
            FileNotFoundException ex = new FileNotFoundException(me.getLocalizedMessage());
            ex.initCause(me);
            throw ex;
        }
        return newDirPath;
    }

    /**
     * getFileAttributes
     */
    public SftpFileAttributes getFileAttributes( String path)
        throws IOException, FileNotFoundException, PermissionDeniedException
    {
        String METHOD_NAME = ".getFileAttributes(S)";
        
        String cleanPath = null;
        SftpFileAttributes sftpFileAttributes = null;

        // An unresolvable path is reported as not found rather than as a configuration error.
        try {
            cleanPath = MessageProvider.cleanPath( path, false);
        } catch (MailboxRepositoryException me) {
            // treat as if file is not found.
            FileNotFoundException fnf = new FileNotFoundException("Unable to access file " + path);
            throw fnf;
        }
        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with path[" + path + "], cleaned path to be[" + cleanPath + "].");
        
        try {
            // A mailbox gets directory attributes; anything else is treated as a possible message.
            boolean isMailbox = ProviderBase.isMailbox( cleanPath, userName);
            if (isMailbox) {
                // Return the attributes with ownerIsMailbox as false
               sftpFileAttributes = getDirectoryOperation( cleanPath, true).getSftpFileAttributes( false);
               // check if user has rights for the mailbox, throw PermissionDeniedException if not.

               String absPath = ProviderBase.getCleanAbsolutePath(path, true, userName);

               if (log.debug)
                   log.logDebug(CLASS_NAME + METHOD_NAME +" checking rights to mailbox");
               
               // Access needs right 1 (EXECUTE, per the debug text) on the mailbox itself, or
               // right 16 (VIEW) somewhere along the path. The absolute path here is built from
               // the raw path, not the cleaned one.
               if (!ProviderBase.hasRights(absPath, userName, 1, true) && !ProviderBase.userHasRightsAlongPath(absPath, userName, 16))
               {
                   if (log.debug)
                       log.logDebug(CLASS_NAME + METHOD_NAME +" User " + userName + " does not have EXECUTE and VIEW rights on path " + absPath);
                   
                   throw new PermissionDeniedException(" User " + userName + " does not have required permission on path " + absPath);
               }
               // authorizedDirectories makes the granted authorization event fire once per mailbox
               // per session, shared with openDirectory.
               if (authorizedDirectories.get(absPath) == null) {
                   fireAuthorizationEvent(true, null, "MAILBOX", absPath, "access");
                   authorizedDirectories.put(absPath, "true");
               }               
            } else {
                // check if it is a message
                boolean isMessage = MessageProvider.messageExists( cleanPath, userName);
                // A wildcard that does not name a real message is reported as not found, so
                // clients treat pattern paths as missing files.
                if (!isMessage && cleanPath.indexOf( "*") >= 0) {
                    // wildcard - throw exception so that handled as "file not found"
                    throw new FileNotFoundException();
                }
                
                // A read-only MessageOperation is built only to compute attributes. It is never
                // registered in handlesToOps, so no handle or transfer is created.
                OpenFileFlags flags = new OpenFileFlags();
                flags.setRead( true);
                
                // The session id is passed as the branch id, together with the configured
                // extractability rule and resumption timeout.
                MessageOperation operation = new MessageOperation( cleanPath, flags,
                    userName, getBranchId(), MessageProvider.getExtractability(serverConfig), serverConfig.getResumptionTimeout());
                
                operation.setUseDocNursery( serverConfig.useDocNursery());
                operation.setConcatenatedGet( serverConfig.isConcatenatedGet());
                
                // Message exists - process that and return its attributes.
                
                sftpFileAttributes = operation.getSftpFileAttributes( true);
            }
        } catch (MailboxException me) {
            // Every failure below becomes FileNotFoundException, so the client sees "no such file"
            // whether the cause was a repository error, a missing nursery document, a missing
            // message or a message that may not be extracted.
            log.logException("An exception occurred in getFileAttributes.", me);
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(me.getMessage());
            throw f;
        } catch (DocumentNotFoundException de) {
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(de.getMessage());
            throw f;
        } catch (SftpMessageNotFoundException e) {
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(e.getMessage());
            throw f;
        }
        catch (SftpMessageNotExtractableException e) {
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(e.getMessage());
            throw f;
        } catch (RuntimeException e) {
            // Runtime failures are logged and rethrown unchanged rather than wrapped.
            log.logException("An exception occurred in qetFileAttributes.", e);
            throw e;
        }

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" exited with ["
                         + format( sftpFileAttributes) + "] for [" + cleanPath + "].");
        return sftpFileAttributes;
    }

    /**
     * getFileAttributes
     */
    public SftpFileAttributes getFileAttributes( byte[] handle)
        throws IOException, InvalidHandleException
    {
        String METHOD_NAME = ".getFileAttributes(b[])";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered.");
        
        SftpFileAttributes sftpFileAttributes = null;
        MailboxSystemOperation myMailboxSystemOperation = null;

        try {
            // Works for directory and message handles alike because both are
            // MailboxSystemOperation; an unknown handle fails in getOperation with
            // InvalidHandleException.
            myMailboxSystemOperation = (MailboxSystemOperation) getOperation( handle);
            
            sftpFileAttributes = myMailboxSystemOperation.getSftpFileAttributes( true);
            
        } catch (DocumentNotFoundException de) {
            // wrap any exception as an InvalidHandleException
            InvalidHandleException f = new InvalidHandleException(de.getMessage());
            throw f;
        } catch (SftpMessageNotFoundException sftpMsgNtFndEx) {
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+sftpMsgNtFndEx.getMessage());
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sftpMsgNtFndEx.getMessage());
            throw f;
        } catch (SftpMessageNotExtractableException sftpMsgNtXtEx) {
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+sftpMsgNtXtEx.getMessage());
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sftpMsgNtXtEx.getMessage());
            throw f;
        }catch (MailboxException ef) {
            log.logException("An exception occurred in getFileAttributes.", ef);
            // wrap any exception as an InvalidHandleException
            InvalidHandleException f = new InvalidHandleException(ef.getMessage());
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in qetFileAttributes.", e);
            throw e;
        }
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" exited with sftpFileAttributes["
                         + format( sftpFileAttributes) + "] for [" + myMailboxSystemOperation.getFileName() + "].");
        return sftpFileAttributes;
    }

    /**
     * format
     */
    public static String format( SftpFileAttributes sftpFileAttributes)
    {
        // Null-tolerant so debug logging can pass the result of any lookup straight in.
        if (sftpFileAttributes == null)
        {
        	return "\nFile attributes: null";
        }
        StringBuffer sb = new StringBuffer();
        sb.append( "\nPermissions: ");
        sb.append( sftpFileAttributes.getPermissionsString());
        sb.append( "\nSize: ");
        sb.append( sftpFileAttributes.getSize());
        sb.append( "\nGID: ");
        sb.append( sftpFileAttributes.getGID());
        sb.append( "\nUID: ");
        sb.append( sftpFileAttributes.getUID());
        sb.append( "\nAccessedTime: ");
        sb.append( sftpFileAttributes.getAccessedTime());
        sb.append( "\nModifiedTime: ");
        sb.append( sftpFileAttributes.getModifiedTime());
        sb.append( "\n");
        // The directory check wins over the file check; attributes that are neither are labelled
        // "Unknown File Type".
        if (sftpFileAttributes.isDirectory())
        {
            sb.append( "Directory");
        } else if (sftpFileAttributes.isFile())
        {
            sb.append( "File");
        } else
        {
            sb.append( "Unknown File Type");
        }

        return sb.toString();
    }

    /**
     * openDirectory - opens a DirectoryOperation for the path and returns
     * its handle.
     */
    public byte[] openDirectory( String path)
        throws PermissionDeniedException, FileNotFoundException, IOException
    {
        // The command policy is checked before any path work, so a disallowed command fails even
        // for paths that are not valid.
        checkCommandAllowed("SSH_FXP_OPENDIR");

        String METHOD_NAME = ".openDirectory(S)";
        String cleanPath = null;
        String absPath = null;
        try {
            cleanPath = MessageProvider.cleanPath( path, false);
            // absPath includes the user's virtual root; it is used for the rights check and for
            // the authorization event.
            absPath = ProviderBase.getCleanAbsolutePath(cleanPath, true, userName);
        } catch (MailboxRepositoryException me) {
            // treat as if file is not found.
            FileNotFoundException fnf = new FileNotFoundException("Unable to access file " + path);
            throw fnf;
        }
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with path[" + path + "], cleaned path to be[" + cleanPath + "].");

        // Listing needs right 16 (VIEW) on the mailbox or along its path; a repository error
        // during the check becomes a plain IOException.
        try {
            // check if user has view rights for the mailbox, throw
            // PermissionDeniedException if not.
            if (!ProviderBase.hasRights(absPath, userName, 16, true) && !ProviderBase.userHasRightsAlongPath(absPath, userName, 16)) {
                
                String msg = "User [" + userName + "] has no view rights to [" + absPath + "].";
                log.logDebug(CLASS_NAME + METHOD_NAME + " " + msg);
                throw new PermissionDeniedException(msg);
            }
        } catch (MailboxRepositoryException mre) {
            log.logException("Caught MailboxRepositoryExcpetion trying to check rights", mre);
            throw new IOException(mre.getMessage());
        }

        DirectoryOperation operation = null;
        try {
            // knownMailbox is false, so a path naming a message opens its parent mailbox narrowed
            // to that message.
            operation = getDirectoryOperation( cleanPath, false);
        } catch (MailboxException me) {
            log.logException("An exception occurred during openDirectory.", me);
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(me.getMessage());
            throw f;
        }
        catch (RuntimeException e) {
            log.logException("An exception occurred during openDirectory.", e);
            throw e;
        }

        // Directory and message handles share one counter starting at 0, so the first open in a
        // session returns the bytes "0", the next "1", and so on.
        Integer handleKey = getNextHandleKey();
        handlesToOps.put( handleKey, operation);

        // The granted event fires only the first time this mailbox is opened or inspected in the
        // session.
        if (authorizedDirectories.get(absPath) == null) {
            fireAuthorizationEvent(true, null, "MAILBOX", absPath, "access");
            authorizedDirectories.put(absPath, "true");
        }               
        logToCommTrace("Opened directory " + path);
        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" exited with key[" + handleKey.toString() + "].");

        return handleKey.toString().getBytes();
    }

    /**
     * getDirectoryOperation
     */
    private DirectoryOperation getDirectoryOperation( String path, boolean knownMailbox)
        throws MailboxException
    {
        String METHOD_NAME = ".getDirectoryOperation(S,B)";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with path[" + path + "].");

        // A wildcard path is never looked up as a message; it is always split into a mailbox part
        // and a pattern part.
        boolean isWildCard = path.indexOf( "*") >= 0;
        boolean isMessage = false;

        // The message lookup is skipped when the caller already knows the path is a mailbox,
        // saving a repository call.
        if (!isWildCard && !knownMailbox) {
            isMessage = MessageProvider.messageExists( path, userName);
        }        
        String directoryPart = path;
        String filePart = "";
        // Only message or wildcard paths are split into directory and file-name parts; a mailbox
        // path is listed as a whole and filePart stays empty.
        if (isMessage || isWildCard) {
            directoryPart = com.obbenor.woodstock.services.psclientcommon.Utils.getDirectoryFromPath( path);
            filePart = com.obbenor.woodstock.services.psclientcommon.Utils.getFilenameFromPath( path);
        }

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " directory: " + directoryPart + ", file: " + filePart);

        // The list operation inherits the session's concatenated-get and document-nursery settings
        // so listings match what openFile can serve.
        DirectoryOperation operation = getListProvider().openDirectory(directoryPart, userName);
        operation.setConcatenatedGet(serverConfig.isConcatenatedGet());
        operation.setUseDocNursery(serverConfig.useDocNursery());

        // A non-empty file part ties the operation to that message name or pattern.
        if (!filePart.equals( "")) {
            operation.setMessagePath( filePart);
        }
        return operation;
    }

    /**
     * readDirectory
     */
    public SftpFile[] readDirectory( byte[] handle)
        throws InvalidHandleException, EOFException, IOException
    {
        checkCommandAllowed("SSH_FXP_READDIR");

        String METHOD_NAME = ".readDirectory(b[])";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered.");
        
        SftpFile[] files = null;

        try {
            // A message handle passed here fails the cast, which is turned into
            // InvalidHandleException below.
            DirectoryOperation dirOp = (DirectoryOperation) getOperation( handle);
            
            // An EOFException from the list provider is not caught here and reaches the SFTP
            // server unchanged.
            files = getListProvider().list( dirOp);
                    
        } catch (MailboxException me) {
            log.logException("An exception occurred in readDirectory.", me);
            InvalidHandleException f = new InvalidHandleException(me.getMessage());
            throw f;
        } catch (ClassCastException ce) {
            log.logException("An exception occurred in readDirectory.", ce);
            InvalidHandleException f = new InvalidHandleException( "MailboxSystemOperation is not a handle for a directory.");
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in readDirectory.", e);
            throw e;
        }

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " exited.");

        return files;
    }

    /**
     * openFile - uses OpenFileFlags to pass openFileFlags around.
     */
    public byte[] openFile( String path, UnsignedInteger32 flags,
        SftpFileAttributes attributes)
        throws PermissionDeniedException, FileNotFoundException, IOException
    {
      // Clears any delete-if-empty state left from an earlier write so it cannot affect this file.
      deleteIfEmpty = false;
        checkCommandAllowed("SSH_FXP_OPEN");
                     
        // Each requested mode is checked against the command policy: write, append, truncate or
        // create need the write command and read needs the read command, so a read-write open must
        // pass both.
        OpenFileFlags flag = new OpenFileFlags(flags);
        if ((flag.isWrite()) || (flag.isAppend()) || (flag.isTruncate()) || (flag.isCreate())) {
            checkCommandAllowed("SSH_FXP_WRITE");
        }
        if (flag.isRead()) {
            checkCommandAllowed("SSH_FXP_READ");
        }

        // The data limit is checked only for the write flag, not for create or append alone.
        if (flag.isWrite()) {
            checkDataLimit(null);
        }

        String METHOD_NAME = ".openFile(S,UI32,SFA)";

        String cleanPath = null;
        try {
            cleanPath = MessageProvider.cleanPath( path, false);
        } catch (MailboxRepositoryException me) {
            // treat as if file is not found.
            FileNotFoundException fnf = new FileNotFoundException("Unable to access file " + path);
            throw fnf;
        }        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with path[" + path + "], cleaned path to be[" + cleanPath
                         + "], sftpFileAttributes[" + format(attributes)
                         + "], flags[" + flags + "].");

        MessageOperation msgOperation = null;
        byte[] handle = new byte[0];
        try {
            // The tracker carries the remote host, address, user and session id into the open
            // call.
            NeoTracker neoTracker = new NeoTracker( remoteHost, remoteAddress, userName, sessionId);

            msgOperation = getMessageProvider().open( cleanPath, new OpenFileFlags( flags), attributes,
                userName, serverConfig, getBranchId(), neoTracker);
  
            // A read-only open starts a get transfer and any other open starts a put transfer,
            // which sets the transfer id that later reads and writes check.
            if (!msgOperation.isReadOnly())
            {
                firePutXferBegin(msgOperation);
            }
            else
            {
                fireGetXferBegin(msgOperation);
            }

            // The handle is registered before the session begins, so the later updateSession and
            // endSession calls can use the same handle string as their key.
            Integer handleKey = getNextHandleKey();
            handlesToOps.put( handleKey, msgOperation);

            handle = handleKey.toString().getBytes();

            // Session accounting starts only for opens with the write flag; writeFile updates it
            // and closeFile ends it.
            if (flag.isWrite()) {
                beginSession( handleKey.toString());
            }
            logToCommTrace("Opened message "+path+" with flags "+flags);

        } catch (MailboxException me) {
            log.logException("An exception occurred in openFile.", me);
            // wrap any exception as an FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(me.getMessage());
            throw f;
        } catch (SftpMessageNotFoundException sftpMgNtFndEx) {
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+sftpMgNtFndEx.getMessage());
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sftpMgNtFndEx.getMessage());
            throw f;
        } catch (SftpMessageNotExtractableException sftpMgNtXtEx) {
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+sftpMgNtXtEx.getMessage());
            // wrap any exception as a FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sftpMgNtXtEx.getMessage());
            throw f;
        } catch (SQLException sqe) {
            log.logException("An exception occurred in openFile.", sqe);
            // wrap any exception as an FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sqe.getMessage());
            throw f;
        } catch (DocumentNotFoundException sne) {
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+sne.getMessage());
            // wrap any exception as an FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sne.getMessage());
            throw f;

        } catch (IOException sne) {
            log.logException("An exception occurred in openFile.", sne);
            // wrap any exception as an FileNotFoundException
            FileNotFoundException f = new FileNotFoundException(sne.getMessage());
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in openFile.", e);
            throw e;
        }
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME +" exited returning key[" + handle.toString() + "].");

        return handle;
    }

    private String getBranchId()
    {
        // The session id doubles as the branch id given to message operations.
        return sessionId;
    }

    /**
     * Returns the next handle key.
     */
    private Integer getNextHandleKey()
    {
        // Post-increment returns the current index and then advances it, so keys are unique within
        // this session.
        return new Integer( nextIndex++);
    }

    /**
     * readFile
     */
    public int readFile( byte[] handle, UnsignedInteger64 offset, byte[] buffer,
        int start, int len)
        throws InvalidHandleException, EOFException, IOException
    {
        // Reads are checked against the command policy on every request, not just at open.
        checkCommandAllowed("SSH_FXP_READ");

        String METHOD_NAME = ".readFile(b[],UI64,b[],i,i)";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered.");
        
        MessageOperation messageOperation = (MessageOperation) getOperation( handle); 
        // Reading requires the operation's read right; otherwise an IOException naming the mailbox
        // is thrown.
        if(messageOperation.getCanRead())
        {
        	// A get transfer is started on first read if none is active, for example when the file
        	// was opened for writing or an earlier failure cleared the id.
        	if(messageOperation.getTransferIdForGet() == null)
        	{
        		fireGetXferBegin(messageOperation);
        	}

            int bytesRead = 0;
	        try {
	            // End of file is rethrown without a failure event because it is the normal end of
	            // a download. Any other IOException fires a failed get completion, which clears
	            // the transfer id, before it is rethrown.
	            bytesRead = getMessageProvider().read( messageOperation, offset, buffer, start, len);
	        } catch (EOFException e)
	        {
	            throw e;
	        } catch (IOException e)
	        {
	        	fireGetXferComplete(sessionId, messageOperation, false, "Failed to read from file.");
	            log.logException("An exception occurred in readFile.", e);
	            throw e;
	        } catch (RuntimeException e) {
	            log.logException("An exception occurred in readFile.", e);
	            throw e;
	        }

	        // The running total is compared with the message size in closeFile to spot incomplete
	        // downloads.
	        messageOperation.setTotalBytesRead(messageOperation.getTotalBytesRead() + bytesRead);

    		// The update is throttled; see fireGetXferUpdate.
    		if(messageOperation.getTransferIdForGet() != null)
    		{
    			fireGetXferUpdate(messageOperation);
    		}

	        if (log.debug)
	            log.logDebug(CLASS_NAME + METHOD_NAME +" exited returning ["
	                         + bytesRead + "].");
	        return bytesRead;
        }
        else
        {
            String msg = " No rights to read in mailbox [" + messageOperation.getMailboxPath() + "].";
            log.logError(CLASS_NAME + METHOD_NAME + msg);
            throw new IOException(msg);
        }
    }

    /**
     * getOperation
     */
    private Object getOperation( byte[] handle)
        throws InvalidHandleException
    {
        // Look in the index and from there get the file and directory handles
        Object msgHandle = handlesToOps.get( new Integer( new String( handle)));

        // The handle bytes are parsed as a decimal Integer, so "3" finds key 3; text that is not a
        // number makes the Integer constructor throw NumberFormatException. An unknown key gives
        // InvalidHandleException.
        if (msgHandle == null)
        {
            throw new InvalidHandleException( "MailboxSystemOperation [" + new String( handle) + "] not found.");

        }
        return msgHandle;
    }

    /**
     * writeFile
     */
    public void writeFile( byte[] handle, UnsignedInteger64 offset, byte[] buffer,
        int start, int len)
        throws InvalidHandleException, IOException
    {
        // Writes are checked against the command policy on every request.
        checkCommandAllowed("SSH_FXP_WRITE");
        // Session accounting is updated with the requested length before anything is written. If
        // it refuses, deleteIfEmpty is set so closeFile will remove the message if it is still
        // empty.
        try {
          updateSession(len, new String(handle));
        } catch (IOException se) {
          deleteIfEmpty = true;
          throw se;
        }
          
        String METHOD_NAME = ".writeFile(b[],UI64,b[],i,i)";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered.");
        
        
        MessageOperation messageOperation = (MessageOperation) getOperation( handle);
        
        // Writing requires the operation's write right; otherwise an IOException naming the
        // mailbox is thrown.
        if(messageOperation.getCanWrite())
        {
        	// A put transfer is started on first write if none is active, for example after an
        	// earlier failure cleared the id.
        	if(messageOperation.getTransferIdForPut() == null)
        	{
        		firePutXferBegin(messageOperation);
        	}
	        try {
	            // EOFException passes through without an event. Other IOExceptions fire a failed
	            // put completion, which clears the id, before being rethrown.
	            getMessageProvider().write( (MessageOperation)getOperation( handle), offset, buffer, start, len);
	        } catch (EOFException e) {
	            throw e;
	        } catch (IOException e) {
	            firePutXferComplete(sessionId, messageOperation, false, "Failed to write to file.");
	            log.logException("An exception occurred in writeFile.", e);
	            throw e;
	        } catch (RuntimeException e) {
	            log.logException("An exception occurred in readFile.", e);
	            throw e;
	        }
	        
	        // The total grows by the requested length len, which the put completion event later
	        // reports as bytes written.
	        messageOperation.setTotalBytesWritten(messageOperation.getTotalBytesWritten() + len);
	
    		// The update is throttled; see firePutXferUpdate.
    		if(messageOperation.getTransferIdForPut() != null)
    		{
    			firePutXferUpdate(messageOperation);
    		}
	
	        if (log.debug)
	            log.logDebug(CLASS_NAME + METHOD_NAME + " exited.");
        }
        else
        {
            String msg = "No rights to write in mailbox [" + messageOperation.getMailboxPath() + "].";
            log.logError(CLASS_NAME + METHOD_NAME + msg);
            throw new IOException(msg);
        }
    }
    
    /**
     * closeFile
     */
    public void closeFile( byte[] handle)
        throws InvalidHandleException, IOException
    {
        // Session accounting is ended first, keyed by the handle text, so it ends even when the
        // handle turns out to be invalid.
        endSession(new String(handle));
        String METHOD_NAME = ".closeFile(b[])";

        boolean success = true;
        try
        {
        	MailboxSystemOperation mailboxOperation = ((MailboxSystemOperation) getOperation( handle));
        	String fileName = mailboxOperation.getFileName();
        	// The cached existence answer for this file is dropped so the next lookup sees the
        	// state after the close.
        	if(pathMap.containsKey(fileName))
        	{
    			pathMap.remove(fileName);

    			if (log.debug)
    				log.logDebug(CLASS_NAME + METHOD_NAME + " entered, closing[" + mailboxOperation.getMailboxPath() + ',' + fileName 
    						+ "]. Removed cache for " + fileName);
        	}

        	// A download counts as failed when fewer bytes were read than the message size; for
        	// example, size 1000 with 600 read passes success=false to the provider's close. This
        	// is checked only while a get transfer is active.
        	if (mailboxOperation instanceof MessageOperation) {
        		MessageOperation messageOperation = (MessageOperation) mailboxOperation;
        		if (messageOperation.getTransferIdForGet() != null) {
        			if (messageOperation.getTotalBytesRead() < messageOperation.getSize()) {
        				if (log.debug)
        					log.logDebug(CLASS_NAME 
        							+ METHOD_NAME 
        							+ "  Total bytes read is less than the Size of the message!!! Size of the message ["
        							+ messageOperation.getSize() + "]bytes" + " but Total bytes read ["
        							+ messageOperation.getTotalBytesRead() + "]bytes only.");
        				success = false;
        			}
        		}
        	}

        	// The provider close receives the success flag; a handle opened only for writing
        	// always closes with success true.
        	getMessageProvider().close( mailboxOperation, serverConfig, success);
        	// After a refused write, a message left with size 0 is removed. A removal failure is
        	// only logged, so the close itself still succeeds.
        	if(deleteIfEmpty && mailboxOperation instanceof MessageOperation) {
        	  MessageOperation msgOperation = (MessageOperation) mailboxOperation;
        	  long size = msgOperation.getSize();
        	  if (size == 0) {
        	    try {
        	      getMessageProvider().remove(msgOperation.getMessagePath(), userName, serverConfig.useDocNursery(), serverConfig.isConcatenatedGet());  
        	    } catch (Exception e) {
        	      log.logError(CLASS_NAME + METHOD_NAME + " " + e.getMessage());
        	    }
        	  }
        	}
        	// Any still-active get or put transfer is reported as complete with success true, and
        	// a trace line records the byte counts for both directions.
        	if (mailboxOperation instanceof MessageOperation) {
        		MessageOperation messageOperation = (MessageOperation) mailboxOperation;
        		if(messageOperation.getTransferIdForGet() != null)
        		{
        			fireGetXferComplete(sessionId, messageOperation, true, "");
        		}
        		if(messageOperation.getTransferIdForPut() != null)
        		{
        			firePutXferComplete(sessionId, messageOperation, true, "");
        		}
        		logToCommTrace("Closed message "+mailboxOperation.getFileName()+" after reading "+messageOperation.getTotalBytesRead()+" and writing "+messageOperation.getTotalBytesWritten());
        	}

        } catch (MailboxRepositoryException e) {
            log.logException("An exception occurred in closeFile.", e);
            // wrap any exception as an InvalidHandleException
            InvalidHandleException f = new InvalidHandleException(e.getMessage());
            throw f;
        } catch (IOException e) {
        	log.logException("An exception occurred in closeFile.", e);
        	// rethrow unchanged
            throw e;
        } catch (SQLException se) {
            log.logException("An exception occurred in closeFile.", se);
            // wrap any exception as an InvalidHandleException
            InvalidHandleException f = new InvalidHandleException(se.getMessage());
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in closeFile.", e);
            throw e;
        } 
        finally {
          // The flag is cleared whatever the outcome, so it affects at most the one close that
          // follows a refused write.
          deleteIfEmpty = false;
        }
    }

    /**
     * removeFile
     */
    public void removeFile( String path)
        throws PermissionDeniedException, IOException, FileNotFoundException
    {

        // Removal is checked against the command policy before the path is resolved.
        checkCommandAllowed("SSH_FXP_REMOVE");
        String METHOD_NAME = ".removeFile(S)";
        // The start time gives the delete event its duration.
        long startTime = System.currentTimeMillis();
        String cleanPath = null;
        String absPath = null;
        try {
            cleanPath = MessageProvider.cleanPath( path, false);
            // The virtual-root path is what the delete event reports; the provider receives the
            // cleaned path.
            absPath = ProviderBase.getCleanAbsolutePath(cleanPath, true, userName);
        } catch (MailboxRepositoryException me) {
            // treat as if file is not found.
            FileNotFoundException fnf = new FileNotFoundException("Unable to access file " + path);
            throw fnf;
        }

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with path[" + path + "], cleaned path to be[" + cleanPath + "].");

        try {
            // The provider also gets the document-nursery and concatenated-get settings, so staged
            // documents can be handled consistently with listing.
            getMessageProvider().remove( cleanPath, userName, serverConfig.useDocNursery(), serverConfig.isConcatenatedGet());
            // A success event and a trace line follow the removal, and then the cached existence
            // answer for the cleaned path is dropped.
            fireNonXferEvent("delete", absPath, startTime, true, null);
            logToCommTrace("Removed message "+path);
            
            if(pathMap.containsKey(cleanPath))
            {
            	pathMap.remove(cleanPath);

            	if (log.debug)
            		log.logDebug(CLASS_NAME + METHOD_NAME + " removed cache for " + cleanPath);
            }
            
        } catch (SftpMessageNotFoundException me) {
            // fire the failure event, then wrap as a FileNotFoundException
            fireNonXferEvent("delete", absPath, startTime, false, "delete failed due to exception. " + me.getMessage());
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " "+me.getMessage());
            FileNotFoundException f = new FileNotFoundException("Unable to find " +
                cleanPath + " or user does not have permission to remove.");
            throw f;
        } catch (MailboxException me) {
            // fire the failure event, then wrap as a FileNotFoundException
            fireNonXferEvent("delete", absPath, startTime, false, "delete failed due to exception. " + me.getMessage());
            log.logException("Unable to find " + cleanPath, me);
            FileNotFoundException f = new FileNotFoundException("Unable to find " +
                cleanPath);
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in removeFile.", e);
            throw e;
        }
    }

    /**
     * renameFile
     */
    public void renameFile( String oldPath, String newPath)
        throws PermissionDeniedException, FileNotFoundException, IOException
    {

        // Renaming is checked against the command policy first.
        checkCommandAllowed("SSH_FXP_RENAME");
        String METHOD_NAME = ".renameFile(S,S)";
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered with oldpath[" + oldPath + "], newPath[" + newPath + "].");
        
        long startTime = System.currentTimeMillis();
        // A readable fallback description in case resolving the absolute paths fails; the failure
        // events below then still name both paths.
        String absPath = oldPath + " to " + newPath;
        try {
        	absPath = ProviderBase.getCleanAbsolutePath(oldPath, true, userName) + 
              " to " + ProviderBase.getCleanAbsolutePath(newPath, true, userName);
        	// Wildcard sources are refused with a failed move event that uses the raw paths. This
        	// FileNotFoundException is not one of the caught types, so it reaches the client
        	// directly.
        	if(oldPath.indexOf('*') >= 0)
        	{
			    //Set Ending notice	and Throw Exception
        	    fireNonXferEvent("move", oldPath + " to " + newPath, startTime, false, "move failed. Cannot rename wildcard(*) files");
				throw new FileNotFoundException("Cannot rename Wildcard(*) files.");
	        }
	        
            // The raw client paths, not cleaned ones, are passed to the provider.
            getMessageProvider().updateMessage(oldPath, newPath, userName);
            fireNonXferEvent("move", absPath, startTime, true, null);
            logToCommTrace("Renamed message "+oldPath+" to "+newPath);
            
            // Cached answers stored under the raw old and new paths are dropped after a successful
            // rename.
            if(pathMap.containsKey(oldPath))
            {
            	pathMap.remove(oldPath);

            	if (log.debug)
            		log.logDebug(CLASS_NAME + METHOD_NAME + " removed cache for " + oldPath);
            }
	            
            if(pathMap.containsKey(newPath))
            {
            	pathMap.remove(newPath);

            	if (log.debug)
            		log.logDebug(CLASS_NAME + METHOD_NAME + " removed cache for " + newPath);
            }
        } catch (MailboxRepositoryException e) {
            fireNonXferEvent("move", absPath, startTime, false, "move failed due to exception. " + e.getMessage());
            log.logException("An exception occurred in renameFile.", e);
            FileNotFoundException f = new FileNotFoundException("Unable to find " + oldPath +
                " or user does not have permission to rename.");
            throw f;
        } catch (SftpMessageNotFoundException sftpMg) {
            // wrap any exception as a FileNotFoundException
            if(log.debug)
                log.logDebug(CLASS_NAME + METHOD_NAME + " caught SftpMessageNotFoundException: " +  sftpMg.getMessage() +
                    ", throwing FileNotFoundException.");
            fireNonXferEvent("move", absPath, startTime, false, "move failed due to exception. " + sftpMg.getMessage());
            FileNotFoundException f = new FileNotFoundException(sftpMg.getMessage());
            throw f;
        } catch (RuntimeException e) {
            log.logException("An exception occurred in renameFile.", e);
            throw e;
        }
    }

    /**
     * getDefaultPath
     */
    public String getDefaultPath()
        throws FileNotFoundException
    {
        // Every session starts at the root; getRealPath applies any virtual root and the optional
        // login directory.
        return "/";
    }

    private MessageProvider getMessageProvider()
    {
        // Both providers are shared singletons; per-session state is kept in the operation objects
        // held in handlesToOps.
        return MessageProvider.getInstance();
    }

    private ListProvider getListProvider()
    {
        return ListProvider.getInstance();
    }

    /**
     * closeFailedAllOpen - closes all operations still open for this
     * session, marking unfinished transfers as failed.
     */
    private void closeFailedAllOpen()
    {
        String METHOD_NAME = ".closeFailedAllOpen()";

        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " entered.");
        
        // Walks every registered operation, but only those still open are closed.
        Collection operations = handlesToOps.values();

        Iterator iterator = operations.iterator();

        while (iterator.hasNext())
        {
            MailboxSystemOperation mailboxSystemOperation = (MailboxSystemOperation) iterator.next();
            if (mailboxSystemOperation.isOpen())
            {
            	if(mailboxSystemOperation instanceof MessageOperation)
            	{
	                try {
	                	MessageOperation messageOperation = (MessageOperation)mailboxSystemOperation;
	                    // A message is closed as a lost connection, then any active get or put
	                    // transfer is reported as failed. An IOException is logged at debug level
	                    // and the loop moves on, skipping that message's events.
	                    getMessageProvider().closeConnectionLost( mailboxSystemOperation);
	                    if(messageOperation.getTransferIdForGet() != null)
	            		{
	            			fireGetXferComplete(sessionId, messageOperation, false, "Server shutdown before transfer could complete!");
	            		}
	                    if(messageOperation.getTransferIdForPut() != null)
	            		{
	            			firePutXferComplete(sessionId, messageOperation, false, "Server shutdown before transfer could complete!");
	            		}
	
	                } catch (IOException e) {
	                    if (log.debug)
	                        log.logDebug("Failed closing [" + ((MessageOperation) mailboxSystemOperation).getMessagePath() +
	                            "]. Original message was " + e.getMessage());
	                }
            	}
            	else if (mailboxSystemOperation instanceof DirectoryOperation)
            	{
            		// Directory listings are released through the list provider.
            		getListProvider().close((DirectoryOperation)mailboxSystemOperation);
              }
            }
        }
    }

    public void removeDirectory( String fullDirPath)
        throws PermissionDeniedException, FileNotFoundException, IOException
    {
        // Directory removal is checked against the command policy first.
        checkCommandAllowed("SSH_FXP_RMDIR");

        String METHOD_NAME = ".removeDirectory(S)";
        
        if (log.debug)
            log.logDebug("Entered MailboxSystemProvider.removeDirectory(S)");
        
        boolean successful = false;
        int right = 0;
        String path = "";
        String parentDirWithVR = null;
        String username = userName;
        String dirName = null;
        String virtualRoot = null;
        // The repository and permission manager are used directly because removal works on
        // mailboxes rather than messages.
        IPermissionManager permissionManager = ProviderBase.getPermissionManager();
        IRepository repository = ProviderBase.getRepository();
        try {
            // A failure here is only logged; virtualRoot then stays null and the paths are built
            // with it.
            virtualRoot = ProviderBase.getVirtualRoot(username); // VirtualRoot format is validated
            
        } catch (MailboxRepositoryException me) {
            log.logException("Problem getting virtual root.", me);
        }
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " Virtual Root of user " + username + " is " + virtualRoot);
        
        // The path is split at the last slash; for example "/a/b" gives parent "/a" and name "b",
        // while "/b" gives an empty parent that becomes "/".
        path = fullDirPath.substring( 0, fullDirPath.lastIndexOf( "/"));
        
        // The case where the directory path is not fully specified.
        if(path.length() < 1)
            path = "/";
        
        dirName = fullDirPath.substring( fullDirPath.lastIndexOf( "/") + 1);
        
        if (path.equals("/"))
        {
            parentDirWithVR = virtualRoot;
        }
        else if ("/".equals(virtualRoot))
        {
            parentDirWithVR = path;
        }
        else 
            parentDirWithVR =  virtualRoot + path;
        
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " Path of the mailbox to be removed =" + fullDirPath);

        // The repository path includes the virtual root unless the root is "/"; for example root
        // "/u1" and "/b" give "/u1/b".
        String currDirWithVR = fullDirPath;
        if (! "/".equals(virtualRoot)) 
        {
            currDirWithVR = virtualRoot + fullDirPath;
        }
        try {
            // The mailbox must exist, and the user needs right 8 (DELETE) on it.
            if (repository.getMailbox(currDirWithVR) == null)
            {
                log.logError("Mailbox does not exist");
                throw new IOException("Directory does not exist");
            }
            
            if (! permissionManager.haveMailboxPermission(currDirWithVR, username, 8))
            {
                log.logError("Insufficient permission to delete the mailbox");
                throw new PermissionDeniedException("Insufficient permission to delete the directory");
            }
            
            // The mailbox is queried as the requesting user, and any message found makes the
            // removal fail with "Directory not empty".
            List mbxPaths = new ArrayList();
            mbxPaths.add(currDirWithVR);
            MessageQuery messageQuery = new MessageQuery( mbxPaths, 
                null);
            messageQuery.setViewingUserId(username);
            messageQuery.setIsFullMessage(false);
  
            Message[] messagesInMailbox = repository.getMessages(messageQuery);
            
            if (messagesInMailbox != null && messagesInMailbox.length > 0)
            {
                log.logError("Mailbox is not empty.");
                throw new IOException("Directory not empty");
            }
            
            try 
            {
                if (log.debug)
                    log.logDebug(CLASS_NAME + METHOD_NAME + " Invoking repositoryDB.deleteMailboxes()");
                // Any failure of the delete itself is also reported to the client as "Directory
                // not empty".
                repository.deleteMailboxes(mbxPaths,false, username);
            }
            catch (Exception e2)
            {    
                log.logError("Exception occurred : " + e2.getMessage());
                
                throw new IOException("Directory not empty");
            }
            
            successful = true;

            // After a successful removal, the cached answer stored under the client's path is
            // dropped.
            if(pathMap.containsKey(fullDirPath))
            {
            	pathMap.remove(fullDirPath);

            	if (log.debug)
            		log.logDebug(CLASS_NAME + METHOD_NAME + " removed cache for " + fullDirPath);
            }
            
        } catch (MailboxException mbe) {
            log.logError("Received exception while trying to remove mailbox! " + mbe.getMessage());
            throw new IOException(mbe.getMessage());
            
        }
    }

    public void setFileAttributes( String path, SftpFileAttributes attributes)
        throws PermissionDeniedException, IOException, FileNotFoundException
    {
        // Attribute changes are refused for both path and handle forms, so clients get a
        // permission error rather than a silent no-op.
        throw new PermissionDeniedException("This server does not support " +
            "operations to modify file attributes.");
    }

    public void setFileAttributes( byte[] handle, SftpFileAttributes attributes)
        throws PermissionDeniedException, IOException, InvalidHandleException
    {
        throw new PermissionDeniedException("This server does not support " +
            "operations to modify file attributes.");
    }

    public SftpFile readSymbolicLink( String path)
        throws UnsupportedFileOperationException, FileNotFoundException,
            IOException, PermissionDeniedException
    {
        // Symbolic links have no mailbox equivalent, so reading one is always unsupported.
        throw new UnsupportedFileOperationException("This server does not " +
            "support operations on Symbolic Links.");
    }

    public boolean makeDirectory( String fullDirPath)
        throws PermissionDeniedException, FileNotFoundException, IOException
    {
        // Directory creation is checked against the command policy first.
        checkCommandAllowed("SSH_FXP_MKDIR");

        String METHOD_NAME = ".makeDirectory(S)";
        
        if (log.debug)
            log.logDebug("Entered MailboxSystemProvider.makeDirectory(S)");
        
        // The return value reports success; mailbox errors are only logged and return false, while
        // the checks below throw.
        boolean successful = false;
        //   Get the permissions of the parent directory and add permissions to the
        // newly created directory
        int right = 0;
        String path = "";
        String parentDirWithVR = null;
        String fullDirPathWithVR = null;
        String dirName = null;
        String username = userName;
        String virtualRoot = null;
        IPermissionManager permissionManager = ProviderBase.getPermissionManager();
        IRepository repository = ProviderBase.getRepository();
        try {
            virtualRoot = ProviderBase.getVirtualRoot(username); // VirtualRoot format is validated
        } catch (MailboxRepositoryException me) {
            log.logException("Problem getting virtual root.", me);
        }
        
        // The same last-slash split as removeDirectory; "/a/new" gives parent "/a" and name "new".
        path = fullDirPath.substring( 0, fullDirPath.lastIndexOf( "/"));
        
        // The case where the directory path is not fully specified.
        if(path.length() < 1)
            path = "/";
        dirName = fullDirPath.substring( fullDirPath.lastIndexOf( "/") + 1);
        // Both paths get the virtual root unless it is "/". For example, root "/u1" and "/new"
        // give parent "/u1" and full path "/u1/new", while root "/" and "/a/new" give parent "/a"
        // and full path "/a/new".
        if (path.equals("/"))
        {
            parentDirWithVR = virtualRoot;
            if ("/".equals(virtualRoot))
            {
                fullDirPathWithVR = fullDirPath;
            }
            else 
                fullDirPathWithVR = virtualRoot + fullDirPath;
        }
        else 
            if ("/".equals(virtualRoot) )
        {
                parentDirWithVR = path;
                fullDirPathWithVR = fullDirPath;
        }
        else 
        {
                parentDirWithVR =  virtualRoot + path;
                fullDirPathWithVR = virtualRoot + fullDirPath;
            }
        if (log.debug)
            log.logDebug(CLASS_NAME + METHOD_NAME + " Full path of the directory to be created is " + fullDirPath);
        
        // Permissions on mailboxes are recorded under the full path with ".mbx" appended, for
        // example "/u1/new.mbx".
        String permissionName = fullDirPathWithVR + ".mbx";
        try {
            // The parent mailbox must exist, and the user needs right 2 (WRITE) on it to create a
            // child.
            if (repository.getMailbox(parentDirWithVR) == null)
            {
                log.logError("Parent mailbox does not exist");
                throw new IOException("Incorrect path specified");
            }
            if (! permissionManager.haveMailboxPermission(parentDirWithVR, username, 2))
            {
                log.logError("Insufficient permission to create the mailbox");
                throw new PermissionDeniedException("Insufficient permission to create the directory");
            }
            try {
                // The new mailbox uses its name as both name and description; any repository error
                // is reported as "Directory already exists".
                repository.createMailbox(dirName,parentDirWithVR,dirName,username);
            }
            catch(MailboxRepositoryException mbe)
            {
                log.logError("Exception occurred while creating the directory " + mbe.getMessage());
                
                throw new IOException("Directory already exists");
            }        
            // The new directory inherits the user's rights on the parent. Full rights (2047) are
            // copied as a whole; otherwise READ 4, WRITE 2, EXECUTE 1, VIEW 16 and DELETE 8 are
            // summed, so a parent with read, write and view gives 22.
            if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 2047))
            {
                if (log.debug)
                    log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has ALL permissions");
                
                right = 2047;
            }
            else 
            {
                if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 4))
                {
                    if (log.debug)
                        log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has READ permissions");
                    
                    right +=4;
                }            
                if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 2))
                {
                    if (log.debug)
                        log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has WRITE permissions");
                    
                    right +=2;
                }            
                if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 1))
                {
                    if (log.debug)
                        log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has EXECUTE permissions");
                    
                    right +=1;
                }            
                if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 16))
                {
                    if (log.debug)
                        log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has VIEW permissions");
                    
                    right +=16;
                }            
                if (permissionManager.haveMailboxPermission(parentDirWithVR, username, 8))
                {
                    if (log.debug)
                        log.logDebug(CLASS_NAME + METHOD_NAME + " Parent Directory has DELETE permissions");
                    
                    right +=8;
                }            
            }            
            
            if (log.debug) {
                log.logDebug(CLASS_NAME + METHOD_NAME + "Adding permission " + right + " to the directory " +
                    fullDirPath);
            }
            
            // The computed rights are granted to the creating user only.
            permissionManager.addPermission(username,permissionName, right);

            successful = true;
            
            // After creation, the cached answer stored under the client's path is dropped so a
            // stale "does not exist" cannot hide the new directory.
            if(pathMap.containsKey(fullDirPath))
            {
            	pathMap.remove(fullDirPath);

            	if (log.debug)
            		log.logDebug(CLASS_NAME + METHOD_NAME + " removed cache for " + fullDirPath);
            }
          
        } catch (MailboxException mbe) {
            log.logError("Received exception while trying to create mailbox! " + mbe.getMessage());
            
        }
        return successful;
    }

    public void createSymbolicLink( String link, String target)
        throws UnsupportedFileOperationException, FileNotFoundException,
            IOException, PermissionDeniedException
    {
        // Creating links is always unsupported, matching readSymbolicLink.
        throw new UnsupportedFileOperationException("This server does not " +
            "support the operation to create Symbolic Links.");
    }

    /**
     * @see com.maverick.sshd.platform.NativeFileSystemProvider#closeFilesystem()
     */
    public void closeFilesystem()
    {
        if (log.debug)
            log.logDebug(CLASS_NAME + ".closeFilesystem() entered.");

        // Teardown runs only on the first call because set(true) returns the previous value.
        if (!sawClose.set( true))
        {
            long startTime = System.currentTimeMillis();

            // Open operations are failed and closed only when the session had a channel.
            if (sessionChannel != null)
            { 
                closeFailedAllOpen();
            }            
            // Disconnect event, policy cleanup and a trace line come before logout, which releases
            // this session's place in the concurrency manager.
            fireDisconnectEvent( startTime);
            policyCleanup();

            logToCommTrace("Disconnected");
            daemon.getConcurrencyManager().logout(sessionId);
        }
    }


    protected void firePutXferUpdate(MessageOperation mo) {
    	long newXferUpdate = System.currentTimeMillis();
    	// Progress events are throttled to at most one per 30000 ms: with the last update at t=0,
    	// a write at t=20000 sends nothing and one at t=30001 sends an update. lastXferUpdate is
    	// shared by the get and put update paths.
    	if(newXferUpdate > lastXferUpdate+30000L)
    	{
	        try {
	        	DmiVisEventFactory.fireCommFileXferUpdateEvent(9,
	        		        ExceptionLevel.NORMAL, mo.getTransferIdForPut(), mo.getTotalBytesWritten(), 
	        		        newXferUpdate);
	        } catch(InvalidEventException e) {
	        	log.logException(e);
	        }
	        lastXferUpdate = newXferUpdate;
    	}
    }

    protected void firePutXferBegin(MessageOperation mo) {
        try {
			// An "add" authorization is recorded for the message's absolute path before the
			// transfer id is created.
			fireAuthorizationEvent(true, null, "MAILBOX", ProviderBase.getCleanAbsolutePath(mo.getMessagePath(), true, userName),
				"add");
        	String transferId = getNewTransferId();
	        // The put begin event passes -1L where the get variant passes the message size.
	        DmiVisEventFactory.fireCommFileXferBeginEvent(9,
	               ExceptionLevel.NORMAL, transferId, sessionId,
	               true, mo.getDocumentId(), mo.getDocumentName(),
	                -2L, -1, System.currentTimeMillis(),
	                -1L, 
	                null, mo.getAbsoluteMailboxPath(), -1L, mo.getMessageName(),
	                null, true, true,
	                false, false);
	        // The id is stored only after the event succeeds. On any logged exception it stays
	        // null, so the next write tries to begin the transfer again.
	        mo.setTransferIdForPut(transferId);
        } catch(InvalidEventException ee) {
        	log.logException(ee);
        } catch (IOException ioe) {
        	log.logException(ioe);
		} catch (MailboxRepositoryException mre) {
		    log.logException(mre);
		}        
    }

    public void firePutXferComplete(String sessionId, MessageOperation mo, boolean success, String errorMsg) {
        try {
	        // The exception level follows the success flag, and the bytes written and message id
	        // are reported.
	        DmiVisEventFactory.fireCommFileXferCompleteEvent(9,
	                success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, 
	                mo.getTransferIdForPut(),
	                sessionId, mo.getTotalBytesWritten(), System.currentTimeMillis(), success, errorMsg,
	                false, true, mo.getMessageId());	 
	        // Clearing the id ends the transfer, so closeFile and closeFailedAllOpen do not report
	        // it again; if the event throws, the id is kept.
	        mo.setTransferIdForPut(null);
        } catch(InvalidEventException ee) {
        	log.logException(ee);
        }             
    }

    protected void fireGetXferUpdate(MessageOperation mo) {
    	long newXferUpdate = System.currentTimeMillis();
    	// The same 30000 ms throttle as put updates, reporting bytes read so far.
    	if(newXferUpdate > lastXferUpdate+30000L)
    	{
	        try {
	        	DmiVisEventFactory.fireCommFileXferUpdateEvent(9,
	        		        ExceptionLevel.NORMAL, mo.getTransferIdForGet(), mo.getTotalBytesRead(), 
	        		        newXferUpdate);
	        } catch(InvalidEventException e) {
	        	log.logException(e);
	        }
	        lastXferUpdate = newXferUpdate;        
    	}
    }

    protected void fireGetXferBegin(MessageOperation mo) {
        try {
			// An "extract" authorization is recorded for the message before the download begins.
			fireAuthorizationEvent(true, null, "MAILBOX", ProviderBase.getCleanAbsolutePath(mo.getMessagePath(), true, userName),
				"extract");
        	String transferId = getNewTransferId();        	
        	DmiVisEventFactory.fireCommFileXferBeginEvent(9, 
	                ExceptionLevel.NORMAL, transferId, sessionId, false,
	                mo.getDocumentId(), mo.getDocumentName(),
	                 -2L, -1, System.currentTimeMillis(), mo.getSize(),
	                null, mo.getAbsoluteMailboxPath(), mo.getMessageId(), mo.getMessageName(),
	                null, true, true,
	                false, false);
	        // Set only after the begin event succeeds, so a failed begin is retried on the next
	        // read.
	        mo.setTransferIdForGet(transferId);
        } catch(InvalidEventException ee) {
        	log.logException(ee);
        } catch (IOException ioe) {
        	log.logException(ioe);
		} catch (MailboxRepositoryException mre) {
		    log.logException(mre);
		}        
    }

    public void fireGetXferComplete(String sessionId, MessageOperation mo, boolean success, String errorMessage) {
        try {
	        
	        // Reports bytes read and the outcome, then clears the get id so the transfer is not
	        // completed twice.
	        DmiVisEventFactory.fireCommFileXferCompleteEvent(9,
	                success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, 
	                mo.getTransferIdForGet(),
	                sessionId, mo.getTotalBytesRead(), System.currentTimeMillis(), success, errorMessage,
	                false, false, mo.getMessageId());
	        mo.setTransferIdForGet(null);
        } catch(InvalidEventException ee) {
        	log.logException(ee);
        }           
    }
}
