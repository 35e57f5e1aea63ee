package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Editor of an OFTP CLID: the data a partner's certificate must show (subject and issuer, host name
 * or IP address, key usages) to be taken for the partner. A CLID is a row of CERTIFICATE_MAPPING
 * under its name (OBJECT_ID) with the status NONE until a certificate is received for it; the CLID
 * it is associated with is the one whose certificate it follows (that row's NEXT_CERT_ID). The rows
 * are in the OFTP partner database (the node's "dbPool"), as KeyManager reads them.
 */
public class OdetteFtpClidEditor extends OdetteFtpBaseEditor
{
    private static final String MY_NAME = "OdetteFtpClidEditor";

    /** The key usages of the form's list "assignlist", in bit order (KeyUsage). */
    private static final List<String> KEY_USAGES = Arrays.asList("DigitalSignature", "NonRepudiation", "KeyEncipherment",
            "DataEncipherment", "KeyAgreement", "KeyCertSign", "CRLSign", "EncipherOnly", "DecipherOnly");

    private String clidType;
    private String subject;
    private String issuer;
    private String fqdhn;
    private String ipaddress;
    private String keyUsage = "0";
    private String[] keyUsageasString;
    private String extendedKeyUsage = "0";
    private String[] extendedKeyUsageasString;
    private String certRepositoryType;
    private String associatedClid;

    public OdetteFtpClidEditor(int key)
    {
        super(key);
    }

    public boolean isEditMode()
    {
        return key == 2;
    }

    /** Gives up the changes: the lock is dropped and nothing is written. */
    public final void restore()
    {
        setStatusOff(4);
        unlock();
    }

    /** The key usage bits of the names, by KEY_USAGES; an unknown or null name sets none. */
    public boolean[] keyUsageToBitConvert(String[] names)
    {
        boolean[] bits = new boolean[KEY_USAGES.size()];
        for (String usage : names)
        {
            if (KEY_USAGES.indexOf(usage) >= 0)
                bits[KEY_USAGES.indexOf(usage)] = true;
        }
        return bits;
    }

    /** Whether a CLID or certificate mapping of that name exists; a failed lookup counts as existing. */
    public boolean existsClidName(String clidName)
    {
        Connection con = null;
        try
        {
            con = JDBCService.getConnection(Manager.getProperty("dbPool"));
            try (PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID FROM CERTIFICATE_MAPPING WHERE OBJECT_ID = ?"))
            {
                ps.setString(1, clidName);
                try (ResultSet rs = ps.executeQuery())
                {
                    return rs.next();
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(MY_NAME, 2, e, this, "existsClidName");
            return true;
        }
        finally
        {
            JDBCService.freeConnection(Manager.getProperty("dbPool"), con);
        }
    }

    /** Stores the CLID (a new row, or the row of the name in edit mode) and its association. */
    @Override
    public boolean save(String username, boolean unlockIt) throws Exception
    {
        setStatusOn(4);
        try
        {
            int rows = update(isEditMode()
                    ? "UPDATE CERTIFICATE_MAPPING SET SUBJECT = ?, ISSUER = ?, FQDHN = ?, IP_ADDRESS = ?, KEY_USAGE = ?, EXTENDED_KEY_USAGE = ?, CERT_REPOSITORY_NAME = ? WHERE OBJECT_ID = ?"
                    : "INSERT INTO CERTIFICATE_MAPPING (SUBJECT, ISSUER, FQDHN, IP_ADDRESS, KEY_USAGE, EXTENDED_KEY_USAGE, CERT_REPOSITORY_NAME, OBJECT_ID, CERT_STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'NONE')",
                    subject, issuer, fqdhn, ipaddress, stringToInteger(keyUsage), stringToInteger(extendedKeyUsage), certRepositoryType, name);
            if (rows > 0 && associatedClid != null)
                update("UPDATE CERTIFICATE_MAPPING SET NEXT_CERT_ID = ? WHERE OBJECT_ID = ?", name, associatedClid);
            return rows > 0;
        }
        finally
        {
            if (unlockIt)
                unlock();
        }
    }

    @Override
    public boolean delete(String username, boolean unlockIt)
    {
        setStatusOn(4);
        try
        {
            return update("DELETE FROM CERTIFICATE_MAPPING WHERE OBJECT_ID = ?", name) > 0;
        }
        catch (SQLException e)
        {
            logger.log(MY_NAME, 2, e, this, "delete");
            return false;
        }
        finally
        {
            if (unlockIt)
                unlock();
        }
    }

    private static int update(String sql, Object... params) throws SQLException
    {
        Connection con = JDBCService.getConnection(Manager.getProperty("dbPool"));
        try (PreparedStatement ps = con.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
        finally
        {
            JDBCService.freeConnection(Manager.getProperty("dbPool"), con);
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** "S" subject and issuer, "F" host name, "I" IP address. */
    public String getClidType()
    {
        return clidType;
    }

    public void setClidType(String clidType)
    {
        this.clidType = clidType;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getIssuer()
    {
        return issuer;
    }

    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    public String getFqdhn()
    {
        return fqdhn;
    }

    public void setFqdhn(String fqdhn)
    {
        this.fqdhn = fqdhn;
    }

    public String getIpaddress()
    {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress)
    {
        this.ipaddress = ipaddress;
    }

    public void setKeyUsage(String keyUsage)
    {
        this.keyUsage = keyUsage;
    }

    public void setKeyUsageasString(String[] keyUsageasString)
    {
        this.keyUsageasString = keyUsageasString;
    }

    public void setExtendedKeyUsage(String extendedKeyUsage)
    {
        this.extendedKeyUsage = extendedKeyUsage;
    }

    public void setextendedKeyUsageasString(String[] extendedKeyUsageasString)
    {
        this.extendedKeyUsageasString = extendedKeyUsageasString;
    }

    public void setCertRepositoryType(String certRepositoryType)
    {
        this.certRepositoryType = certRepositoryType;
    }

    public void setAssociatedClid(String associatedClid)
    {
        this.associatedClid = associatedClid;
    }
}
