package com.welnomex.octigate.trap;

import com.welnomex.common.log.Log;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The trap library in the database: trap definitions with their alert actions, and their
 * activations on servers. Lists and single definitions carry only the live activations.
 */
public class TrapManager {

    private static Log _log = new Log(TrapManager.class);

    /** Every trap definition (TrapDefinition). */
    public ArrayList getAllTrapDefs() throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** The trap definitions (TrapDefinition) created by one account. */
    public ArrayList getAllTrapDefsByUser(int userId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** One trap definition, or null when there is none with that ID. */
    public TrapDefinition getTrapDefByID(int trapDefID) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /**
     * Inserts a definition whose ID is 0 (created by userId), or updates it and rewrites its
     * alerts; sets and returns its ID.
     */
    public int saveTrapDef(TrapDefinition td, int userId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** Deletes a definition with its alerts and activations. */
    public void deleteTrapDef(int trapDefID) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** Stores the activation records of the definition that have no activation ID yet. */
    public void activateTrap(TrapDefinition td) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** Ends one activation. */
    public void deactivateTrap(String activationID) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }
}
