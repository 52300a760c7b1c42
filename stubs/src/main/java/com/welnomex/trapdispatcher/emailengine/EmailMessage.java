/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine):
 * an email message, as the engine builds it from a template.
 */
package com.welnomex.trapdispatcher.emailengine;

import java.util.ArrayList;
import java.util.List;

/**
 * An email message: sender, recipients (comma-separated), subject, body and attachments.
 */
public class EmailMessage
{
    private final String _from;
    private final String _to;
    private final String _cc;
    private final String _bcc;
    private final String _subject;
    private final String _body;
    private final List _attachments = new ArrayList();

    public EmailMessage(String from, String to, String cc, String bcc, String subject, String body)
    {
        _from = from;
        _to = to;
        _cc = cc;
        _bcc = bcc;
        _subject = subject;
        _body = body;
    }

    public String getFrom()
    {
        return _from;
    }

    public String getTo()
    {
        return _to;
    }

    public String getCc()
    {
        return _cc;
    }

    public String getBcc()
    {
        return _bcc;
    }

    public String getSubject()
    {
        return _subject;
    }

    public String getBody()
    {
        return _body;
    }

    public void addAttachment(EmailAttachment attachment)
    {
        _attachments.add(attachment);
    }

    /**
     * The attachments (EmailAttachment), in the order they were added.
     */
    public List getAttachments()
    {
        return _attachments;
    }
}
