/*
 * Provisions file gateway routing channels from routing channel templates, and reports which
 * producers, consumers and templates fit a given participation scenario.
 * getCompatibleTemplatePartners reads the caller's API output template, or a default one, and
 * fills only the result sections whose elements appear in it. createTemplatedRoutingChannel
 * resolves the template and partners, validates the provisioning facts, builds a FactMap and
 * formats mailbox paths from it. It then checks permissions and duplicate channels, creates the
 * mailboxes and adds them to the routing rule, and only after that inserts the channel, its facts
 * and its delivery channels. The same FactMap drives both the routing channel path and each
 * delivery channel path.
 */
package com.obbenor.fg.xapi.services;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayError;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.exception.FileGatewayLinkedMailboxException;
import com.obbenor.fg.exception.UnknownFactException;
import com.obbenor.fg.router.transformers.FactMap;
import com.obbenor.fg.util.FileGatewayLogFactory;
import com.obbenor.fg.util.Formatting;
import com.obbenor.fg.util.Mailboxing;
import com.obbenor.fg.util.PartnerUtil;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.pelmevel.shared.dbi.FG_FgDeliveryChannel;
import com.pelmevel.shared.dbi.FG_FgDeliveryChannelTemplate;
import com.pelmevel.shared.dbi.FG_FgProvisioningFact;
import com.pelmevel.shared.dbi.FG_FgProvisioningFactTemplate;
import com.pelmevel.shared.dbi.FG_FgRoutingChannel;
import com.pelmevel.shared.dbi.FG_FgRoutingChannelTemplate;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;

import java.sql.SQLException;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TemplatedProvisioner {
	protected static final Logger LOG = FileGatewayLogFactory.getLogger();
	private static final String COMPATIBLE_TEMPLATE_PARTNERS_TAG = "CompatibleTemplatePartners";
	private static final String MAILBOX_DESCRIPTION = "Filegateway generated mailbox";
	/**
	 * A fact value must start with a letter, combining mark or decimal digit, so an empty value
	 * never matches.
	 */
	private static final String FACT_VALUE_REGEXP = "^[\\p{L}\\p{M}\\p{Nd}][\\p{L}\\p{M}\\p{Nd}-_, ]*$";
	private static final String RULE_OWNER = "admin";

	/**
	 * Holds only static members, so no instance is ever needed.
	 */
	private TemplatedProvisioner() {
		// never instantiate
	}

	/**
	 * The scenario is built with false here and with true in createTemplatedRoutingChannel.
	 */
	public static YFCDocument getCompatibleTemplatePartners(YCPContext ycpContext, Document inDoc) {
		TemplateParticipationScenario scenarioConstraint = new TemplateParticipationScenario(inDoc, false);

		Object outputTemplate = ycpContext.getApiTemplate("getFgCompatibleTemplatePartners");
		YFCDocument yfcTemplateDoc;
		// The default template holds all three elements, so without a configured template the
		// producer, consumer and template sections are all added.
		if (outputTemplate == null) {
			yfcTemplateDoc = YFCDocument.getDocumentFor(new StringBuilder().append("<TemplateParticipationScenario>").append("\n  <ProducerOrganization />")
					.append("\n  <ConsumerOrganization />").append("\n  <RoutingChannelTemplate />").append("\n</TemplateParticipationScenario>").toString());
		} else {
			yfcTemplateDoc = YFCDocument.getDocumentFor((Document) outputTemplate);
		}

		JXPathContext context = JXPathContext.newContext(yfcTemplateDoc.getDocument());

		YFCDocument outXML = YFCDocument.createDocument(COMPATIBLE_TEMPLATE_PARTNERS_TAG);
		// The compatible template set is computed once and shared by all three section builders
		// below.
		SortedSet<FG_FgRoutingChannelTemplate> compatibleTemplates = scenarioConstraint.getCompatibleTemplates(ycpContext);

		if (isTemplateElementExist(context, OutputTemplateElementName.Producer)) {
			TemplateParticipationScenario.addCompatibleProducers(ycpContext, outXML, scenarioConstraint, compatibleTemplates);
		}
		if (isTemplateElementExist(context, OutputTemplateElementName.Consumer)) {
			TemplateParticipationScenario.addCompatibleConsumers(ycpContext, outXML, scenarioConstraint, compatibleTemplates);
		}
		if (isTemplateElementExist(context, OutputTemplateElementName.Template)) {
			TemplateParticipationScenario.addCompatibleTemplates(outXML, compatibleTemplates);
		}

		return outXML;
	}
	
	/**
	 * Wraps the routing channel in a new document and always commits, because it passes true for
	 * commitIt.
	 */
	public static YFCDocument createTemplatedRoutingChannel(YCPContext ycpContext, Document inDoc) throws FileGatewayException {
		TemplateParticipationScenario tps = new TemplateParticipationScenario(inDoc, true);

		FG_FgRoutingChannel rc = createTemplatedRoutingChannel(ycpContext, tps, true);
		YFCDocument outXML = YFCDocument.createDocument();
		outXML.appendChild(rc.getXML(outXML, null));
		return outXML;
	}
	
	/**
	 * A template that is not dynamic gives a static channel, which needs a consumer. A dynamic one
	 * leaves the consumer unset.
	 */
	public static FG_FgRoutingChannel createTemplatedRoutingChannel(YCPContext ycpContext, TemplateParticipationScenario tps, boolean commitIt) throws FileGatewayException {
		FG_FgRoutingChannelTemplate rct = tps.getRoutingChannelTemplate(ycpContext);
		boolean isStaticChannel = !rct.isDynamic();

		// check for one or more DCTs in Routing Channel Template
		List<FG_FgDeliveryChannelTemplate> dcTemplates = getDeliveryChannelTemplates(rct);

		// get the producer
		YFS_Organization producer = PartnerUtil.ORG_DB_HOME.selectWithPK(ycpContext, tps.getProducerKey());
		if (producer == null) {
			throw FileGatewayException.newProducerRecordNotFound(tps.getProducerKey());
		}

		FG_FgRoutingChannel rc = FG_FgRoutingChannel.newInstance(ycpContext);
		rc.setProducerOrganizationKey(producer.getPrimaryKey());
		rc.setRoutingChannelTemplateKey(rct.getPrimaryKey());

		// load fact map with info about the producer
		FactMap facts = new FactMap();
		facts.setProducerName(producer.getOrganization_Name());
		facts.setProducerCode(producer.getOrganization_Code());

		// get the provisioning fact list, validate, then add to fact map
		List<ProvisioningFact> pfs = tps.getProvisioningFacts();
		// This must run before the loop below, because validation fills in the fact names that
		// become the FactMap keys.
		validateProvisioningFacts(rct, pfs); // sets the fact name in the pf
		if (pfs != null) {
			for (ProvisioningFact pf : pfs) {
				facts.put(pf.getFactName(), pf.getFactValue());
			}
		}

		// if it is a static route, we have a consumer, set the key, etc.
		String consumerOrgKey = null;
		// For dynamic channels consumerOrgKey stays null and no consumer facts are set, so later
		// delivery channel paths and mailboxes are not built for them.
		if (isStaticChannel) {
			YFS_Organization consumer = PartnerUtil.ORG_DB_HOME.selectWithPK(ycpContext, tps.getConsumerKey());
			if (consumer == null) {
				throw FileGatewayException.newConsumerRecordNotFound(tps.getConsumerKey());
			}

			consumerOrgKey = consumer.getOrganization_Key();
			rc.setConsumerOrganizationKey(consumer.getPrimaryKey());
			facts.setConsumerName(consumer.getOrganization_Name());
			facts.setConsumerCode(consumer.getOrganization_Code());
		}

		// build the mailbox path with the facts
		String rcMailboxPath = new Formatting(rct.getPartnerVisibleMailboxPattern()).format(facts);
		// Checked before permissions, duplicates or mailboxes. A formatted path of 236 characters
		// fails here, while one of 235 passes.
		if (rcMailboxPath.length() > 235) {
			throw FileGatewayException.mailboxPathToolLong(rcMailboxPath);
		}

		// check for permission issues with this scenario
		tps.validateTemplateCommunityPermissions(ycpContext, rct, producer.getOrganization_Key(), consumerOrgKey);

		// Duplicate checking needs the final formatted path, so it runs only after formatting and
		// the permission check. Its exception is rethrown in YFC form.
		try {
			TemplateParticipationScenario.checkForDuplicateChannels(ycpContext, rct, producer, consumerOrgKey, rcMailboxPath);
		} catch (FileGatewayException e) {
			throw e.asYFCException();
		}

		// Mailboxes along the path are created under the producer's organization key, and the leaf
		// mailbox id is what joins the routing rule.
		try {
			// create the mailbox
			long leafMailboxId = Mailboxing.createMailboxesWithPermissions(rcMailboxPath, producer.getOrganization_Key(), ycpContext, MAILBOX_DESCRIPTION,
					ycpContext.getUserId(), true);
			
			// add our mailbox to the FG routing rule
			Mailboxing.addToFileGatewayRoutingRule(ycpContext, leafMailboxId, RULE_OWNER);
		} catch (MailboxException e) {
			// A linked mailbox failure wrapped in the MailboxException is rethrown as its own
			// type, ahead of the generic add-to-rule error.
			TemplatedProvisioner.checkForLinkException(e);
			LOG.error("Unable to add mailbox to routing rule", e);
			throw FileGatewayException.newMailboxAddToRule(e);
		} catch (SQLException e) {
			LOG.error("Unable to add mailbox to routing rule", e);
			throw FileGatewayException.newDatabaseFailure(e);
		}

		// insert the routing channel and a copy of the provisioning facts
		rc.setMailboxName(rcMailboxPath);
		// The insert must come first, because the provisioning facts and delivery channels take
		// the channel's primary key.
		rc.insert();
		buildProvisioningFacts(ycpContext, pfs, rc.getPrimaryKey());

		// create delivery channels
		buildDeliveryChannels(ycpContext, consumerOrgKey, dcTemplates, rc, facts, isStaticChannel);

		// update, then commit if requested
		rc.updateRecursive();

		// When commitIt is false, nothing is committed here and the caller decides.
		if (commitIt) {
			try {
				ycpContext.commit();
			} catch (SQLException e) {
				throw FileGatewayException.newDatabaseFailure(e);
			}
		}
		return rc;
	}

	/**
	 * Returns normally when the wrapped target is absent or of another type, so the caller goes on
	 * to its own handling.
	 */
	private static void checkForLinkException(MailboxException e) throws FileGatewayLinkedMailboxException {
		Throwable target = e.getTargetException();
		if (target != null && target instanceof FileGatewayLinkedMailboxException) {
			throw (FileGatewayLinkedMailboxException) target;
		}
	}

	/**
	 * Validates that the provisioning facts submitted match the fact templates,
	 * and that the fact values are valid. If a match is found we update the
	 * provisioning fact record with the fact name from the template. If a
	 * mismatch or invalid facts are found, throw exceptions.
	 */
	private static void validateProvisioningFacts(FG_FgRoutingChannelTemplate rct, List<ProvisioningFact> pfs) throws FileGatewayException {
		// load fact map with info about the provisioning facts
		List<FG_FgProvisioningFactTemplate> provFactTemplates = rct.getFgProvisioningFactTemplateList();

		// Null lists count as zero. For example, two fact templates and three submitted facts
		// throw here with "required 2, but received 3".
		int requiredPFactCount = provFactTemplates == null ? 0 : provFactTemplates.size();
		int providedPFactCount = pfs == null ? 0 : pfs.size();
		if (requiredPFactCount != providedPFactCount) {
			throw new FileGatewayException(new FileGatewayError(ErrorCode.ERROR_INVOKING_XAPI, new Object[] {
					"createFgTemplatedRoutingChannel",
					"Incorrect number of provisioning facts specified, required " + requiredPFactCount + ", but received " + providedPFactCount }));
		}

		if (requiredPFactCount > 0) {
			// Each template must match a submitted fact by template key, and the first match takes
			// the template's fact name. With equal counts, two facts sharing a key leave some
			// template unmatched and end in the exception.
			for (FG_FgProvisioningFactTemplate provFactTemplate : provFactTemplates) {
				String provFactTemplateKey = provFactTemplate.getPrimaryKey();
				boolean foundit = false;
				for (ProvisioningFact pf : pfs) {
					if (pf.getProvisioningFactTemplateKey().equals(provFactTemplateKey)) {
						pf.setFactName(provFactTemplate.getFactName());
						foundit = true;
						break;
					}
				}
				if (!foundit) {
					throw new FileGatewayException(new FileGatewayError(ErrorCode.ERROR_INVOKING_XAPI, new Object[] { "createFgTemplatedRoutingChannel",
							"Missing provisioning fact " + provFactTemplate.getFactName() }));
				}
			}
		}

		// Values are checked only after every fact is matched, so a bad count or a missing fact is
		// reported first.
		if (requiredPFactCount > 0) {
			for (ProvisioningFact pf : pfs) {
				String factValue = pf.getFactValue();
				if (!factValue.matches(FACT_VALUE_REGEXP)) {
					throw FileGatewayException.illegalProvisioningFactValue(factValue);
				}
			}
		}
	}

	/**
	 * Stores one provisioning fact record per submitted fact, tied to the routing channel by its
	 * key. A null list stores nothing.
	 */
	private static void buildProvisioningFacts(YCPContext ycpContext, List<ProvisioningFact> pfs, String rcKey) {
		if (pfs != null) {
			for (ProvisioningFact pf : pfs) {
				FG_FgProvisioningFact fgpf = FG_FgProvisioningFact.newInstance(ycpContext);
				fgpf.setProvisioningFactTemplateKey(pf.getProvisioningFactTemplateKey());
				fgpf.setFactValue(pf.getFactValue());
				fgpf.setRoutingChannelKey(rcKey);
				fgpf.insert();
			}
		}
	}

	/**
	 * isDirectChannel receives the static flag. consumerKey is null when that flag is false.
	 */
	private static void buildDeliveryChannels(YCPContext ycpContext, String consumerKey, List<FG_FgDeliveryChannelTemplate> dcTemplates, FG_FgRoutingChannel rc,
			FactMap facts, boolean isDirectChannel) throws FileGatewayException {
		String dcMailboxPath;
		for (FG_FgDeliveryChannelTemplate dct : dcTemplates) {
			FG_FgDeliveryChannel dc = FG_FgDeliveryChannel.newInstance(ycpContext);
			// The delivery channel is attached to the routing channel so the later updateRecursive
			// covers it.
			rc.addFgDeliveryChannel(dc);
			dc.setDeliveryChannelTemplateKey(dct.getDeliveryChannelTemplateKey());
			dc.setRoutingChannelKey(rc.getPrimaryKey());

			// Only static channels get a delivery mailbox, formatted from the same facts and
			// created under the consumer's key. Dynamic channels insert the channel with no
			// mailbox name.
			if (isDirectChannel) {
				dcMailboxPath = null;
				// build the mailbox path with the facts
				try {
					dcMailboxPath = new Formatting(dct.getPartnerVisibleMailboxPattern()).format(facts);

					// create the mailbox
					Mailboxing.createMailboxesWithPermissions(dcMailboxPath, consumerKey, ycpContext, MAILBOX_DESCRIPTION, ycpContext.getUserId(), true);
					dc.setMailboxName(dcMailboxPath);
				} catch (UnknownFactException e) {
					// Ignore if fact was not found
					if (LOG.isDebugEnabled()) {
						LOG.warn("Skipping delivery channel mailbox create for Routing Channel [" + rc.getRoutingChannelTemplateKey()
								+ "] because a fact does not exist at creation time but may be available at runtime: " + e.getMessage());
					}
				} catch (MailboxException e) {
					// dcMailboxPath is still null here if formatting itself threw, so the reported
					// path may be null.
					TemplatedProvisioner.checkForLinkException(e);
					throw FileGatewayException.newMailboxCreate(dcMailboxPath, e);
				} catch (SQLException e) {
					throw FileGatewayException.newDatabaseFailure(e);
				}
			}

			dc.insert();
		}
	}

	/**
	 * Returns the template's list unchanged, and throws when that list is null or empty.
	 */
	private static List<FG_FgDeliveryChannelTemplate> getDeliveryChannelTemplates(FG_FgRoutingChannelTemplate rct) throws FileGatewayException {
		List<FG_FgDeliveryChannelTemplate> dcTemplates = rct.getFgDeliveryChannelTemplateList();
		if (dcTemplates == null || dcTemplates.isEmpty()) {
			throw FileGatewayException.newNoDeliveryChannelsForRCT(rct);
		}
		return dcTemplates;
	}

	/**
	 * Lenient mode makes a missing path return null instead of throwing. Any other exception is
	 * logged and treated as the element being absent.
	 */
	private static boolean isTemplateElementExist(JXPathContext context, OutputTemplateElementName outputTemplateName) {
		boolean result = false;
		context.setLenient(true);
		try {
			Node node = (Node) context.selectSingleNode(outputTemplateName.getXPath());
			if (node != null) {
				result = true;
			}
		} catch (Exception e) {
			LOG.error(String.format("TemplateParticipation.isTemplateElementExist: - xapi output template element (%s) not found", outputTemplateName));
		}
		return result;
	}
}
