/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine): instead
 * of mailing, it writes each message and its attachments into an outbox folder named in
 * ve.properties.
 */
package com.welnomex.trapdispatcher.emailengine;

import com.welnomex.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The email engine the trap dispatcher stand-in hands out: it fills the named templates and
 * "sends" each message by writing it, with its attachments, to the outbox folder.
 * <p>
 * Settings (ve.properties): <code>com.welnomex.trapdispatcher.emailengine.outbox</code>, the
 * outbox folder; <code>com.welnomex.trapdispatcher.emailengine.template.</code><i>name</i>
 * <code>.subject</code> and <code>.body</code>, each template's text with its placeholders. Each
 * message becomes a folder <code>yyyyMMdd-HHmmss-SSS-n</code> holding <code>message.txt</code>
 * (headers, a blank line, the body) and one file per attachment.
 */
public class OutboxEmailEngine implements EmailEngineIntf
{
    public static final String OUTBOX_KEY = "com.welnomex.trapdispatcher.emailengine.outbox";
    public static final String TEMPLATE_KEY = "com.welnomex.trapdispatcher.emailengine.template.";

    private static int _sent;

    public OutboxEmailEngine()
    {
    }

    public EmailMessage createEmailMessageFromTemplate(String from, String to, String cc, String bcc,
                                                       String templateName, Properties values, Locale locale)
        throws IOException
    {
        Properties settings = FileUtil.getProperties();
        String subject = settings.getProperty(TEMPLATE_KEY + templateName + ".subject");
        String body = settings.getProperty(TEMPLATE_KEY + templateName + ".body");
        if (subject == null || body == null)
        {
            throw new IOException("No email template " + templateName);
        }
        if (values != null)
        {
            for (Iterator it = values.stringPropertyNames().iterator(); it.hasNext();)
            {
                String key = (String) it.next();
                subject = subject.replace(key, values.getProperty(key));
                body = body.replace(key, values.getProperty(key));
            }
        }
        return new EmailMessage(from, to, cc, bcc, subject, body);
    }

    public void send(EmailMessage message) throws IOException
    {
        if (message.getTo() == null || message.getTo().trim().length() == 0)
        {
            throw new IOException("The message has no recipient");
        }
        File dir;
        synchronized (OutboxEmailEngine.class)
        {
            _sent++;
            dir = new File(getOutbox(), new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + _sent);
        }
        if (!dir.mkdirs())
        {
            throw new IOException("Cannot create " + dir);
        }
        StringBuffer text = new StringBuffer();
        text.append("From: ").append(message.getFrom()).append("\n");
        text.append("To: ").append(message.getTo()).append("\n");
        if (message.getCc() != null)
        {
            text.append("Cc: ").append(message.getCc()).append("\n");
        }
        if (message.getBcc() != null)
        {
            text.append("Bcc: ").append(message.getBcc()).append("\n");
        }
        text.append("Subject: ").append(message.getSubject()).append("\n");
        List attachments = message.getAttachments();
        for (int i = 0; i < attachments.size(); i++)
        {
            text.append("Attachment: ").append(((EmailAttachment) attachments.get(i)).getFileName()).append("\n");
        }
        text.append("\n").append(message.getBody()).append("\n");
        write(new File(dir, "message.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < attachments.size(); i++)
        {
            EmailAttachment attachment = (EmailAttachment) attachments.get(i);
            if (attachment.getFileContent() == null)
            {
                throw new IOException("Attachment " + attachment.getFileName() + " has no content");
            }
            write(new File(dir, new File(attachment.getFileName()).getName()), attachment.getFileContent());
        }
    }

    /**
     * The engine's state: the outbox folder and the number of messages written.
     */
    public EmailEngineInfo getEmailEngineInfo()
    {
        String outbox;
        try
        {
            outbox = getOutbox().getAbsolutePath();
        }
        catch (IOException e)
        {
            outbox = e.getMessage();
        }
        synchronized (OutboxEmailEngine.class)
        {
            return new EmailEngineInfo(outbox, _sent);
        }
    }

    /** The outbox folder (a system property of the same name wins over ve.properties). */
    static File getOutbox() throws IOException
    {
        String folder = System.getProperty(OUTBOX_KEY);
        if (folder == null)
        {
            folder = FileUtil.getProperties().getProperty(OUTBOX_KEY, "target/outbox");
        }
        return new File(folder);
    }

    private static void write(File file, byte[] content) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(content);
        }
        finally
        {
            out.close();
        }
    }
}
