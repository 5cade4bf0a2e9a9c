/*
 * Authenticates a username/password request by loading the user from a pluggable user service,
 * running an optional user checker and comparing the stored password with the raw one. On success
 * it marks the request authenticated and copies the user's authorities onto it. The four pluggable
 * parts (user service, checker, password encoder, salt) are held as fields, read from and written
 * to XML child elements, and deep-copied on clone. Subclasses supply the enclosing XML element and
 * may replace authenticate.
 */
package com.fr.privilege.providers;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.providers.encoding.PasswordEncoder;
import com.fr.privilege.providers.encoding.PlainTextPasswordEncoder;
import com.fr.privilege.providers.encoding.salt.NullSalt;
import com.fr.privilege.providers.encoding.salt.Salt;
import com.fr.privilege.user.User;
import com.fr.privilege.user.checker.DefaultUserChecker;
import com.fr.privilege.user.checker.UserChecker;
import com.fr.privilege.user.services.UserService;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {
	
	private static final long serialVersionUID = 8764588648703810380L;
		
	/**
	 * No default value; authenticate throws until one is set.
	 */
	private UserService userService;
	private UserChecker userChecker = new DefaultUserChecker();
	
	private PasswordEncoder passwordEncoder = new PlainTextPasswordEncoder();
	private Salt salt = new NullSalt();
	
	protected AbstractAuthenticationProvider(){
		super();
	}
	
	public UserChecker getUserChecker() {
		return userChecker;
	}

	public void setUserChecker(UserChecker authenticationUserChecker) {
		this.userChecker = authenticationUserChecker;
	}

	public PasswordEncoder getPasswordEncoder() {
		return passwordEncoder;
	}

	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}

    public Salt getSalt() {
		return salt;
	}
    
    public void setSalt(Salt salt) {
		this.salt = salt;
	}
    
	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	/**
	 * Either returns true or throws, never returns false; a request already marked authenticated
	 * returns true before the user service is checked.
	 */
	public boolean authenticate(Authentication authentication) throws Exception {
		if(authentication == null){
			throw new Exception("The authentication can not be null.");
		}
		if(!supports(authentication.getClass())){
			throw new Exception(new StringBuffer().append("The Authentication \"")
					.append(authentication.getClass().getName()).append("\"is not supported.").toString());
		}
		if(authentication.isAuthenticated()){
			return true;
		}
		if(this.userService == null){
			throw new Exception("The user service can not be null.");
		}
		
		String username = authentication.getPrincipal().toString();
		String rawPassword = authentication.getCredentials().toString();
		
		User user = userService.loadUserByUsername(username);
		if(user == null){
			throw new Exception(new StringBuffer().append("Can not find the user with the name:\"")
					.append(username).append("\".").toString());
		}
		
		// A null checker skips this step.
		if(this.userChecker != null){
			userChecker.check(user);
		}
		
		boolean isPasswordValid = false;
		// With an encoder, the salt strategy supplies this user's salt; without one the stored
		// password is compared directly to the raw one.
		if(passwordEncoder != null){
			String encodedPassword = user.getPassword();
			String salt = this.salt.getSalt(user);
			
			isPasswordValid = passwordEncoder.isPasswordValid(encodedPassword, rawPassword, salt);
		}
		else{
			isPasswordValid = constantTimeEquals(user.getPassword(), rawPassword);
		}
		
		if(!isPasswordValid){
			throw new Exception("The password of the user is invalid.");
		}
		
		authentication.setAuthenticated(true);
		authentication.setAuthorities(user.getAuthorities());
		
		return true;
	}

	static Class usernamePasswordAuthenticationClass;
	
	/**
	 * Accepts the named class and its subtypes; the class is loaded once by name and cached in the
	 * static field.
	 */
	public boolean supports(Class authenticationClass) {
		return (usernamePasswordAuthenticationClass == null ? usernamePasswordAuthenticationClass = (classForName("com.fr.privilege.authentication.UsernamePasswordAuthentication")) : usernamePasswordAuthenticationClass).isAssignableFrom(authenticationClass);
	}

	/**
	 * The tag name picks the component; an unknown tag, or an object of the wrong type, leaves the
	 * current value unchanged.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			
			XMLable ob = null;
			Object userService = null;
			if("UserService".equals(tagName)){
				ob = ReportXMLUtils.readXMLable(reader);
				if(ob instanceof UserService){
					setUserService((UserService)ob);
				}
			}
			else if("UserChecker".equals(tagName)){
				ob = ReportXMLUtils.readXMLable(reader);
				if(ob instanceof UserChecker){
					setUserChecker((UserChecker)ob);
				}
			}
			else if("PasswordEncoder".equals(tagName)){
				ob = ReportXMLUtils.readXMLable(reader);
				if(ob instanceof PasswordEncoder){
					setPasswordEncoder((PasswordEncoder)ob);
				}
			}
			else if("Salt".equals(tagName)){
				ob = ReportXMLUtils.readXMLable(reader);
				if(ob instanceof Salt){
					setSalt((Salt)ob);
				}
			}
		}
	}

	/**
	 * The salt is written only with an encoder, so a null encoder means no salt element.
	 */
	public void writeXML(PrintWriter writer) {
		// Write UserService.
		if(userService != null){
			userService.writeXML(writer);
		}
		// Write UserChecker.
		if(userChecker != null){
			userChecker.writeXML(writer);
		}
		// Write PasswordEncoder.
		if(passwordEncoder != null){
			passwordEncoder.writeXML(writer);
			// Write Salt with PasswordEncoder.
			if(salt != null){
				salt.writeXML(writer);
			}
		}
	}
    
    /**
     * super.clone copies references, so each non-null component is cloned again to avoid sharing
     * it with the original.
     */
    public Object clone() throws CloneNotSupportedException{
    	AbstractAuthenticationProvider ap = (AbstractAuthenticationProvider)super.clone();
		
    	if(passwordEncoder != null){
    		ap.passwordEncoder = (PasswordEncoder)passwordEncoder.clone();
    	}
    	if(salt != null){
    		ap.salt = (Salt)salt.clone();
    	}
    	if(userChecker != null){
    		ap.userChecker = (UserChecker)userChecker.clone();
    	}
    	if(userService != null){
    		ap.userService = (UserService)userService.clone();
    	}
    	
		return ap;
	}
    
    /**
     * After the length check, every character pair is XORed into diff, so the loop always covers
     * the whole string; for "ab" and "ac", diff is 'b'^'c' = 1, giving false. a must be non-null.
     */
    private static boolean constantTimeEquals(String a, String b){
    	if(b == null || a.length() != b.length()){
    		return false;
    	}
    	int diff = 0;
    	for(int i = 0; i < a.length(); i++){
    		diff |= a.charAt(i) ^ b.charAt(i);
    	}
    	return diff == 0;
    }
    
    /**
     * Rethrows a missing class as the unchecked NoClassDefFoundError, so callers need no throws
     * clause.
     */
    static Class classForName(String className){
    	try{
    		return Class.forName(className);
    	}
		catch(ClassNotFoundException ex){
		    throw new NoClassDefFoundError(ex.getMessage());
		}
    }
}
