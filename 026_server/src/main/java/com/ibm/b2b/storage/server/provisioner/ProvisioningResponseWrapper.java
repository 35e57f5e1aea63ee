package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponse;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.storage.core.spi.exception.StoreProvisioningException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides helper methods to process a <code>StorageProvisioningResponse</code> in a convenient way. This class process
 * message response lists. A service name is not requested.
 *
 */
public class ProvisioningResponseWrapper
{
	private final List<ProvisioningResponse> responses;

	/**
	 * This constructor ensures that the response message list is well formatted.
	 * 
	 * @param responseMessages
	 * @throws IllegalStateException if the list is null or empty, or holds a body which is not a ProvisioningResponse
	 */
	public ProvisioningResponseWrapper (List<Message<?>> responseMessages)
	{
		// Extra validation provides clearer readable failure case than relying on NPE/OOBE
		if (responseMessages == null)
			throw new IllegalStateException("null response messages passed to ProvisioningResponseWrapper#constructor()");
		if (responseMessages.isEmpty())
			throw new IllegalStateException("empty response messages passed to ProvisioningResponseWrapper#constructor()");
		// The responses keep the order of the messages; a null element in the list throws
		// NullPointerException.
		this.responses = new ArrayList<>(responseMessages.size());
		for (Message<?> responseMessage : responseMessages)
		{
			// A null body fails this instanceof test, so it is reported as the wrong type.
			if ( !(responseMessage.getBody() instanceof ProvisioningResponse))
				throw new IllegalStateException(
					"ProvisioningResponseWrapper#constructor() received message body which was not a ProvisioningResponse");
			ProvisioningResponse response = (ProvisioningResponse) responseMessage.getBody();
			this.responses.add(response);
		}
	}

	/**
	 * Gets all the error texts from the responses
	 * 
	 * @return array of error strings from all responses, maybe empty
	 */
	public List<String> getResponseErrors ()
	{
		List<String> responseErrors = new ArrayList<>(this.responses.size());
		for (ProvisioningResponse response : this.responses)
		{
			ErrorBodyType errorBody = response.getErrorBody();
			// Both the error body and its text may be absent; only responses that carry error text
			// contribute.
			if (errorBody != null)
				if (errorBody.getErrorText() != null)
					responseErrors.add(errorBody.getErrorText().getValue());
		}
		return responseErrors;
	}

	/**
	 * Checks if the response from the server indicates an error and throws an exception if one exists.
	 * 
	 * @throws StoreProvisioningException if an error is returned from Storage
	 */
	public void checkForErrorResponse () throws StoreProvisioningException
	{
		List<String> errorMsgs = getResponseErrors();
		// Only the first error is carried in the exception; any others are dropped.
		if (errorMsgs != null && !errorMsgs.isEmpty())
			throw new StoreProvisioningException(errorMsgs.get(0));
	}

	/**
	 * Get all statuses in the bodies of the responses
	 * 
	 * @return array of status strings from all responses, maybe empty
	 */
	public List<String> getResponseStatuses ()
	{
		List<String> responseStatuses = new ArrayList<>(this.responses.size());
		for (ProvisioningResponse response : this.responses)
		{
			// A response with no body is skipped, so there can be fewer statuses than responses.
			if (response.getBody() != null)
				responseStatuses.add(response.getBody().getStatus());
		}
		return responseStatuses;
	}

	/**
	 * This is a helper method to check the received response to make sure it matches the expected response and is not an error.
	 * 
	 * @param expectedStatuses expected status string or strings we should get back
	 * @param acceptAny true to accept each received status that is among the expected ones - false if the received statuses must
	 *            match the expected ones exactly
	 * @throws StoreProvisioningException indicating expected and found values are not correct, or an error condition has been returned
	 */
	public void checkExpectedStatus (List<String> expectedStatuses, boolean acceptAny) throws StoreProvisioningException
	{
		// The list is copied because the exact-match branch removes entries from it, which must
		// not change the caller's list or fail on a fixed-size list.
		expectedStatuses = new ArrayList<>(expectedStatuses);
		// - Throw a normal type error message if an error response exists
		checkForErrorResponse();

		// - now we just compare status values and raise an exception if needed
		List<String> statuses = getResponseStatuses();
		// In any-match mode duplicates are allowed and the count is not checked; zero statuses
		// pass.
		if (acceptAny)
		{
			// - just check for mismatch
			for (String status : statuses)
			{
				if (status == null)
					throw new StoreProvisioningException("null status");
				else
					if ( !expectedStatuses.contains(status))
						throw new StoreProvisioningException(MessageFormat.format("RequestStatus={0}", status));
			}
		}
		else
		{
			// - both lists must match and be the same size
			if ((expectedStatuses.size() != statuses.size()))
				throw new StoreProvisioningException("wrong status count " + statuses.size() + ", expected "
						+ expectedStatuses.size());
			// Each match consumes one expected entry, so duplicates must appear the same number of
			// times on both sides. Example: expected [A, A], received [A, B] fails on B.
			for (String status : statuses)
			{
				if (status == null)
					throw new StoreProvisioningException("null status");
				else
				{
					int index = expectedStatuses.indexOf(status);
					if (index == -1)
						throw new StoreProvisioningException(MessageFormat.format("RequestStatus={0}", status));
					expectedStatuses.remove(index);
				}
			}
		}
	}
}
