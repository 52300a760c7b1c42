/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine): instead
 * of mailing, it writes each message and its attachments into an outbox folder named in
 * ve.properties.
 */
package com.welnomex.trapdispatcher.emailengine;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * The email engine the trap dispatcher stand-in hands out: it fills the named templates and
 * "sends" each message by writing it, with its attachments, to the outbox folder.
 */
public class OutboxEmailEngine implements EmailEngineIntf
{
    public OutboxEmailEngine()
    {
    }

    public EmailMessage createEmailMessageFromTemplate(String from, String to, String cc, String bcc,
                                                       String templateName, Properties values, Locale locale)
        throws IOException
    {
        throw new UnsupportedOperationException("issue 11");
    }

    public void send(EmailMessage message) throws IOException
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The engine's state: the outbox folder and the number of messages written.
     */
    public EmailEngineInfo getEmailEngineInfo()
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
