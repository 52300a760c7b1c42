/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine):
 * a file attached to an email message.
 */
package com.welnomex.trapdispatcher.emailengine;

/**
 * A file attached to an email message: its name and its bytes.
 */
public class EmailAttachment
{
    private String _fileName;
    private byte[] _fileContent;

    public EmailAttachment()
    {
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }

    public byte[] getFileContent()
    {
        return _fileContent;
    }

    public void setFileContent(byte[] fileContent)
    {
        _fileContent = fileContent;
    }
}
