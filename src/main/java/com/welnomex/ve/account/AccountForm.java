/*
 * Carries the fields of an account-creation form between the HTTP request, validation and the
 * Account entity. The request constructor reads every parameter with a default and creates the
 * error list, and validate appends message keys (the class name plus a suffix such as .USERNAME)
 * to that list. CreateAccountAction builds this form from the request, may add its own
 * USERNAME_EXISTS key, calls validate, and then copies the fields into a new Account with
 * populateAccount. populate copies the other way, from an Account onto the form, and
 * isGroupGranted splits server groups by the submitted ids.
 */
package com.welnomex.ve.account;

import com.welnomex.common.security.UnixLogin;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.LdapLogin;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class AccountForm implements Serializable {
  public static final String COPYRIGHT =
  "Licensed Materials - Property of Acme Inc.\n\n" +
  "\n" +
  "(C) Copyright Acme Inc. 2005 All Rights Reserved.\n" +
  "\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n" +
  "\n" +
  "@(#)23   1.2   octigate.web/src/java/com/welnomex/ve/account/AccountForm.java, am_octigate.web, claret, 20050427010014 2/8/05 16:50:59\n";
  private static final String copyright =
        "(c) 2002 Sample Labs Ltd.\nAll Rights Reserved\n";

  /**
   * Holds message keys, not text, and validate's result depends only on its size, so keys a caller
   * adds before validate also make it fail.
   */
  private ArrayList _errorList;
  private boolean _saveChanges;
  private boolean _cancel;
  private ArrayList _roleList;
  private int _userId;
  private String _firstname;
  private String _lastname;
  private String _username;
  private String _email;
  private String _custom1;
  private String _custom2;
  private String _custom3;
  private String _ext_user;
  private String _status;
  private Date _date_created;
  private Date _date_updated;
  private ServerGroupList _grantedGroupList;
  private ServerGroupList _remainingGroupList;
  /**
   * Raw id strings from the repeated "granted" parameter; null when none was submitted.
   */
  private String[] _submittedGrantList;
  private int _roleId;
  private String _dest; 

  public ArrayList getErrorList() {
    return _errorList;
  }

  public void setErrorList( ArrayList value ) {
    _errorList = value;
  }

  public boolean getSaveChanges() {
    return _saveChanges;
  }

  public void setSaveChanges( boolean value ) {
    _saveChanges = value;
  }

  public boolean getCancel() {
    return _cancel;
  }

  public void setCancel( boolean value ) {
    _cancel = value;
  }

  public int getUserId() {
    return _userId;
  }

  public void setUserId( int value ) {
    _userId = value;
  }

  public String getFirstname() {
    return _firstname;
  }

  public void setFirstname( String value ) {
    _firstname = value;
  }

  public String getLastname() {
    return _lastname;
  }

  public void setLastname( String value ) {
    _lastname = value;
  }

  public String getUsername() {
    return _username;
  }

  public void setUsername( String value ) {
    _username = value;
  }

  public String getEmail() {
    return _email;
  }

  public void setEmail( String value ) {
    _email = value;
  }

  public String getCustom1() {
    return _custom1;
  }

  public void setCustom1( String value ) {
    _custom1 = value;
  }

  public String getCustom2() {
    return _custom2;
  }

  public void setCustom2( String value ) {
    _custom2 = value;
  }

  public String getCustom3() {
    return _custom3;
  }

  public void setCustom3( String value ) {
    _custom3 = value;
  }

  public String getExtUser() {
    return _ext_user;
  }

  public void setExtUser( String value ) {
    _ext_user = value;
  }

  public String getStatus() {
    return _status;
  }

  public void setStatus( String value ) {
    _status = value;
  }

  public Date getDateCreated() {
    return _date_created;
  }

  public void setDateCreated( Date value ) {
    _date_created = value;
  }

  public Date getDateUpdated() {
    return _date_updated;
  }

  public void setDateUpdated( Date value ) {
    _date_updated = value;
  }

  public ServerGroupList getGrantedGroupList() {
    return _grantedGroupList;
  }

  public void setGrantedGroupList( ServerGroupList value ) {
    _grantedGroupList = value;
  }

  public ServerGroupList getRemainingGroupList() {
    return _remainingGroupList;
  }

  public void setRemainingGroupList( ServerGroupList value ) {
    _remainingGroupList = value;
  }

  public String[] getSubmittedGrantList() {
    return _submittedGrantList;
  }

  public void setSubmittedGrantList( String[] value ) {
    _submittedGrantList = value;
  }

  public int getRoleId() {
    return _roleId;
  }

  public void setRoleId( int value ) {
    _roleId = value;
  }

  public ArrayList getRoleList() {
    return _roleList;
  }

  public void setRoleList( ArrayList value ) {
    _roleList = value;
  }

  public String getDest() {
    return _dest;
  }

  public void setDest( String value ) {
    _dest = value;
  }


  /**
   * Copies the account's values onto the form for display; the error list, group lists, submitted
   * grants and dest are left as they were.
   */
  public void populate( Account account ) {

    setUserId( account.getUserId() );
    setFirstname( account.getFirstname() );
    setLastname( account.getLastname() );
    setUsername( account.getUsername() );
    setEmail( account.getEmail() );
    setCustom1( account.getCustom1() );
    setCustom2( account.getCustom2() );
    setCustom3( account.getCustom3() );
    setExtUser( account.getExtUser() );
    setStatus( account.getStatus() );
    setDateCreated( account.getDateCreated() );
    setDateUpdated( account.getDateUpdated() );
    setRoleId( account.getRoleId() );
  }


  /**
   * Writes the form's values into the given account and returns that same object; the created and
   * updated dates are not written, so the account keeps whatever dates it already had.
   */
  public Account populateAccount( Account account ) {

    account.setUserId( getUserId() );
    account.setUsername( getUsername() );
    account.setFirstname( getFirstname() );
    account.setLastname( getLastname() );
    account.setStatus( getStatus() );
    account.setExtUser( getExtUser() );
    account.setEmail( getEmail() );
    account.setCustom1( getCustom1() );
    account.setCustom2( getCustom2() );
    account.setCustom3( getCustom3() );
    account.setRoleId( getRoleId() );

    return account;
  }



  /**
   * Leaves the error list and all strings null, so validate needs an instance built by the request
   * constructor.
   */
  public AccountForm() {}



  public AccountForm( HttpServletRequest request ) {

    setErrorList( new ArrayList() );
    // Only the presence of the parameter matters, so any value, even an empty one, sets the flag.
    setSaveChanges( request.getParameter( "saveChanges" ) != null );
    setCancel( request.getParameter( "cancel" ) != null );

    int id = 0;
    try {
      // A missing parameter makes parseInt receive null, which throws NumberFormatException just
      // as a non-numeric value like "12a" does, so both cases give 0.
      id = Integer.parseInt( request.getParameter("userId") );
    } catch ( NumberFormatException e ) {
      id = 0;
    }
    setUserId( id );

    int roleId = 0;
    try {
      // Falling back to 0 means a missing or bad roleId is later reported by validate under the
      // .ROLEID key.
      roleId = Integer.parseInt( request.getParameter("roleId") );
    } catch ( NumberFormatException e ) {
      roleId = 0;
    }
    setRoleId( roleId );

    // Missing text parameters become empty strings so validate can call trim and equals on them
    // without null checks.
    setFirstname( request.getParameter("firstname") == null ? "" : request.getParameter("firstname"));
    setLastname( request.getParameter("lastname") == null ? "" : request.getParameter("lastname"));
    setUsername( request.getParameter("username") == null ? "" : request.getParameter("username"));
    setEmail( request.getParameter("email") == null ? "" : request.getParameter("email"));
    setCustom1( request.getParameter("custom1") == null ? "" : request.getParameter("custom1"));
    setCustom2( request.getParameter("custom2") == null ? "" : request.getParameter("custom2"));
    setCustom3( request.getParameter("custom3") == null ? "" : request.getParameter("custom3"));
    setExtUser( request.getParameter("ext_user") == null ? "" : request.getParameter("ext_user"));
    // Unlike the other text fields, a missing status defaults to "active" rather than an empty
    // string.
    setStatus( request.getParameter("status") == null ? "active" : request.getParameter("status"));
    setSubmittedGrantList( request.getParameterValues("granted") );
    setDest( request.getParameter("dest") == null ? "" : request.getParameter("dest")); 
  }



  public boolean validate() {

  Character singleQuote = new Character( (char)39 );
  String key = this.getClass().getName();


  // The name is trimmed only for checking and is stored untrimmed; an empty or spaces-only value
  // gives the FIRSTNAME key.
  char[] firstNameChars = getFirstname().trim().toCharArray();
  if (firstNameChars.length < 1) {
    //error
    getErrorList().add( new StringBuffer().append( key ).append( ".FIRSTNAME" ).toString() );

  }

  // Letters, space characters and the singleQuote character pass, and one key is added for each
  // failing character, so "O'Neil" passes while "R2D2" adds FIRSTNAME twice.
  for (int f=0; f<firstNameChars.length;f++) {

	Character fNameChar = new Character( firstNameChars[f] );
	if (!( Character.isLetter(firstNameChars[f]) ||
		Character.isSpaceChar(firstNameChars[f]) ||
		(fNameChar.equals(singleQuote))
		)) {
	//error
    getErrorList().add( new StringBuffer().append( key ).append( ".FIRSTNAME" ).toString() );
  }

}
  

  
  char[] lastNameChars = getLastname().trim().toCharArray();
  if (lastNameChars.length <1) {
	 //error
    getErrorList().add( new StringBuffer().append( key ).append( ".LASTNAME" ).toString() );	
  }
  
  // Same character rule as the first name, with one LASTNAME key per failing character.
  for (int l=0; l<lastNameChars.length;l++) {

  	Character lNameChar = new Character(lastNameChars[l]);
	if (!(Character.isLetter(lastNameChars[l]) ||
		Character.isSpaceChar(lastNameChars[l]) ||
		(lNameChar.equals(singleQuote))
		)) {
//error
  getErrorList().add(new StringBuffer().append(key).append(".LASTNAME").toString());
}

}

	//username validation  
	Character underscore = new Character( (char)95 );
	Character period = new Character( (char)46 );
	Character at = new Character( (char)64 );
	Character forwardslash = new Character( (char)47 );

	// True means the username has passed so far; any failed check clears it, so USERNAME is added
	// at most once.
	boolean userNameError = true;
	char[] userNameChars = getUsername().toCharArray();
	// The username is not trimmed and must be 3 to 255 characters long; "ab" fails on length and
	// "a b" fails because a space is not among the allowed characters.
	if ( ( userNameChars.length < 3 ) || ( userNameChars.length > 255 ) ) {
		//error
		userNameError = false;
	}

	for ( int i=0;i< userNameChars.length;i++ ) 
		{
		Character thisChar = new Character( userNameChars[i] );
			if ( ! (
				Character.isLetterOrDigit( userNameChars[i] ) ||
				( thisChar.equals( underscore ) ) ||
				( thisChar.equals( period ) ) ||
				( thisChar.equals( at ) ) ||
				( thisChar.equals( forwardslash ) )
			   ) ) 
			{
				//error
				userNameError = false;
			}
	}
		
	if ( userNameError == false ) 
		getErrorList().add( new StringBuffer().append( key ).append( ".USERNAME" ).toString() );


	//External Username validation depending on authentication type
	if( ( getExtUser().equals("") ) || 
		( ! StringUtil.isAlphaNumeric( getExtUser() ) ) || 
		( ! ( UnixLogin.userExists( getExtUser() ) || ldapConnectionExists() ) ) )  {
		// The external user must be non-empty, alphanumeric according to StringUtil, and either
		// exist as a Unix login or be accepted because an LDAP connection exists; the LDAP check
		// only runs when the Unix lookup returns false.
		getErrorList().add( new StringBuffer().append( key ).append( ".EXT_USER" ).toString() );
	}

	//email validation
	//	not required
	if ( getEmail().equals( "" ) ) {
		//fine
	} else if ( ! ( StringUtil.hasValidEmailForm( getEmail() ) ) ) {
		//error
		getErrorList().add( new StringBuffer().append( key ).append( ".EMAIL" ).toString() );
	}

	// roleId validation
	if ( getRoleId()== 0 ) {
		//error
		getErrorList().add( new StringBuffer().append( key ).append( ".ROLEID" ).toString() );
	}

  // Counts every key in the list, including the caller's, so the result is not limited to the
  // checks above.
  if ( getErrorList().size() > 0 ) {
    return false;
  } else {
    return true;
  }
}



  /**
   * Returns false for a null array and stops at the first match; each id is parsed as an int, so
   * "07" matches group 7, while a non-numeric id throws NumberFormatException to the caller.
   */
  public static boolean isGroupGranted( ServerGroup group, String[] grantedGroupIds ) {
    boolean match = false;

    if ( grantedGroupIds != null ) {
      for ( int i=0; i < grantedGroupIds.length; i++ ) {
        if ( group.getID() == Integer.parseInt( grantedGroupIds[i] ) ) {
          match = true;
          break; // don't look any more
        }
      }
    }

    return match;
  }



	/**
	 * Builds a new LdapLogin on every call and reports only whether a connection is available, not
	 * whether the user exists there.
	 */
	public boolean ldapConnectionExists() {
		LdapLogin ll = new LdapLogin();
		boolean ret = ll.connectionExists();
		return ret;
	} 


}
