package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.LdapLogin;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles the create-account page: the first display, a cancel, and saving a new account.
 */
public class CreateAccountAction implements AuthorizedAction {
    private static final String copyright =
          "(c) 2002-2003 Sample Labs Ltd.\nAll Rights Reserved\n";

  public Page processRequest( HttpServletRequest request ) throws Exception {

    // *** Gather the data *** 
    String thisClassName = this.getClass().getName();
    ServerGroupManagerHome serverGroupManagerHome =
        (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
        "ServerGroupManagerHome",
        com.welnomex.octigate.servergroup.ServerGroupManagerHome.class );
    ServerGroupManager serverGroupManager = serverGroupManagerHome.create();

    AccountManagerHome accountManagerHome =
        (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
        "AccountManagerHome",
        com.welnomex.octigate.account.AccountManagerHome.class );
    AccountManager accountManager = accountManagerHome.create();

    // Get the accountForm and the loggedInUser from the request
    AccountForm accountForm = new AccountForm( request );
    LoginSession loginSession = (LoginSession) request.getSession().getAttribute( "loginSession" );
    Account loggedInUser = loginSession.getAccount();
    boolean userExists = false;

    // The display names of built-in roles are replaced with localized messages, keyed by this
    // class's name plus the role name. Custom roles keep their stored names.
    ArrayList roleList = accountManager.findRoleList();

    for( int i = 0; i < roleList.size(); i++ ) {
      Role role = (Role)roleList.get(i);

      if( !role.isCustomRole() ) {
        String roleName = role.getRole();
        SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute( "sessionInfo" );
        roleName = sessionInfo.getMessage( getClass().getName() + "." + roleName );

        role.setRole(roleName);
      } 
    } 

    accountForm.setRoleList( roleList );

    // Process cancel button
    if ( accountForm.getCancel() == true ) {
      return new Page(
          new StringBuffer().append( request.getServletPath() ).append( "/manageAccounts" ).toString(), true );
    }

    // The username lookup runs before validate(), so a taken name is reported together with any
    // field errors.
    if ( accountForm.getSaveChanges() == true ) {

      // find out if the username exists
      Account account = accountManager.findAccountByUsername( accountForm.getUsername() );
      // if it exists, record the error and set userExists
      if ( account == null ) {
	userExists = false;
      } else {
	accountForm.getErrorList().
	  add( new StringBuffer().
	  append( thisClassName ).append( ".USERNAME_EXISTS" ).toString() );
	userExists = true;
      }

      // Validate it and make sure the username is not already in use
      if ( accountForm.validate() && ! userExists ) {

	// Without an LDAP connection the account is always created. With one, the username must
	// already exist on the LDAP server.
	boolean createAccount = false;

	// Build the account from the form
	account = accountForm.populateAccount( new Account() );

	if( ! ldapConnectionExists() ) {
		createAccount = true;
	} else {
		//call to LDAP to see if the user exists on the LDAP server

		createAccount = ldapUserExists( account.getUsername() );
	} 

	if (createAccount) {
		// The generated user id must be set on the account before groups are assigned, because the
		// assignment uses that account.
		int newUserId = accountManager.saveAccount( loggedInUser, account );
		account.setUserId( newUserId );

		// Assign the server groups
		accountManager.assignGroupsToAccount(
		    loggedInUser, account, accountForm.getSubmittedGrantList() );

		// go back to the manage accounts page with a list refresh
		return new Page(
		    new StringBuffer().append( request.getServletPath() ).append( "/manageAccounts" ).toString(), true );
	} else {
		// This key is also used when the username is missing from LDAP. It is added to the form
		// and shown when this page is displayed again below.
		accountForm.getErrorList().
		add( new StringBuffer().
		append( thisClassName ).append( ".USERNAME_EXISTS" ).toString() );
	}

      }
      {

        // prepare the two server group lists (split by the submitted grants)
        // used when we return to this page
        ServerGroupList tempGroupList = serverGroupManager.findServerGroupList();
        ServerGroupList grantedGroupList = new ServerGroupList();
        ServerGroupList remainingGroupList = new ServerGroupList();

        String[] grantedGroupIds = accountForm.getSubmittedGrantList();
        while ( tempGroupList.hasNext() ) {
          ServerGroup group = tempGroupList.next();

          if ( AccountForm.isGroupGranted( group, grantedGroupIds ) ) {
            grantedGroupList.add( group );

          } else {
            remainingGroupList.add( group );
          }
        }
        accountForm.setGrantedGroupList( grantedGroupList );
        accountForm.setRemainingGroupList( remainingGroupList );
      }

    } else {

      // prepare the two server group lists
      // used when displaying the page for the first time
      Account account = new Account();
      accountForm.populate( account );

      // granted group list starts empty
      ServerGroupList grantedGroupList = new ServerGroupList();
      accountForm.setGrantedGroupList( grantedGroupList );

      // display all groups as remaining groups
      ServerGroupList remainingGroupList = serverGroupManager.findServerGroupList();
      accountForm.setRemainingGroupList( remainingGroupList );
    }


    request.setAttribute( "accountForm", accountForm );
    // The errors collected above travel with the page so the JSP can show them.
    return new Page( "/account/create_account.jsp", accountForm.getErrorList() );
  }



	public boolean ldapUserExists( String user ) {

		LdapLogin ll = new LdapLogin();
		return ll.userExists( user );
	
	}

	public boolean ldapConnectionExists() {
		LdapLogin ll = new LdapLogin();
		return ll.connectionExists();
	}

}
