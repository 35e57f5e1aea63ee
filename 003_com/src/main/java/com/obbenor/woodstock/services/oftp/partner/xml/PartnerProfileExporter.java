/*
 * Builds a partner-profile XML document with JDOM from partner records read from the database,
 * then writes it to a file. Items come in through performExactlyOneDBItem,
 * performAllDBItemsOfOneType or export. Each exported object becomes an element in one of three
 * open blocks (physical, logical, CLID); surroundWithSpecs moves these blocks into the
 * PartnerProfiles root, and writeOutStructure flushes whatever is still open and serializes the
 * document. Contracts are exported together with the partners they reference, and logical
 * contracts also with their physical contracts, so a referenced element is written before the
 * element that names it. The shared yetExported set, keyed by item code plus name, keeps physical
 * partners, physical contracts, logical partners and CLIDs from being written twice, and the
 * neighbour flag decides whether a contract goes out in the current pass or waits for a later one.
 */
package com.obbenor.woodstock.services.oftp.partner.xml;

import com.obbenor.security.opsutilities.DBPasswords;
import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.ClidInfo;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerItem;
import com.obbenor.woodstock.services.oftp.partner.PartnerManager;
import com.obbenor.woodstock.services.oftp.partner.PartnerManagerSelection;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalCapiPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.OdetteFtpClid;
import com.obbenor.woodstock.services.oftp.partner.db.PPCertificate;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.ipvn.IIpCIDR;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PartnerProfileExporter extends PartnerManagerSelection {

  /**
   * Always the first entry in the parameter arrays this class passes to fAuditLogger.
   */
  private static final String PPE_CLASSNAME = "PartnerProfileExporter";

  /**
   * Keys are the item code as used in the switches (1 physical partner, 2 physical contract, 3
   * logical partner, 5 CLID) followed by the name, built by int-plus-String concatenation. For
   * example, physical contract "PC1" is stored as "2PC1". A null name gives a key such as "1null".
   * The makeJDOM methods add a key only after their element is built, and markItemAndLogDataAccExp
   * adds keys for names whose read failed.
   */
  private Set<String> yetExported = null;
  /**
   * Root of exportdoc. Spec blocks are appended to it only through surroundWithSpecs, so its child
   * order is the order in which blocks were flushed.
   */
  private Element root = null;
  /**
   * The three spec fields are open blocks that export fills. They stay null until the first item
   * of their kind arrives, and surroundWithSpecs resets them to null after moving them into root.
   */
  private Element physicalSpec  = null;
  private Element logicalSpec   = null;
  private Element clidSpec      = null;
  private Document exportdoc    = null;
  /**
   * OR-accumulated by setNeighbourhood and reset to false before each contract is checked. It
   * becomes true as soon as any checked reference of that contract is already in yetExported.
   */
  private boolean neighbour     = false;
  /**
   * pplocal and ppremote hold the physical partner names that readPPCByName fetched on its first
   * call for the current logical contract. Later calls for the same contract compare against them
   * to skip repeat reads.
   */
  private String  pplocal       = null;
  private String  ppremote      = null;
  /**
   * Target file for writeOutStructure, also reported in every success log entry.
   */
  private String  exportPathName= "";
  /**
   * Raised on entry to export and lowered on exit. Because export recurses through the makeJDOM
   * methods, the value is the depth of nested export calls in progress.
   */
  private int    exportCall   = 0;
  /**
   * When set, physical partner passwords are re-encrypted with this passphrase instead of being
   * copied as stored; see makeJDOMPhysicalPartner.
   */
  private String newPassphrase = null;

  // to optimize reads for lpc's
  private LogicalPartnerContract lastLPCRead = null;

  /**
   * Each constructor passes its own arguments on to the superclass and then builds the same empty
   * document through initStructure.
   */
  public PartnerProfileExporter(String exportPathName) {
    super();
    initStructure(exportPathName);
  }

  public PartnerProfileExporter(String exportPathName, String[] argv) {
      super("exported", "Export", argv);
      initStructure(exportPathName);
  }

  public PartnerProfileExporter(String exportPathName, boolean allflat) {
      super("exported", "Export", allflat);
      initStructure(exportPathName);
  }

  /**
   * Resets the yetExported set and creates the root, the document and a GeneralParameters element
   * that carries the profile version. Every later export appends after these.
   */
  private void initStructure(String pathName) {

    this.exportPathName = pathName;
    this.yetExported = new HashSet<String>();

    this.root = new Element("PartnerProfiles");
    // Adds an empty text node, not an element, so it never counts in getChildren sizes.
    insertBlankLine(this.root);

    this.exportdoc  = new Document(this.root);

    Element generalPar = new Element("GeneralParameters");

    // setField is used here so the version element follows the same null/empty rule as every other
    // field.
    setField(generalPar, "PartnerProfileVersion", "3.0");

    this.root.addContent(generalPar);
    insertBlankLine(this.root);
  }

  public String getNewPassphrase() {
      return newPassphrase;
  }

  /**
   * Null or empty input is ignored, so once a passphrase is set this setter cannot clear it back
   * to null.
   */
  public void setNewPassphrase(String newPassphrase) {
      if(newPassphrase != null && newPassphrase.length() > 0) {
          this.newPassphrase = newPassphrase;
      }
  }

  /**
   * Reads the one item named by pi and exports it; pi.getCode() selects the item kind. Read
   * failures are counted and logged per item instead of being thrown. For contracts (codes 2 and
   * 4) a failed full read is retried as a flat read, and the build helpers then resolve the
   * references one by one.
   */
  protected void performExactlyOneDBItem(PartnerItem pi) {

    final String METHOD = "performExactlyOneDBItem";
    Object obj = null;
    String name = pi.getItemName();

    switch (pi.getCode()) {

      case 1: {
        try { //attached methods stored in PPManager
          obj = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, name);
          export(obj);
        } catch (DataAccessException e) {
          // The name could not be read, so nothing is exported for it. The switch still breaks to
          // the success log below.
          this.errorCount++;
          fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
              new Object [] { PPE_CLASSNAME, METHOD, performSubject, "PhysicalPartner", name, e.toString()});
        }
        }
        break;

      case 2: {
        try { //try exporting 'full' ppc
          // The last argument true asks for the full contract. It is false in the fallback and in
          // the other flat reads in this class.
          obj = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(fAuditLogger, fGroupId, name, true); //method from PPManager
          export(obj);
        } catch (DataAccessException e) {
          // The flat fallback goes through buildAndExportOnePPC, which returns at once if the
          // contract key is already in yetExported. This keeps contracts that reference each other
          // from looping.
          try { //export fails ...try exporting 'flat' ppc
            // mind loops
            buildAndExportOnePPC(PPPhysicalPartnerContract.getPhysicalPartnerContractByName(fAuditLogger, fGroupId, name, false));
          } catch (DataAccessException e1) {
            // Only this second failure is logged, with the text of the first exception, and
            // errorCount is not raised on this path.
            fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
                new Object [] { PPE_CLASSNAME, METHOD, performSubject, "PhysicalPartnerContract", name, e.toString()});
          }
        }
        }
        break;

      case 3: {
        try { //attached methods stored in PPManager
          obj = PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, name);
          export(obj);
        } catch (DataAccessException e) {
          this.errorCount++;
          fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
              new Object [] { PPE_CLASSNAME, METHOD, performSubject, "LogicalPartner", name, e.toString()});
        }
        }
        break;

      case 4: {
        try { //try exporting 'full' lpc
          obj = PPLogicalPartnerContract.getLogicalPartnerContractByName(fAuditLogger, fGroupId, name, true); //method from PPManager
          export(obj);
        } catch (DataAccessException e) {
          try { //export fails ...try exporting 'flat' lpc
            // mind loops
            buildAndExportOneLPC(PPLogicalPartnerContract.getLogicalPartnerContractByName(fAuditLogger, fGroupId, name, false));
          } catch (DataAccessException e1) {
            fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
                new Object [] { PPE_CLASSNAME, METHOD, performSubject, "LogicalPartnerContract", name, e.toString()});
          }
        }
        }
        break;

      case 5: {
        try { //attached methods stored in PPManager
            obj = OdetteFtpClid.getClidInfoByName(fAuditLogger, fGroupId, name);
            ClidInfo clid = (ClidInfo) obj;
            // break here leaves the switch, not just the try, so a CLID that is not found still
            // reaches the success log.
            if (clid == null) {
                break;
            }
            // Only these three certificate statuses are exported, compared case-insensitively. Any
            // other status is logged as incorrect and returns before the success log.
            if (clid.getCertificateStatus().equalsIgnoreCase("NONE") || clid.getCertificateStatus().equalsIgnoreCase("RECEIVED") ||
                    clid.getCertificateStatus().equalsIgnoreCase("SENT")) {
                export(obj);
            } else {
                fAuditLogger.log(fGroupId, 4, PartnerMessages.ClidExportWithIncorrectStatus, new Object[]{PPE_CLASSNAME, "CLIDInfo", name});
                return;
            }
        } catch (DataAccessException e) {
          this.errorCount++;
          fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
              new Object [] { PPE_CLASSNAME, METHOD, performSubject, "LogicalPartner", name, e.toString()});
        }
        }
        break;

      // An unknown code returns without logging success.
      default: return;
    }
    // Reached after every case that breaks, including those whose read failed and were counted in
    // errorCount.
    fAuditLogger.log(fGroupId, 16, PartnerMessages.ProfileExportSuccess, new Object [] { PPE_CLASSNAME, this.exportPathName});

  }

  /**
   * Exports every stored item of one kind. Where items have already been exported in this run, it
   * reads names and skips those already in yetExported; otherwise it reads all rows in bulk. Read
   * failures that are not caught here propagate to the caller as DataAccessException.
   */
  protected void performAllDBItemsOfOneType(PartnerItem pi) throws DataAccessException {

    final String METHOD = "performAllDBItemsOfOneType";
    Set<String> namesVec = null;
    Vector objectsVec = null;

    String name = null;

    switch (pi.getCode()) {

      case 1:
        // A name-by-name pass is used only if something was exported already and at least one
        // physical partner was counted. ppCnt is raised by export. Otherwise the bulk read runs,
        // and export's own key check filters duplicates.
        if ( ! this.yetExported.isEmpty() && super.ppCnt != 0 ) {
          namesVec = PPPhysicalPartner.getPhysicalPartnerAllNames(fAuditLogger, fGroupId);
          if (namesVec != null) {
            Iterator iter = namesVec.iterator();
            while(iter.hasNext()) {
              name = (String)iter.next();
              if (notYetExported(name, 1)) {
                // Failures of this per-name read are not caught, so one bad name ends the whole
                // case with DataAccessException.
                export( PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, name) );
              }
            } //next
          } //if
        } else {
          // A null result from the bulk read exports nothing and still logs success.
          objectsVec = PPPhysicalPartner.getPhysicalPartnerAllRows(fAuditLogger, fGroupId);
          if (objectsVec != null) {
            exportVector(objectsVec);
          }
        }
        break;

      case 2:
        // With nothing exported yet, all contract rows are read at once. Otherwise only contracts
        // not yet exported are read flat, and a failure marks that name instead of aborting.
        if (this.yetExported.isEmpty()) {
          objectsVec = PPPhysicalPartnerContract.getPhysicalPartnerContractAllRows(fAuditLogger, fGroupId);
        } else { //else, gradually build-up export (i.e., mind dependencies to physical partners)
          namesVec = PPPhysicalPartnerContract.getPhysicalPartnerContractAllNames(fAuditLogger, fGroupId);
          if (namesVec != null) {
            objectsVec = new Vector();
            Iterator iter = namesVec.iterator();
            while(iter.hasNext()) {
              name = (String)iter.next();
              if (notYetExported(name, 2)) {
                try {
                  // Flat reads return contracts without partner instances; buildAndExportAllPPCs
                  // fetches those.
                  objectsVec.add(PPPhysicalPartnerContract.getPhysicalPartnerContractByName(fAuditLogger, fGroupId, name, false));
                } catch (DataAccessException exp) {
                   markItemAndLogDataAccExp(METHOD, name, 2, exp);
                }
              }
            }//next
          }//if
        }//else
        // objectsVec stays null only if the name list was null, and then nothing is exported.
        if (objectsVec != null) {
          buildAndExportAllPPCs(objectsVec);
        }
        break;

      case 3:
        // Same scheme as case 1, gated on lpCnt.
        if ( ! this.yetExported.isEmpty() && super.lpCnt != 0 ) {
          namesVec = PPLogicalPartner.getLogicalPartnerAllNames(fAuditLogger, fGroupId);
          if (namesVec != null) {
            Iterator iter = namesVec.iterator();
            while(iter.hasNext()) {
              name = (String)iter.next();
              if (notYetExported(name, 3)) {
                export( PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, name) );
              }
            } //next
          } //if
        } else {
          objectsVec = PPLogicalPartner.getLogicalPartnerAllRows(fAuditLogger, fGroupId);
          if (objectsVec != null) {
            exportVector(objectsVec);
          }
        }
        break;

      case 4:
        // Unlike the other cases, logical contracts are always read in bulk. buildAndExportAllLPCs
        // then resolves and orders their references.
        objectsVec = PPLogicalPartnerContract.getLogicalPartnerContractAllRows(fAuditLogger, fGroupId);
        if (objectsVec != null) {
          buildAndExportAllLPCs(objectsVec);
        }
        break;

      case 5:
        // Same scheme as case 1, gated on clidCnt. The per-name path does not apply the
        // certificate-status filter that performExactlyOneDBItem uses.
        if ( ! this.yetExported.isEmpty() && super.clidCnt != 0 ) {
          namesVec = OdetteFtpClid.getCLIDInfosALLNames(fAuditLogger, fGroupId,false);
          if (namesVec != null) {
            Iterator iter = namesVec.iterator();
            while(iter.hasNext()) {
              name = (String)iter.next();
              if (notYetExported(name, 5)) {
                export( OdetteFtpClid.getClidInfoByName(fAuditLogger, fGroupId, name) );
              }
            } //next
          } //if
        } else {
          objectsVec = OdetteFtpClid.getALLCLIDInfos(fAuditLogger, fGroupId);
          if (objectsVec != null) {
            exportVector(objectsVec);
          }
        }
        break;

      default: return;
    }
    fAuditLogger.log(fGroupId, 16, PartnerMessages.ProfileExportSuccess, new Object [] { PPE_CLASSNAME, this.exportPathName});
  }

  /**
   * Hands each element to export, which ignores nulls and dispatches on the runtime type.
   */
  private void exportVector(Vector vec) {
    Iterator iter = vec.iterator();
    while(iter.hasNext()) {
      export(iter.next());
    }
  }

  /**
   * First pass over physical contracts. It removes and fully exports the first contract, then
   * checks the rest. A contract goes out now if at least one of its partners is already exported;
   * otherwise it is queued for exportAllPPCs. ppcs is modified: its first element is removed.
   */
  private void buildAndExportAllPPCs(Vector ppcs) {

    final String METHOD = "buildAndExportAllPPCs";

    Vector xchangeList = new Vector();

    // An empty vector exports nothing and never reaches exportAllPPCs.
    if ( ! ppcs.isEmpty()) {
      //initialize running: build and export the first one
      buildAndExportFirstPPC(ppcs);

      // Checked again because buildAndExportFirstPPC just removed an element; a one-element vector
      // ends here.
      if ( ! ppcs.isEmpty()) {

        String refName = null;
        PhysicalPartnerContract ppc = null;
        PhysicalPartner refpp;

        Iterator iter = ppcs.iterator();
        while(iter.hasNext()) {

          ppc = (PhysicalPartnerContract)iter.next();
          // Must be reset per contract because setNeighbourhood only ORs into it.
          this.neighbour = false;

          //3// PhysicalPartner name is checked
          //3// only in order to get the corresponding partner object

          refName = ppc.getLocalPhysicalPartnerName();

          // setNeighbourhood returns true when the partner is not yet exported, and only then is
          // it fetched and attached. A read failure marks the name as handled, which also makes it
          // count as a neighbour for later contracts.
          if (setNeighbourhood(refName, 1)
              &&  ppc.getLocalPPInstance() == null ) {

            try {
              refpp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
              ppc.setLocalPPInstance(refpp);
            } catch (DataAccessException exp) {
              markItemAndLogDataAccExp(METHOD, refName, 1, exp);
            }
          }

          refName = ppc.getRemotePhysicalPartnerName();
          if (setNeighbourhood(refName, 1)
                &&  ppc.getRemotePPInstance() == null) {
            try {
              refpp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
              ppc.setRemotePPInstance(refpp);
            } catch (DataAccessException exp) {
              markItemAndLogDataAccExp(METHOD, refName, 1, exp);
            }
          }
          // The test is true if either partner key was already in yetExported; one exported
          // partner is enough.
          if (this.neighbour) {
            //it's safe to export now, all neighbourhood partners are yet exported
            this.export(ppc);
          } else {
            //not all neeighbours are out yet, these will rollout the 2nd pass
            xchangeList.add(ppc);
          }
        }//next_ppc
        // Soft flush: moves only blocks holding at least two elements, so a block with a single
        // item stays open for more.
        surroundWithSpecs(true);

        if ( ! xchangeList.isEmpty()) {

          if (fAuditLogger.isDebug()) {
            reportNumberOfItemsPerformed("db read");
          }
          // The remaining contracts still carry any partner instances fetched above; later passes
          // reuse them.
          exportAllPPCs(xchangeList);
        }//else
      }//else
    }//if
  }//meth

  /**
   * Precondition: ppcs is not empty, since firstElement throws NoSuchElementException on an empty
   * Vector. Both callers check this first.
   */
  private void buildAndExportFirstPPC(Vector ppcs) {

    PhysicalPartnerContract ppc;

    ppc = (PhysicalPartnerContract) ppcs.firstElement();
    ppcs.remove(0);

    buildAndExportOnePPC(ppc);
  }

  /**
   * Resolves a contract's local and remote partner instances when names are set and instances are
   * missing, then exports it. It returns early when the contract key "2"+name is already in
   * yetExported, which is what lets the flat fallback survive contracts that lead back to
   * themselves.
   */
  private void buildAndExportOnePPC(PhysicalPartnerContract ppc) {

    final String METHOD = "buildAndExportOnePPC";

    // in order to survive loops (i.e., ppc != instance of this method)
    if (this.yetExported.contains(2 + ppc.getPPContractName())) {
      return;
    }

    String refName = null;
    PhysicalPartner refpp;

    //3// check and retrieve local partner instance

    refName = ppc.getLocalPhysicalPartnerName();
    // A read failure adds "1"+name to yetExported. validateChildrenOfPPC then takes the partner as
    // present and logs no incomplete structure for it.
    if (refName != null && ppc.getLocalPPInstance() == null ) {
      try {
        refpp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
        ppc.setLocalPPInstance(refpp);
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 1, exp);
      }
    }

    //3// check and retrieve remote partner instance

    refName = ppc.getRemotePhysicalPartnerName();
    if (refName != null && ppc.getRemotePPInstance() == null) {
      try {
        refpp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
        ppc.setRemotePPInstance(refpp);
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 1, exp);
      }
    }

    // export runs validateChildrenOfPPC, which exports the partners before the contract element is
    // added, so partners come first in the physical block.
    this.export(ppc);
  }

  /**
   * Later passes over the queued physical contracts. Each pass exports and removes the first
   * contract unconditionally, then exports every other contract that has an already exported
   * partner. The loop therefore ends after at most as many passes as there were contracts, for
   * example three passes for three contracts with no exported partners.
   */
  private void exportAllPPCs(Vector ppcs) {

    int depth = 1;
    Vector rmList = new Vector();

    //2nd..nth pass
    do {
      // Re-checked each pass because removals below can empty the vector.
      if ( ! ppcs.isEmpty()) {
        //initialize running: build and export the first one
        this.buildAndExportFirstPPC(ppcs);
        if ( ! ppcs.isEmpty()) {

          String refName = null;

          Iterator iter = ppcs.iterator();
          while(iter.hasNext()) {
            PhysicalPartnerContract ppc = (PhysicalPartnerContract)iter.next();
            // Reset per contract; setNeighbourhood only ORs into it.
            this.neighbour = false;

            refName = ppc.getLocalPhysicalPartnerName();
            setNeighbourhood(refName, 1);

            refName = ppc.getRemotePhysicalPartnerName();
            setNeighbourhood(refName, 1);

            // Unlike the first pass, nothing is fetched here. The partner instances attached
            // earlier, or missing ones, are taken as they are.
            if (this.neighbour) {
              //exporting cleans the ppc-instance automatically
              this.export(ppc);
              rmList.add(ppc);
            }
          }//next

          // Soft flush once per pass, so each pass can start new blocks in root.
          surroundWithSpecs(true);

          //remove exported ppcs from import sub set for the next recursion level
          if ( ! rmList.isEmpty()) {
            // Removal waits until the iteration is over, because removing from the Vector while
            // its iterator is live would make the iterator throw ConcurrentModificationException.
            // remove(Object) drops the first element equal to el.
            Iterator rm = rmList.iterator();
            while(rm.hasNext()) {
              PhysicalPartnerContract el = (PhysicalPartnerContract)rm.next();
              ppcs.remove(el);
            }
            rmList.removeAllElements();

            // re-blend to mine vm let cleaning recycle deleted instances
            if (depth % 10 == 0) {
              // Shrinks the Vector's capacity on every tenth pass (depth 10, 20, ...), releasing
              // slots left by removals.
              ppcs.trimToSize(); }
          }//if
          depth++;

        } //if
      } //if
    } while(! ppcs.isEmpty());
  } //meth

  /**
   * First pass over logical contracts, in the same shape as buildAndExportAllPPCs. It additionally
   * resolves the inbound and outbound physical contracts through checkAndBuildPPCtree. A contract
   * goes out now when any of its references was already exported; otherwise it is queued for
   * exportAllLPCs. lpcs loses its first element.
   */
  private void buildAndExportAllLPCs(Vector lpcs) {

    final String METHOD = "buildAndExportAllLPCs";
    LogicalPartnerContract lpc  = null;
    Vector xchangeList = new Vector();

    if ( ! lpcs.isEmpty()) {
      //initialize running: build and export the first one
      buildAndExportFirstLPC(lpcs);

      if ( ! lpcs.isEmpty()) {

        String refName = null;
        LogicalPartner reflp;

        Iterator iter = lpcs.iterator();
        while(iter.hasNext()) {
          lpc = (LogicalPartnerContract)iter.next();
          // Reset before the four checks below; any one of them can set it.
          this.neighbour = false;

          refName = lpc.getOriginatorLPName();
          // The originator is fetched only when it is not yet exported and not already attached. A
          // failed fetch marks the name, which then counts as exported for later contracts.
          if (setNeighbourhood(refName, 3)
                &&  lpc.getOriginatorLogicalPartner() == null) {
            try {
              reflp = PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, refName);
              lpc.setOriginatorLogicalPartner(reflp);
            } catch (DataAccessException exp) {
              markItemAndLogDataAccExp(METHOD, refName, 3, exp);
            }
          }

          refName = lpc.getDestinationLPName();
          if (setNeighbourhood(refName, 3)
                &&  lpc.getDestinationLogicalPartner() == null) {
            try {
              reflp = PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, refName);
              lpc.setDestinationLogicalPartner(reflp);
            } catch (DataAccessException exp) {
              markItemAndLogDataAccExp(METHOD, refName, 3, exp);
            }
          }

          /*
           * below different io-logic, all implies 'strict-order' of nested structures:
           *
           * 1/. tree-like link to inbound pp-contract
           * 2/. tree-like link to outbound pp-contract
           *
           * this logic (buildAndExportAllLPCs) allows all 'breadth/depth' sharing configurations of the
           * sub-structures which are successive parts of the overall tree-like overall entity.
           *
           * a flat export csn only lead to trouble ...
           *
           */

          checkAndBuildPPCtree(lpc, true);
          // Both checkAndBuildPPCtree calls, inbound and outbound, also OR into neighbour when the
          // physical contract was exported already.
          checkAndBuildPPCtree(lpc, false);

          // Exporting the contract also exports its inbound and outbound physical contracts and
          // its two logical partners through makeJDOMLogicalPartnerContract, before its own
          // element is added.
          if (this.neighbour) {
            //it's safe to export now, all neighbourhood partners are yet exported
            this.export(lpc);
          } else {
            //not all neeighbours are out yet, these will rollout the 2nd pass
            xchangeList.add(lpc);
          }
        }//next_pp
        // Soft flush after the first pass; see surroundWithSpecs.
        surroundWithSpecs(true);

        if ( ! xchangeList.isEmpty()) {
          if (fAuditLogger.isDebug()) {
            reportNumberOfItemsPerformed("db read");
          }
          // Queued contracts keep whatever references were attached above.
          exportAllLPCs(xchangeList);
        }//else
      }//else
    }//if
  }//meth

  /**
   * Removes by identity-equal object rather than index. The result is the same as remove(0) unless
   * an earlier equal element exists.
   */
  private void buildAndExportFirstLPC(Vector lpcs) {
    LogicalPartnerContract lpc;

    lpc = (LogicalPartnerContract) lpcs.firstElement();
    lpcs.remove(lpc);
    buildAndExportOneLPC(lpc);
  }

  /**
   * Fetches every reference of one logical contract that is neither exported nor attached: both
   * logical partners, then the inbound and outbound physical contracts. It then exports the
   * contract. A null contract does nothing. The contract itself has no yetExported key, so this
   * method does not stop a second export of the same contract.
   */
  private void buildAndExportOneLPC(LogicalPartnerContract lpc) {

    final String METHOD = "buildAndExportOneLPC";
    if (lpc == null) {
      return;
    }

    LogicalPartner reflp = null;
    PhysicalPartnerContract refppc = null;

    String refName = lpc.getOriginatorLPName();

    // notYetExported, unlike setNeighbourhood, leaves the neighbour flag untouched and returns
    // false for a null name.
    if (notYetExported(refName, 3)
        &&  lpc.getOriginatorLogicalPartner() == null) {
      try {
        reflp = PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, refName);
        lpc.setOriginatorLogicalPartner(reflp);
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 3, exp);
      }
    }

    refName = lpc.getDestinationLPName();
    if (notYetExported(refName, 3)
        &&  lpc.getDestinationLogicalPartner() == null) {
      try {
        reflp = PPLogicalPartner.getLogicalPartnerByName(fAuditLogger, fGroupId, refName);
        lpc.setDestinationLogicalPartner(reflp);
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 3, exp);
      }
    }

    refName = lpc.getInboundPhysicalPartnerContractName();
    // readPPCByName also fetches the physical contract's partners. A null result leaves the
    // contract without an attached inbound instance.
    if (notYetExported(refName, 2)
        &&  lpc.getInboundPhysicalPartnerContract() == null) {
      refppc = readPPCByName(lpc, refName);
      if (refppc != null) {
        lpc.setInboundPhysicalPartnerContract(refppc);
      }
    }

    refName = lpc.getOutboundPhysicalPartnerContractName();
    if (notYetExported(refName, 2)
        &&  lpc.getOutboundPhysicalPartnerContract() == null) {
      refppc = readPPCByName(lpc, refName);
      if (refppc != null) {
        lpc.setOutboundPhysicalPartnerContract(refppc);
      }
    }
    // The inbound physical contract is exported before the outbound one, which readPPCByName
    // relies on when it skips repeat partner reads.
    this.export(lpc);
  }

  /**
   * Later passes over the queued logical contracts. As in exportAllPPCs, each pass exports and
   * removes the first contract, which guarantees progress, and exports any other contract with an
   * already exported reference. One pass examines only a bounded number of contracts.
   */
  private void exportAllLPCs(Vector lpcs) {

    LogicalPartnerContract lpc = null;
    Vector rmList = new Vector();

    int depth = 1;
    int i = 0;
    // Fixed once from the starting size, capped at 2000. For example, 150 queued contracts give a
    // limit of 150 for every pass, even as the vector shrinks.
    int limit = (lpcs.size() < 2000)? lpcs.size() : 2000;

    //2nd..nth pass
    do {
      if ( ! lpcs.isEmpty()) {
        //initialize running: build and export the first one
        this.buildAndExportFirstLPC(lpcs);
        if ( ! lpcs.isEmpty()) {

          String refName = null;

          i = 0;
          Iterator iter = lpcs.iterator();
          while(iter.hasNext()) {
            lpc = (LogicalPartnerContract)iter.next();
            this.neighbour = false;

            refName = lpc.getOriginatorLPName();
            setNeighbourhood(refName, 3);

            refName = lpc.getDestinationLPName();
            setNeighbourhood(refName, 3);

            // checkPPCtree looks only at physical contracts already attached; nothing is fetched
            // in these later passes.
            checkPPCtree(lpc.getInboundPhysicalPartnerContract());
            checkPPCtree(lpc.getOutboundPhysicalPartnerContract());

            if (this.neighbour) {
              //exporting cleans the lpc-instance automatically
              this.export(lpc);
              rmList.add(lpc);
            }

            // Tested after each contract with the pre-increment value, so a pass examines up to
            // limit + 1 contracts. With limit 2000, the break comes after the 2001st; with fewer
            // remaining, the whole vector is scanned.
            if (i++ >= limit) {
              break;
            }
          }//next

          // Soft flush per pass, the same as exportAllPPCs.
          surroundWithSpecs(true);

          //remove exported lpcs from import sub set for the next recursion level
          if ( ! rmList.isEmpty()) {
            // Removal happens after iteration so the live iterator is not invalidated.
            Iterator rm = rmList.iterator();
            while(rm.hasNext()) {
              LogicalPartnerContract el = (LogicalPartnerContract)rm.next();
              lpcs.remove(el);
            }
            rmList.removeAllElements();

            // re-blend to mine vm let cleaning recycle deleted instances
            if (depth % 10 == 0) {
              lpcs.trimToSize(); }
          }//if
          depth++;

        } //if
      } //if
    } while(! lpcs.isEmpty());
  } //meth

  /**
   * Reads a physical contract flat by name and attaches whichever of its partners are not yet
   * exported. It returns null for a null or empty name or a failed read. For two calls in a row
   * with the same logical contract, the second call skips reading a partner whose name matches one
   * fetched by the first.
   */
  private PhysicalPartnerContract readPPCByName(LogicalPartnerContract reflpc, String ppcName) {
    final String METHOD = "readPPCByName";
    PhysicalPartnerContract ppc = null;
    PhysicalPartner pp = null;

    boolean first = true;
    String refName = "<unkown>";

    // Null or empty (case-insensitive) names return null without touching lastLPCRead.
    if (ppcName == null || ppcName.equalsIgnoreCase("")) {
        return null;
    }
    // Identity comparison. first stays true only when the previous call came from a different
    // logical contract object. For example, inbound then outbound for the same contract gives
    // true, then false.
    if (this.lastLPCRead != null && this.lastLPCRead == reflpc) {
      first = false;
    } else {
      this.lastLPCRead = reflpc;
    }

    try {
      //first, retrieve ppc (of flat type)
      ppc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(fAuditLogger, fGroupId, ppcName, false);
    } catch (DataAccessException exp) {
        // The failure marks "2"+ppcName and leaves ppc null, so the method returns null next.
        markItemAndLogDataAccExp(METHOD, ppcName, 2, exp);
    }
    if (ppc == null) {
      return null;
    }

    refName = ppc.getLocalPhysicalPartnerName();
    // The partner is read only when it is not yet exported; setNeighbourhood also ORs its exported
    // state into neighbour.
    if (setNeighbourhood(refName, 1)) {
      try {

        // On the first call the name is remembered. On a second call a partner already fetched as
        // local or remote is not read again and stays unattached, because the inbound contract
        // exports it first and validateChildrenOfPPC then finds its key.
        if (first) {
          pp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
          ppc.setLocalPPInstance(pp);
          this.pplocal = refName;
        } else {
          // may just already have the instance of interest, to optimize
          if ( (this.pplocal == null || ! this.pplocal.equalsIgnoreCase(refName))
                && (this.ppremote == null || ! this.ppremote.equalsIgnoreCase(refName)) ) {
            pp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
            ppc.setLocalPPInstance(pp);
          }
        }
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 1, exp);
      }
    }

    refName = ppc.getRemotePhysicalPartnerName();
    // The remote partner follows the same first/second-call rule as the local one.
    if (setNeighbourhood(refName, 1)) {
      try {
        if (first) {
          pp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
          ppc.setRemotePPInstance(pp);
          this.ppremote = refName;
        } else {
          // may just already have the instance of interest, to optimize
          if ( (this.pplocal == null || ! this.pplocal.equalsIgnoreCase(refName))
                && (this.ppremote == null || ! this.ppremote.equalsIgnoreCase(refName)) ) {
            pp = PPPhysicalPartner.getPhysicalPartnerByName(fAuditLogger, fGroupId, refName);
            ppc.setRemotePPInstance(pp);
          }
        }
      } catch (DataAccessException exp) {
        markItemAndLogDataAccExp(METHOD, refName, 1, exp);
      }
    }
    // The returned contract may lack partner instances that were exported already or skipped
    // above.
    return ppc;
  }

  /**
   * direction true selects the inbound physical contract, false the outbound one. A contract not
   * yet exported and not attached is read with readPPCByName and attached. An already exported
   * contract only sets neighbour.
   */
  private void checkAndBuildPPCtree(LogicalPartnerContract lpc, boolean direction) {

    PhysicalPartnerContract refppc = null;
    String refName = direction? lpc.getInboundPhysicalPartnerContractName()
                    : lpc.getOutboundPhysicalPartnerContractName();
    if (refName == null) {
        return;
    }
    //mark approached pp-contract
    if(setNeighbourhood(refName, 2)) {
      // setNeighbourhood returned true, so the contract is not yet exported; it is read only if
      // the slot is still empty.
      if (direction && lpc.getInboundPhysicalPartnerContract() == null) {
        refppc = readPPCByName(lpc, refName);
        if (refppc != null) {
          lpc.setInboundPhysicalPartnerContract(refppc);
        }
      } else if ( ! direction && lpc.getOutboundPhysicalPartnerContract() == null) {
        refppc = readPPCByName(lpc, refName);
        if (refppc != null) {
          lpc.setOutboundPhysicalPartnerContract(refppc);
        }
      } else {
        // The slot is already filled, so nothing is read.
        return;
      }
    }
  }

  /**
   * Marks neighbour from an attached physical contract. If the contract itself is not exported
   * yet, its two partners are checked as well. A null contract changes nothing.
   */
  private void checkPPCtree(PhysicalPartnerContract refppc) {

    if (refppc == null) {
      return;
    }
    //mark approached pp-contract
    if(setNeighbourhood(refppc.getPPContractName(), 2)) {
      //mark approached PP s
      setNeighbourhood(refppc.getLocalPhysicalPartnerName(), 1);
      setNeighbourhood(refppc.getRemotePhysicalPartnerName(), 1);
    }
  }

  /**
   * Adds the failed name to yetExported under itemCode, so later steps neither retry it nor report
   * it as a missing child. Raises errorCount once and logs the read failure.
   */
  private void markItemAndLogDataAccExp(final String METHOD, String refName, int itemCode, DataAccessException exp) {

    yetExported.add(itemCode + refName);
    this.errorCount++;
    fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError,
        new Object [] { PPE_CLASSNAME, METHOD, performSubject,
                        PartnerItem.ItemCode2String(itemCode), refName, exp.toString()});
  }

  /**
   * Returns true when refName is not yet exported, or when it is null. When refName is not null,
   * it ORs the exported state into neighbour. For example, with "3LP1" in the set,
   * setNeighbourhood("LP1", 3) sets neighbour and returns false.
   */
  private boolean setNeighbourhood(String refName, int code) {
    boolean yet = false;
    if (refName != null) {
      yet = this.yetExported.contains(code + refName);
      //'or'-set (rather than raw set) to not override prior nearby markings
      this.neighbour |= yet;
    }
    return ! yet;
  }

  /**
   * Unlike setNeighbourhood, a null name returns false here, so null references are never fetched.
   */
  private boolean notYetExported(String refName, int code) {
      return refName != null && ! this.yetExported.contains(code + refName);
  }

  /**
   * Appends one partner object, dispatched on its runtime type, to the matching open block,
   * creating the block if needed. Building a contract element recursively exports its referenced
   * items first. JDOM errors are counted and logged for that object, and null input is ignored.
   */
  public void export(Object partnerObj) {

    Element item = null;
    String name  = null;

    if (partnerObj == null) {
      return;
    }

    // Paired with the decrement below; both run for every non-null input because JDOMException is
    // caught in between.
    exportCall++;

    try {

      // This branch has no yetExported check; lpcCnt and a new element are added on every call.
      if (partnerObj instanceof LogicalPartnerContract) {

        LogicalPartnerContract lpc = (LogicalPartnerContract) partnerObj;
        name = lpc.getLogicalPartnerContractName();
        lpcCnt++;

        // create <logicalPartnerSpec>
        createLogicalPartnerSpec();
        fAuditLogger.log(fGroupId, 64,
            PartnerMessages.ProfileExportObject, new Object [] { PPE_CLASSNAME, "LogicalPartnerContract", name});
        // The referenced logical partners are appended to logicalSpec during this call, before the
        // contract element itself.
        item = makeJDOMLogicalPartnerContract(lpc);
        logicalSpec.addContent(item);
        insertBlankLine(logicalSpec);

      } else if (partnerObj instanceof LogicalPartner) {

        LogicalPartner lp = (LogicalPartner) partnerObj;
        name = lp.getLogicalPartnerName();

        // The other types skip objects whose key was already added by their makeJDOM method.
        if (! yetExported.contains(3 + name)) {

          lpCnt++;

          //create <logicalPartnerSpec>
          createLogicalPartnerSpec();
          fAuditLogger.log(fGroupId, 64,
              PartnerMessages.ProfileExportObject, new Object [] { PPE_CLASSNAME, "LogicalPartner", name});
          item = makeJDOMLogicalPartner(lp);
          logicalSpec.addContent(item);
          insertBlankLine(logicalSpec);
        }

      } else if (partnerObj instanceof PhysicalPartnerContract) {

        PhysicalPartnerContract ppc = (PhysicalPartnerContract) partnerObj;
        name = ppc.getPPContractName();

        // The key is added only after makeJDOMPhysicalPartnerContract succeeds, so a contract that
        // failed to build can be tried again.
        if ( ! yetExported.contains(2 + name)) {

          ppcCnt++;

          //create <physicalPartnerSpec>
          createPhysicalPartnerSpec();
          fAuditLogger.log(fGroupId, 64,
              PartnerMessages.ProfileExportObject, new Object [] { PPE_CLASSNAME, "PhysicalPartnerContract", name});
          item = makeJDOMPhysicalPartnerContract(ppc);
          physicalSpec.addContent(item);
          insertBlankLine(physicalSpec);
        }

      } else if (partnerObj instanceof PhysicalPartner) {

        PhysicalPartner pp = (PhysicalPartner) partnerObj;
        name = pp.getPhysicalPartnerName();

        if (! yetExported.contains(1 + name)) {

          ppCnt++;

          //create <physicalPartnerSpec>
          createPhysicalPartnerSpec();
          fAuditLogger.log(fGroupId, 64,
              PartnerMessages.ProfileExportObject, new Object [] { PPE_CLASSNAME, "PhysicalPartner",name});
          item = makeJDOMPhysicalPartner(pp);
          physicalSpec.addContent(item);
          insertBlankLine(physicalSpec);
        }

      } else if (partnerObj instanceof ClidInfo) {

        ClidInfo clid = (ClidInfo) partnerObj;
        name = clid.getClidName();

        if (! yetExported.contains(5 + name)) {

          clidCnt++;

          //create <CLIDInfoSpec>
          createCLIDInfoSpec();
          fAuditLogger.log(fGroupId, 64,
              PartnerMessages.ProfileExportObject, new Object [] { PPE_CLASSNAME, "LogicalPartner", name});
          //Adding Clid Association to CLIDInfo Element
          String getAssociation = null;
          try {
            // The association is looked up for every CLID exported and stored on the object before
            // the element is built.
            getAssociation = OdetteFtpClid.getCLIDAssociation(fAuditLogger, fGroupId, name);
            clid.setAssociatedClid(getAssociation);
          } catch (DataAccessException dae) {
             // A failed lookup is logged but not counted in errorCount, and the CLID is still
             // exported without an association.
             PartnerManagerSelection.fAuditLogger.
                 log(fGroupId, 2, "Fetching CLID Association Failed");
          }
          item = makeJDOMCLIDInfo(clid);
          clidSpec.addContent(item);
          insertBlankLine(clidSpec);
        }
      }//else

    } catch (JDOMException exp) {
        // Any IllegalArgumentException from the makeJDOM methods arrives here rewrapped as
        // JDOMException. The item is skipped and counted, and its key is not added.
        this.errorCount++;
        fAuditLogger.log(fGroupId, 64, PartnerMessages.JDOMError,
            new Object [] { PPE_CLASSNAME, getObjectStructureName(partnerObj), partnerObj.toString(), exp.toString()});
    }

    exportCall--;
    return;
  }//meth

  /**
   * Maps an object to the label used in JDOM error logs.
   */
  private String getObjectStructureName(Object obj) {
    if (obj instanceof PhysicalPartner) {
      return "PhysicalPartner";
    }
    else if (obj instanceof PhysicalPartnerContract) {
      return "PhysicalPartnerContract";
    }
    else if (obj instanceof LogicalPartner) {
      return "LogicalPartner";
    }
    else if (obj instanceof ClidInfo) {
        return "CLIDInfo";
    }
    else if (obj instanceof LogicalPartnerContract) {
      return "LogicalPartnerContract";
    }
    else {
      return "<Unknown Object>";
    }
  }

  /**
   * Exports the two physical contracts and then the two logical partners this contract references,
   * and only then builds its element. The referenced elements therefore precede it in their
   * blocks. Fields with null or empty values are omitted by setField.
   */
  private Element makeJDOMLogicalPartnerContract(LogicalPartnerContract lpc) throws JDOMException {
    Element ellpc = new Element("LogicalPartnerContract");

    int ii = 0;
    String lpcName      = lpc.getLogicalPartnerContractName();
    String origLPName   = lpc.getOriginatorLPName();
    String destLPName   = lpc.getDestinationLPName();

    // export ignores null, so a contract without an attached physical contract adds nothing here.
    export(lpc.getInboundPhysicalPartnerContract());
    export(lpc.getOutboundPhysicalPartnerContract());

    // A logical partner that is neither attached nor exported is reported as an incomplete
    // structure; the contract element is still built.
    validateChildrenOfLPC(origLPName, lpc.getOriginatorLogicalPartner(), "OriginatorLogicalPartner", lpcName);
    validateChildrenOfLPC(destLPName, lpc.getDestinationLogicalPartner(), "DestinationLogicalPartner", lpcName);

    try {

      ellpc.setAttribute("name", lpcName);
      setField(ellpc,"Description", lpc.getDescription());
      setField(ellpc,"OriginatorLogicalPartner", origLPName);
      setField(ellpc,"DestinationLogicalPartner", destLPName);
      setField(ellpc,"InboundPhysicalPartnerContract", lpc.getInboundPhysicalPartnerContractName());
      setField(ellpc,"OutboundPhysicalPartnerContract", lpc.getOutboundPhysicalPartnerContractName());
      setField(ellpc,"OFTPFileUserField", lpc.getOFTPFileUserField());
      setField(ellpc,"SendEERP", Character.toString(lpc.getSendEERP()));
      setField(ellpc,"EERPTimeout", Integer.toString(lpc.getEERPTimeout()));
      setField(ellpc,"FileFormat", lpc.getFileFormat());
      setField(ellpc, "FileScheduleTimeout", Integer.toString(lpc.getFileScheduleTimeout()));
      // getFileFormat must be non-empty, or charAt(0) throws. RecordLength is written only for
      // formats starting with uppercase 'F'.
      if (lpc.getFileFormat().charAt(0) == 'F') {
        setField(ellpc,"RecordLength", Integer.toString(lpc.getRecordLength()));
      }
      // -1 means no delimiter. Delimiters 13 and 10 give "13,10", and 10 with -1 gives "10". If
      // the first is -1, no field is written even when the second is set.
      ii = lpc.getRecordDelimiter1();
      if (ii != -1) {
        String delim = Integer.toString(ii);
        ii = lpc.getRecordDelimiter2();
        if (ii != -1) {
          delim = delim + "," + ii;
        }
        setField(ellpc,"RecordDelimiter", delim);
      }
      setField(ellpc,"CharEncoding", lpc.getCharEncoding());
      setField(ellpc,"FileTransmitRetries", Integer.toString(lpc.getFileTransmitRetries()));
      setField(ellpc,"DefaultOFTPVirtualFilename", lpc.getDefaultOFTPVirtualFilename());
      setField(ellpc,"ReceiveVirtualFilenamePattern", lpc.getReceiveVirtualFilenamePattern());
      setField(ellpc,"InboundBusinessProcess", lpc.getInboundBusinessProcess());
      setField(ellpc,"BusinessProcessUser", lpc.getBusinessProcessUser());
      setField(ellpc,"SignedEERPRequest", Toolkit.boolean2YesNo(lpc.hasSignedEERPRequest()));
      setField(ellpc,"FileSigning", Toolkit.boolean2YesNo(lpc.hasFileSigning()));
      setField(ellpc,"FileEncryption", Toolkit.boolean2YesNo(lpc.hasFileEncryption()));
      setField(ellpc,"CipherSuite", Integer.toString(lpc.getCipherSuite()));
      setField(ellpc,"FileCompression", Integer.toString(lpc.getFileCompression()));
      // Only the value 1 maps to "Strict"; any other value is written as "None". The NERP check
      // uses the same rule.
      setField(ellpc,"EERPSignatureCheck", lpc.getEERPSignatureCheck()== 1? "Strict" : "None");
      setField(ellpc,"NERPSignatureCheck", lpc.getNERPSignatureCheck()== 1? "Strict" : "None");
      setField(ellpc,"OFTPVirtualFilenameDescription", lpc.getVirtFileNameDescription());
      setField(ellpc,"FileProcessing", Toolkit.boolean2YesNo(lpc.hasFileProcessing()));
      setField(ellpc,"FileProcessingMode", lpc.getFileProcessingMode());
      setField(ellpc,"NerpReasonText", Toolkit.boolean2YesNo(lpc.hasNerpReasonText()));


    } catch (IllegalArgumentException iae) {
      // JDOM's illegal-data and illegal-name exceptions extend IllegalArgumentException.
      // Rewrapping them with the original stack trace lets export catch them as JDOMException and
      // log the failing site.
      JDOMException e = new JDOMException(iae.getMessage(), iae.getCause());
      e.setStackTrace(iae.getStackTrace());
      throw e;
    }
    return ellpc;
  }
  /**
   * Builds a CLIDInfo element from the CLID's fields and adds the key "5"+name only after every
   * field was set.
   */
  private Element makeJDOMCLIDInfo(ClidInfo clid) throws JDOMException {
    Element elclid = new Element("CLIDInfo");

    String name = clid.getClidName();
    try {
        elclid.setAttribute("name", name);

        setField(elclid, "Subject", clid.getSubject());
        setField(elclid, "Issuer", clid.getIssuer());
        setField(elclid, "Fqdhn", clid.getFqdhn());
        setField(elclid, "IpAddress", clid.getIpAddress());
        setField(elclid, "KeyUsage", Integer.toString(clid.getKeyUsage()));
        setField(elclid, "ExtendedKeyUsage", Integer.toString(clid.getextendedKeyUsage()));
        setField(elclid, "CertificateRepository", clid.getCertificateRepository());
        setField(elclid, "AssociatedClid", clid.getAssociatedClid());
        setField(elclid, "TrustedCertificateId", clid.getTrustedCertificateId());
        setField(elclid, "CACertificateId", clid.getCACertificateId());
        setField(elclid, "EventId", Integer.toString(clid.getEventId()));
        setField(elclid, "CertificateSerialNumber", clid.getCertificateSerialNumber());
        setField(elclid, "CertificateOriginator", clid.getCertificateOriginator());
        setField(elclid, "CertificateDestination", clid.getCertificateDestination());
        setField(elclid, "CertificateStatus", clid.getCertificateStatus());
        setField(elclid, "CrlUrl", clid.getCrlUrl());
        setField(elclid, "CrlHost", clid.getCrlHost());
    } catch (IllegalArgumentException iae) {
        JDOMException e = new JDOMException(iae.getMessage(), iae.getCause());
        e.setStackTrace(iae.getStackTrace());
        throw e;
    }
    // The key is set only after a successful build, so a failed CLID can be exported by a later
    // call.
    yetExported.add(5 + name);
    return elclid;
  }

  /**
   * Builds a LogicalPartner element with its contact fields. It then adds the private key and
   * valid certificates for EERP signing, file signing and file encryption, in that order.
   */
  private Element makeJDOMLogicalPartner(LogicalPartner lp) throws JDOMException {
    Element ellp = new Element("LogicalPartner");

    String name = lp.getLogicalPartnerName();
    try {

      ellp.setAttribute("name", name);
      setField(ellp,"Description", lp.getDescription());
      setField(ellp,"ContactPerson", lp.getContactPerson());
      setField(ellp,"OdetteName", lp.getOdetteName());
      setField(ellp,"ContactEmailID", lp.getContactEmailID());
      setField(ellp,"MailServerHost", lp.getMailServerHost());
      setField(ellp,"MailServerPort", lp.getMailServerPort());
      setField(ellp,"GenerateAlerts", Toolkit.boolean2YesNo(lp.isGenerateAlerts()));
      // createCertificatesAndPK matches the tokens "ESG", "FSG" and "FEN" case-insensitively for
      // logical partners. Any other token adds nothing.
      createCertificatesAndPK(PPCertificate.convertCertNameToToken("EerpSigningCertificate"), lp, ellp);
      createCertificatesAndPK(PPCertificate.convertCertNameToToken("FileSigningCertificate"), lp, ellp);
      createCertificatesAndPK(PPCertificate.convertCertNameToToken("FileEncryptionCertificate"), lp, ellp);
    } catch (IllegalArgumentException iae) {
      JDOMException e = new JDOMException(iae.getMessage(), iae.getCause());
      e.setStackTrace(iae.getStackTrace());
      throw e;
    }
    // The key is set only after a successful build, so validateChildrenOfLPC can re-export a
    // partner that failed.
    yetExported.add(3 + name);
    return ellp;
  }

  /**
   * Exports the local and remote partners through validateChildrenOfPPC before building its own
   * element, so they precede it in the physical block.
   */
  private Element makeJDOMPhysicalPartnerContract(PhysicalPartnerContract ppc) throws JDOMException {

    Element  elppc = new Element("PhysicalPartnerContract");

    String ppcName      = ppc.getPPContractName();
    String pplocName    = ppc.getLocalPhysicalPartnerName();
    String ppRemName    = ppc.getRemotePhysicalPartnerName();

    // A partner that is neither attached nor exported is logged as incomplete and counted; the
    // contract element is still produced.
    validateChildrenOfPPC(pplocName, ppc.getLocalPPInstance(),  "LocalPhysicalPartner", ppcName);
    validateChildrenOfPPC(ppRemName, ppc.getRemotePPInstance(), "RemotePhysicalPartner", ppcName);

    try {

      elppc.setAttribute("name", ppcName);
      setField(elppc,"Description", ppc.getDescription());
      setField(elppc,"LocalPhysicalPartner", pplocName);
      setField(elppc,"RemotePhysicalPartner", ppRemName);
      setField(elppc,"OdetteFTPAPILevel", Integer.toString(ppc.getOdetteAPILevel()));
      setField(elppc, "SessionLogLevel", AuditTools.logLevelToString(ppc.getSessionLogLevel()));
      setField(elppc,"AcceptSFIDsForNonLPC", Toolkit.boolean2YesNo(ppc.acceptSFIDsForNonExistentLogicalPC()));
      setField(elppc,"SendReceiveCapabilities", ppc.getSendReceiveCapabilities());
      setField(elppc, "CompressionCapabilities", Toolkit.boolean2YesNo(ppc.hasCompressionCapabilities()));
      setField(elppc,"MultipleLoginSessions", Integer.toString(ppc.getMultipleLoginSessions()));
      setField(elppc, "ExchangeBufferSize", Integer.toString(ppc.getExchangeBufferSize()));
      setField(elppc, "CreditWindowSize", Integer.toString(ppc.getCreditWindowSize()));
      setField(elppc, "DuplicateFileChecking", ppc.getDuplicateFileCheckingAsString());
      setField(elppc, "DuplicateFilePeriod", Integer.toString(ppc.getDuplicateFilePeriod()));
      setField(elppc,"RestartOption", Toolkit.boolean2YesNo(ppc.isRestartOption()));

      // The business process and its user are written only when the process name has non-blank
      // text. A blank name also drops BusinessProcessUser.
      if (ppc.getInitiatorBProcess() != null &&
          ppc.getInitiatorBProcess().trim().length() >0 ) {
          setField(elppc, "InitiatorBusinessProcess", ppc.getInitiatorBProcess());
          setField(elppc, "BusinessProcessUser", ppc.getBusinessProcessUser());

      }
      setField(elppc, "GroupNameList", Toolkit.stringArray2String(ppc.getPPCGroup()));
      setField(elppc, "SecureAuthentication", Toolkit.boolean2YesNo(ppc.hasSecureAuthentication()));
      setField(elppc, "CipherSuite", Integer.toString(ppc.getCipherSuite()));
      setField(elppc, "DisableOFTPLevelNegotiation", Toolkit.boolean2YesNo(ppc.hasDisableOFTPLevelNegotiation()));

    } catch (IllegalArgumentException iae) {
      JDOMException e = new JDOMException(iae.getMessage(), iae.getCause());
      e.setStackTrace(iae.getStackTrace());
      throw e;
    }
    // The key is set only on success, which buildAndExportOnePPC and export both test.
    yetExported.add(2 + ppcName);
    return elppc;
  }

  /**
   * Builds a PhysicalPartner element carrying the communication type as an attribute. It contains
   * the password, extractability, the authentication certificates and either an IP or a CAPI
   * parameter section. The type "IP" selects the IP section, and any other value is treated as
   * CAPI.
   */
  private Element makeJDOMPhysicalPartner(PhysicalPartner pp) throws JDOMException {

    Element elpp = new Element("PhysicalPartner");
    String name = pp.getPhysicalPartnerName();
    String commMode = pp.getPhysicalCommSubType();

    try {

      elpp.setAttribute("name", name);
      elpp.setAttribute("type", commMode);

      setField(elpp,"Description", pp.getDescription());
      setField(elpp,"OFTPUserId", pp.getOFTPUserId());
      // Without a new passphrase, the stored encrypted password is copied unchanged.
      if(newPassphrase == null) { // self exchange
          setField(elpp,"OFTPUserPassword", pp.getEncryptedOFTPUserPassword());
      } else { //offline exchange of profiles
          try {
            String localPassword = pp.getEncryptedOFTPUserPassword();
            // The stored value is decoded and decrypted, then encrypted again with the bytes of
            // newPassphrase (getBytes uses the platform default charset) and re-encoded.
            byte[] passwordOldEncryptedBytes = DBPasswords.decodeToBytes(localPassword);
            char[] decryptedPass = DBPasswords.decryptPassphrase(passwordOldEncryptedBytes);
            // A null or empty decrypted password is logged, and the OFTPUserPassword field is left
            // out.
            if(decryptedPass == null || decryptedPass.length == 0) {
                PartnerManager.fAuditLogger.log(PartnerManager.fGroupId, 2, PartnerMessages.OFTPPasswordEncr_DOMError,
                        new Object [] { "password decryption", "makeJDOMPhysicalPartner",
                        "decrypting the stored password results in an empty password!"});
            } else {
                byte[] encryptedPass = DBPasswords.encryptPassphrase(decryptedPass, newPassphrase.getBytes());
                setField(elpp,"OFTPUserPassword", DBPasswords.encodeToString(encryptedPass));
            }
          } catch(Exception e) {
              // Any failure while re-encrypting is logged, and the partner is exported without a
              // password field.
              PartnerManager.fAuditLogger.log(PartnerManager.fGroupId, 2, PartnerMessages.OFTPPasswordEncr_DOMError,
                      new Object [] { "password decryption", "makeJDOMPhysicalPartner", e.toString()});
          }
      }

      setField(elpp, "RestartOption", Toolkit.boolean2YesNo(pp.isRestartOption()));
      setField(elpp, "SpecialLogic", Integer.toString(pp.getSpecialLogic()));
      setField(elpp, "SessionRetryIntervals", Toolkit.intArray2String(pp.getSessionRetryIntervals()));

      // For MailBox Partners, the MailboxUser field
      setField(elpp, "MailboxUser", pp.getMailboxUser());

      setField(elpp, "SubMailbox", pp.getRemotePartnerSubmailbox());
      // Adds the Extractability element, or nothing when the type is 33; see setPPExtractability.
      setPPExtractability(pp, elpp);

      setField(elpp, "SSIDUserField", pp.getSSIDUserField());

      // Starts with 'A', so createCertificatesAndPK takes the physical partner authentication
      // branch and uses this string as the element name.
      createCertificatesAndPK("AuthenticationCertificate", pp, elpp);

      // Exact, case-sensitive comparison; a null commMode would throw NullPointerException here.
      if ( commMode.equals("IP") ) {
        elpp.addContent(createIPsection((PhysicalIPPartnerParameter) pp));
      } else {  //CAPI
        // The cast through Object lets the compiler accept the cast to
        // PhysicalCapiPartnerParameter; it still fails at run time if pp is not of that type.
        elpp.addContent(createCAPIsection((PhysicalCapiPartnerParameter) (Object) pp)); }
    } catch (IllegalArgumentException iae) {

        JDOMException e = new JDOMException(iae.getMessage(), iae.getCause());
        e.setStackTrace(iae.getStackTrace());
        throw e;
    }
    yetExported.add(1 + name);
    return elpp;
  }

  /**
   * Picks the partner's private key and certificates by token and appends the key section first,
   * then one section per certificate. Tokens starting with 'A' or 'S' are tested before the
   * three-letter tokens. For "SSLCertificate", the 'S' branch is taken and the tag stays
   * "SSLCertificate". For "FEN", the tag becomes the converted certificate name.
   */
  private void createCertificatesAndPK(String certToken, Object partner, Element el) throws IllegalDataException {

    Set<GenericCertificate> certVec = null;
    GenericCertificate genCert = null;

    if (certToken.charAt(0) == 'A') {
      genCert = ((PhysicalPartner) partner).getPrivateKeyOfAuthentication();
      // Only currently valid certificates are requested for authentication and for the three
      // logical-partner services.
      certVec = ((PhysicalPartner) partner).getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
    }
    else if (certToken.charAt(0) == 'S') {
      // The SSL getter takes no purge status, so its set is used as returned.
      genCert = ((PhysicalIPPartnerParameter) partner).getPrivateKeyOfSSL();
      certVec = ((PhysicalIPPartnerParameter) partner).getCertificatesOfSSL();
    }
    else if (certToken.equalsIgnoreCase("FEN")) {
      genCert = ((LogicalPartner) partner).getPrivateKeyOfFileEncryptionService();
      certVec = ((LogicalPartner) partner).getCertificatesOfFileEncryptionService(
                                                    Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
      // The token is converted back to a name here because it becomes the XML element name of each
      // section.
      certToken = PPCertificate.convertTokenToCertName(certToken);
    }
    else if (certToken.equalsIgnoreCase("FSG")) {
      genCert = ((LogicalPartner) partner).getPrivateKeyOfFileSigningService();
      certVec = ((LogicalPartner) partner).getCertificatesOfFileSigningService(
                                                    Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
      certToken = PPCertificate.convertTokenToCertName(certToken);

    }
    else if (certToken.equalsIgnoreCase("ESG")) {
      genCert = ((LogicalPartner) partner).getPrivateKeyOfEerpSigningService();
      certVec = ((LogicalPartner) partner).getCertificatesOfEerpSigningService(
                                                    Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
      certToken = PPCertificate.convertTokenToCertName(certToken);

    }
    // An unmatched token leaves both values null and adds nothing.
    if (genCert != null) {
      el.addContent(createCertificateOrPrivateKeySection(certToken, genCert));
    }
    if (certVec != null && ! certVec.isEmpty()) {
      createCertificateSection(el, certToken, certVec);
    }
  } //mth

  /**
   * Appends one section per certificate in the set's iteration order. A null set is allowed.
   */
  private void createCertificateSection(Element el, String certToken, Set<GenericCertificate> vec)
                                            throws IllegalDataException {
    if (vec != null) {
      for (GenericCertificate genericCertificate : vec) {
        el.addContent(createCertificateOrPrivateKeySection(certToken, genericCertificate));
      } //next
    }
  } //mth

  /**
   * certToken becomes the element name, so it must be a valid XML name, or JDOM throws. Serial is
   * left out when absent.
   */
  private Element createCertificateOrPrivateKeySection(String certToken, GenericCertificate genCert) throws IllegalDataException {
    Element cert = new Element(certToken);
    cert.setAttribute("type", genCert.getCertificateType().getTypeName());
    setField(cert,"Subject", genCert.getSubject());
    setField(cert,"Issuer", genCert.getIssuer());
    // toString of the serial is the written value.
    if (genCert.getSerial() != null) {
      setField(cert,"Serial", genCert.getSerial().toString());
    }
    return cert;
  }  //mth

  /**
   * Builds the CAPI parameter block. Empty values are left out by setField.
   */
  private Element createCAPIsection(PhysicalCapiPartnerParameter ppcapi) {

    Element capi = new Element("Capi_Parameters");

    setField(capi,"Address", ppcapi.getAddress());
    setField(capi,"SubAddress", ppcapi.getSubAddress() );
    setField(capi,"AlternativeAddresses", Toolkit.stringArray2String(ppcapi.getAlternativeAddresses() ) );
    setField(capi,"LocalNUA", ppcapi.getLocalNUA());
    setField(capi,"RemoteNUA", ppcapi.getRemoteNUA());
    setField(capi,"B3_ChannelConf",Toolkit.intArray2String(ppcapi.getB3_ChannelConf() ) );
    // D-channel window size in place of B-channel
    if ( ppcapi.useDChannel() ) {
      // Exactly one window size is written: DWindowSize when the D channel is used, otherwise
      // BWindowSize.
      setField(capi,"DWindowSize", Integer.toString(ppcapi.getWindowsSize(true)));
    } else {
      setField(capi,"BWindowSize", Integer.toString(ppcapi.getWindowsSize(false)));
    }
    setField(capi,"Modulo", Integer.toString(ppcapi.getModulo() ) );
    setField(capi,"Facilities", ppcapi.getFacilities() );
    setField(capi,"CallUserData", ppcapi.getCallUserData() );

    return capi;
  } //mth

  /**
   * Builds the TCP-IP block. It holds the host and port, an optional IPFilter listing the network
   * addresses joined by ", ", the SSL mode with the cipher strength only when SSL is on, and the
   * SSL key and certificate sections inside this block.
   */
  private Element createIPsection(PhysicalIPPartnerParameter ppip) throws IllegalDataException {

    Element tcp = new Element("TCP-IP_Parameters");
    Element ipFilterEl = new Element("IPFilter");
    Vector ipFilter = ppip.getIpFilter();

    setField(tcp,"Hostname", ppip.getHostname());
    setField(tcp,"IPPort", Integer.toString(ppip.getIPPort() ) );
    if (ipFilter != null && ! ipFilter.isEmpty()) {
      boolean first = true;
      Iterator iter = ipFilter.iterator();
      while (iter.hasNext()) {
        IIpCIDR filter = (IIpCIDR) iter.next();
        // The separator goes before every entry except the first; two filters a and b give the
        // text "a, b".
        if ( ! first ) ipFilterEl.addContent(", ");
        ipFilterEl.addContent(filter.getFullNetworkAddress());
        first = false;
      }
      tcp.addContent(ipFilterEl);
    }

    // isSSL maps to "SSL_MUST" or "SSL_NONE"; there is no third value.
    setField(tcp,"SSL", ppip.isSSL()? "SSL_MUST": "SSL_NONE" );

    if (ppip.isSSL()) {
      setField(tcp,"CipherStrength", ppip.getCipherStrength());
    }
    // The SSL sections are nested in the TCP-IP element, not in the partner element.
    createCertificatesAndPK("SSLCertificate", ppip, tcp);

    return tcp;

  } //mth

  /**
   * Creates a block only when none is open. Because surroundWithSpecs nulls the field after a
   * flush, the next item starts a fresh block placed after the flushed one. The same holds for the
   * logical and CLID blocks below.
   */
  private void createPhysicalPartnerSpec() {
    if (this.physicalSpec == null) {
      this.physicalSpec = new Element("PhysicalPartnerSpec");
      insertBlankLine(this.physicalSpec);
    }
  }

  private void createLogicalPartnerSpec() {
    if (this.logicalSpec == null) {
      this.logicalSpec = new Element("LogicalPartnerSpec");
      insertBlankLine(this.logicalSpec);
    }
  }

  private void createCLIDInfoSpec() {
    if (this.clidSpec == null) {
      this.clidSpec = new Element("CLIDInfoSpec");
      insertBlankLine(this.clidSpec);
    }
  }

  /**
   * Hard-flushes every open block into root, then serializes the whole document to exportPathName,
   * replacing any existing file. File errors are logged, not thrown.
   */
  public void writeOutStructure() {
    final String METHOD = "writeOutStructure";

    // Without this hard flush, items in blocks that never reached two elements would be missing
    // from the file.
    surroundWithSpecs(false);

    FileOutputStream fos = null;
    File exportProfile   = new File(this.exportPathName);
    XMLOutputter serializer = new XMLOutputter();
    Format serialFormat  = serializer.getFormat();

    //other indent, new line separator
    serialFormat.setIndent("   ");
    // A three-space indent and the platform line separator are set on the outputter's format
    // before writing.
    serialFormat.setLineSeparator(System.getProperty("line.separator"));
    serializer.setFormat(serialFormat);
    try {
       // FileOutputStream with a File truncates or creates the target.
       fos = new FileOutputStream(exportProfile);
       serializer.output(exportdoc, fos);
       fos.flush();
       fos.close();
    } catch (FileNotFoundException fnfe) {
      PartnerManager.fAuditLogger.log(PartnerManager.fGroupId, 2,
              fnfe, this, METHOD);
    } catch (IOException ioe) {
      PartnerManager.fAuditLogger.log(PartnerManager.fGroupId, 2,
              ioe, this, METHOD);
    }

  }

  /**
   * Moves open spec blocks into root and clears them, so later items start new blocks after these.
   * getChildren counts only elements, so in soft mode a block is moved only once it holds at least
   * two items; the physical block is also moved whenever the logical block is. Hard mode moves any
   * open block.
   */
  public void surroundWithSpecs(boolean soft) {
    //put the specs into root (soft: only specs holding more than the blank line)
    if (physicalSpec != null && (!soft || physicalSpec.getChildren().size() > 1
          || (logicalSpec != null && logicalSpec.getChildren().size() > 1))) {
      // The physical block is appended first, so within one call it lands in root ahead of the
      // logical and CLID blocks. Nulling the field means the next export opens a new block.
      this.root.addContent(this.physicalSpec);
      this.physicalSpec = null;
      // Each flushed block is followed by an empty text node in root.
      insertBlankLine(this.root);
    }
    if (logicalSpec != null && (!soft || logicalSpec.getChildren().size() > 1)) {
      this.root.addContent(this.logicalSpec);
      this.logicalSpec = null;
      insertBlankLine(this.root);
    }
    if (clidSpec != null && (!soft || clidSpec.getChildren().size() > 1)) {
        this.root.addContent(this.clidSpec);
        this.clidSpec = null;
        insertBlankLine(this.root);
    }
  }

  /**
   * Writes an Extractability element whose type attribute and text depend on the partner's
   * extractability type. Type 33 adds nothing, 44 writes a yes/no state, 55 writes a count and 66
   * writes a date.
   */
  private void setPPExtractability(PhysicalPartner pp, Element el) {

    int extType = pp.getExtractabilityType();
    Element extr = new Element("Extractability");

    // Returns before reading the extractability object, so no element is added for this type.
    if (extType == 33) {
      return;
    }
    Extractability ext = pp.getExtractability();

    switch (extType) {

      //detect type
      case 44:
        extr.setAttribute("type", "Extractable");
        // The cast through Object mirrors the one for the CAPI section; the value must really be
        // of the cast type.
        extr.addContent(Toolkit.boolean2YesNo(((Extractable) (Object) ext).getState()));
        break;

      case 55:
        extr.setAttribute("type", "ExtractableCount");
        extr.addContent(Integer.toString(((ExtractableCount) ext).getCount()));
        break;

      case 66:
         extr.setAttribute("type", "ExtractableUntil");
         Timestamp ts = ((ExtractableUntil) (Object) ext).getUntilDate();
         // The timestamp is formatted with the shared sYYMMddHHmmss formatter.
         extr.addContent(OFTPTransferObjectDescription.sYYMMddHHmmss.format(ts));
         break;

      // Any other type still appends an Extractability element, with no attribute and no text.
      default:
         break;
    }
      el.addContent(extr);
  }

  /**
   * Creates the element first, so an invalid field name throws even for empty values. A null or
   * empty value (case-insensitive compare with "") leaves no element, so readers must treat a
   * missing field as empty.
   */
  private void setField(Element currentBase, String fieldname, String value) throws IllegalArgumentException {
    Element field = new Element(fieldname);
    if (value != null && ! value.equalsIgnoreCase("")) {
      field.addContent(value);
      currentBase.addContent(field);
    }
  }

  /**
   * Reports a missing logical partner only when it is neither attached nor exported. Otherwise it
   * exports the attached partner; export skips it if its key exists, and a null child does
   * nothing.
   */
  private void validateChildrenOfLPC(String  lpname, LogicalPartner child, String fieldname, String lpcname) {
    if (child == null && ! yetExported.contains(3 + lpname)) {
      fAuditLogger.log(fGroupId, 2, PartnerMessages.PPExportIncompleteStructure,
        new Object [] {"PartnerProfileExporter", fieldname, "LogicalPartnerContract",  lpcname});
      super.errorCount++;
    } else {
        this.export(child);
    }
  }

  /**
   * Same rule for physical partners of a physical contract, using key "1"+name.
   */
  private void validateChildrenOfPPC(String  ppname, PhysicalPartner child, String fieldname, String ppcname) {
    if (child == null && !yetExported.contains(1 + ppname)) {
      fAuditLogger.log(fGroupId, 2, PartnerMessages.PPExportIncompleteStructure,
        new Object [] {"PartnerProfileExporter", fieldname, "PhysicalPartnerContract",  ppcname});
      super.errorCount++;
    } else {
      this.export(child);
    }
  }

  /**
   * An empty text node used as a spacer between elements; getChildren ignores it.
   */
  private void insertBlankLine(Element el) {
    el.addContent("");
  }

}
