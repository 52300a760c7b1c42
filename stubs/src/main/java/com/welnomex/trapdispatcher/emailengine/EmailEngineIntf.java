/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine):
 * the interface the console sends its report emails through.
 */
package com.welnomex.trapdispatcher.emailengine;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds email messages from the engine's named templates and sends them.
 */
public interface EmailEngineIntf
{
    /**
     * Builds a message from a template, replacing each placeholder (a key of
     * <code>values</code>, such as "@REPORTLINK@") in its subject and body with its value.
     *
     * @param from the sender's address
     * @param to the recipients' addresses, comma-separated
     * @param cc the copy recipients, or null
     * @param bcc the blind copy recipients, or null
     * @param templateName the template's name, such as "ReportLink" or "ReportPdf"
     * @param values the placeholders and their values
     * @param locale the template's language, or null for the default
     */
    EmailMessage createEmailMessageFromTemplate(String from, String to, String cc, String bcc,
                                                String templateName, Properties values, Locale locale)
        throws IOException;

    /**
     * Sends the message.
     */
    void send(EmailMessage message) throws IOException;
}
