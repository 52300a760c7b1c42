package com.welnomex.ve.framework;

/**
 * An action that runs only for a logged-in user whose role grants the function of its group.
 */
public interface AuthorizedAction extends Action {
}
