/*
 * Holds the fields of the configuration form: name, exclude and exclude-override lists, MQ enabled
 * flag, MQ exclude lists, action and ID. Values flow in from request parameters through the
 * request constructor, or from a stored Config through populateForm. They flow out as a new Config
 * through populateConfig, which CreateConfigAction saves after validating the name.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.config.Config;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class ConfigForm implements Serializable
{

  /**
   * Action values compared against the "action" request parameter by the configuration actions.
   */
  public static final String ACTION_NONE = "none";
  public static final String ACTION_CANCEL = "cancel";
  public static final String ACTION_SAVE = "save";
  public static final String ACTION_APPLY = "apply";
  private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\n" +
                                          "All Rights Reserved\n";

  /**
   * Comma-separated package patterns kept only by forms built with the no-argument constructor;
   * the request constructor replaces them with the excludeList parameter or an empty string.
   */
  private String excludeField = "com.cyanea.*,javax.*,oracle.*,sun.*,java.*," +
                                "com.sun.*,com.ibm.*,weblogic.*,COM.rsa.*," +
                                "org.w3c.*,org.omg.*,org.xml.*,com.beasys.*," +
                                "utils.version.*,org.apache.*,flexlm.*," +
                                "antlr.*,com.tivoli.*,$P*.*,COM.ibm.*," +
                                "com.iplanet.*,com.kivasoft.*,com.netscape.*";

  private String excludeOverrideField = new String();


  //MQ
   private boolean mQEnabled;
    private String mQExclude = new String();
    private String mQExcludeOverride = new String();



  private String configNameField = new String();
  private String action;
  /**
   * Stays zero unless set; a request without a numeric configID leaves it at zero.
   */
  private int id;

  public String getExcludeField()
  {
    return excludeField;
  }

  public void setExcludeField(String value)
  {
    excludeField = value;
  }

  public String getExcludeOverrideField()
  {
    return excludeOverrideField;
  }

  public void setExcludeOverrideField(String value)
  {
    excludeOverrideField = value;
  }


  public boolean isMQEnabled()
    {
      return mQEnabled;
    }

    public void setMQEnabled(boolean val)
    {
      mQEnabled = val;
    }

    public String getMQExclude()
    {
      return mQExclude;
    }

    public void setMQExclude(String val)
    {
      mQExclude = val;
    }

    public String getMQExcludeOverride()
    {
      return mQExcludeOverride;
    }

    public void setMQExcludeOverride(String val)
    {
      mQExcludeOverride = val;
    }



  public String getConfigNameField()
  {
    return configNameField;
  }

  public void setConfigNameField(String value)
  {
    configNameField = value;
  }

  public String getAction()
  {
    return action;
  }

  public void setAction(String value)
  {
    action = value;
  }

  public int getConfigId()
  {
    return id;
  }

  public void setConfigId(int value)
  {
    id = value;
  }

  public ConfigForm()
  {
  }

  /**
   * Missing text parameters become empty strings and a missing action becomes ACTION_NONE, so a
   * form built here never returns null from its string getters.
   */
  public ConfigForm(HttpServletRequest request)
  {
    try
    {
      // Integer.parseInt(null) also throws NumberFormatException, so a missing configID is caught
      // here as well as a non-numeric one.
      int id = Integer.parseInt(request.getParameter("configID"));
      setConfigId(id);
    } catch (NumberFormatException e)
    {
    }

    setAction(request.getParameter("action") == null ? ACTION_NONE : request.getParameter("action"));

    setConfigNameField(request.getParameter("configName") == null ? "" : request.getParameter("configName"));
    setExcludeField(request.getParameter("excludeList") == null ? "" : request.getParameter("excludeList"));
    setExcludeOverrideField(request.getParameter("excludeOverrideList") == null ? "" : request.getParameter("excludeOverrideList"));
    // Only the presence of mqenabled counts: any value, even an empty one, turns MQ on, and its
    // absence turns it off.
    setMQEnabled( request.getParameter("mqenabled") != null );
    setMQExclude(request.getParameter("mqexclude") == null ? "" : request.getParameter("mqexclude"));
      setMQExcludeOverride(request.getParameter("mqexcludeoverride") == null ? "" : request.getParameter("mqexcludeoverride"));

  }

  /**
   * Copies every field from the stored Config except the action, which keeps whatever value it
   * had.
   */
  public void populateForm(Config conf)
  {
    setConfigId(conf.getId());
    setExcludeField(conf.getExclude());
    setExcludeOverrideField(conf.getExcludeOverride());
    setConfigNameField(conf.getConfigName());
    setMQEnabled(conf.isMQEnabled());
      setMQExclude(conf.getMQExclude());
      setMQExcludeOverride(conf.getMQExcludeOverride());

  }
  /**
   * Builds a new Config from the form fields; the action is not carried over.
   */
  public Config populateConfig()
  {
    Config conf = new Config();
    conf.setId(getConfigId());
    conf.setExclude(getExcludeField());
    conf.setExcludeOverride(getExcludeOverrideField());
    conf.setConfigName(getConfigNameField());
    conf.setMQEnabled(isMQEnabled());
    conf.setMQExclude(getMQExclude());
    conf.setMQExcludeOverride(getMQExcludeOverride());
    return (conf);
  }

}
