-- Inbound ebXML messages acknowledged (com.obbenor.woodstock.ebXML.msh): MESSAGE_ID is
-- "ConversationId|MessageId" of the inbound message, FIRST_ACK the MIME document of the first
-- acknowledgment sent for it.
CREATE TABLE EBXML_RECVD_MSG (
  MESSAGE_ID VARCHAR(512) NOT NULL PRIMARY KEY,
  FIRST_ACK VARCHAR(255)
);
