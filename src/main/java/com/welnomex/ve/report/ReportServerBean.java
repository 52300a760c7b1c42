package com.welnomex.ve.report;

import java.util.ArrayList;

/**
 * The server groups and servers a user may report on, for the group/server picker of the
 * report wizard. The three lists run in parallel: entry i of each is one group's id (a String,
 * "-9999" for all groups), its display name and the list of its servers.
 */
public class ReportServerBean
{
    private ArrayList _groupIds;
    private ArrayList _names;
    private ArrayList _serverLists;

    public ReportServerBean(ArrayList groupIds, ArrayList names, ArrayList serverLists)
    {
        // The lists are kept as passed, not copied, so the caller must keep their entries at
        // matching indices.
        _groupIds = groupIds;
        _names = names;
        _serverLists = serverLists;
    }

    /**
     * The group ids, as Strings.
     */
    public ArrayList getGroupIds()
    {
        // Returns the held list itself, so changes made through it show in this bean.
        return _groupIds;
    }

    /**
     * The group names, with double quotes escaped for use in script strings.
     */
    public ArrayList getNames()
    {
        return _names;
    }

    /**
     * For each group, the ArrayList of its servers.
     */
    public ArrayList getServerLists()
    {
        return _serverLists;
    }
}
