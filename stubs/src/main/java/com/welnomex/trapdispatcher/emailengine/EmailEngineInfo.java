/*
 * Stand-in for the trap dispatcher's email engine (com.welnomex.trapdispatcher.emailengine):
 * the engine's state, as the trap dispatcher reports it.
 */
package com.welnomex.trapdispatcher.emailengine;

/**
 * The email engine's state: where it delivers mail and how many messages it has sent.
 */
public class EmailEngineInfo
{
    private final String _smtpHost;
    private final int _emailCount;

    /**
     * @param smtpHost where the engine delivers mail
     * @param emailCount the number of messages sent since the engine started
     */
    public EmailEngineInfo(String smtpHost, int emailCount)
    {
        _smtpHost = smtpHost;
        _emailCount = emailCount;
    }

    public String getSmtpHost()
    {
        return _smtpHost;
    }

    public int getEmailCount()
    {
        return _emailCount;
    }
}
