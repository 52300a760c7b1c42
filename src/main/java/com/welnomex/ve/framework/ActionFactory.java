package com.welnomex.ve.framework;

/**
 * 
 * <p>Implements A Action Factory based on a 
 * <code>ActionMappingTable</code> to map URLs to their
 * actual Actions to be executed. 
 */
public class ActionFactory
{
  private static final String copyright ="(c) 2002 Bluefin Software Ltd.\nAll Rights Reserved\n";
     
  private static ActionFactory _actionFactory = null;
  private ActionMappingTable.ActionTable _actionTable = null;

  
  /**
   * Lazy creation without synchronization; two threads on the first call can each build a table,
   * and the last assignment wins.
   */
  public static ActionFactory getInstance(){
    if(_actionFactory == null) {
      _actionFactory = new ActionFactory(ActionMappingTable.getMappings());
    }
    
    return _actionFactory;
  }
  
  /**
   * 
   * Create a new ActionFactory based on an ActionMappingTable
   */
  private ActionFactory(ActionMappingTable.ActionTable actTable){	
    _actionTable = actTable;
  }

  /**
   * 
   * Get the action for a given URL pattern
   */
  public Action getAction(String pattern) {
    // Returns null when no mapping exists for the pattern; callers must handle an unknown URL.
    return _actionTable.get(pattern);
  }
    
  /**
   * Returns null for an Action instance that was never registered; lookup is by instance, not by
   * class.
   */
  public String getGroup(Action action) {
    return _actionTable.getGroup(action);
  }
  
}
