package com.fr.privilege.user.services;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;
import com.fr.privilege.user.cache.UserCache;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 这个基类封装了大部分的服务类要实现的逻辑(缓存, xml读写).
 * 其后继类只要实现<code>loadUserDirectlyByUsername</code>和<code>listAuthoritiesDirectly</code>就可以了.
 */
public abstract class AbstractUserService implements UserService {
	private static final long serialVersionUID = -2618055014155508671L;

	private boolean useCache = false;
	//用户缓存实现
	private UserCache userCache = null;
	// 对于服务来说, 权限数组是固定的, 只有刷新时才变化.

	private transient Authority[] authorities = null;
	
	public AbstractUserService() {
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public UserCache getUserCache() {
		return this.userCache;
	}

	public void setUserCache(UserCache userCache) {
		this.userCache = userCache;
	}

	/**
	 * Returns the UserDeatils by username.
	 * 
	 * @param username
	 *            The username
	 * @return UserDetails
	 */
	public User loadUserByUsername(String username) {
		User user = null;
		//通过缓存.
		if (useCache && (userCache != null)) {
			user = userCache.getUser(username);			
		}

		if (user == null) {
			try {
				// Load errors are logged and swallowed, so a null result means either no such user
				// or a failed load.
				user = loadUserDirectlyByUsername(username);
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			// Only users that were found are cached, so an unknown name is looked up directly on
			// every call.
			if (useCache && (userCache != null) && (user != null)) {
				userCache.putUser(user);
			}
		}
		return user;
	}

	/**
	 * Returns the UserDetails by username.
	 * 
	 * @param username
	 *            The username
	 * @return UserDetails
	 * @throws Exception
	 *             The exception description.
	 */
	protected abstract User loadUserDirectlyByUsername(final String username)
			throws Exception;

	/**
	 * Returns All the authorities.
	 * @param cached True to return the already loaded authorities if there are any.
	 * @return Authority[] Not null.
	 */
	public Authority[] listAuthorities(final boolean cached) {
		// The authorities field belongs to each instance, so a reload replaces only this
		// service's array. A failed load stores an empty array, so the result is never null, and
		// cached calls keep returning that empty array until a call with cached false.
		if ((cached == false) || (authorities == null)) {
			try {
				authorities = listAuthoritiesDirectly();	
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				authorities = new Authority[0];
			}	
		}
		return authorities;
	}

	/**
	 * Returns All the authorities.
	 * 
	 * @return Authority[] Not null.
	 * @throws Exception
	 *             The exception description.
	 */
	protected abstract Authority[] listAuthoritiesDirectly() throws Exception;

	/**
	 * Read the object from the stream.
	 * 
	 * @param reader
	 *            The Reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String value = null;
			if ("Attr".equals(reader.getTagName())) {
				if ((value = reader.getAttr("cache")) != null) {
					// Boolean.valueOf gives true only for "true" in any case; any other value
					// turns the cache off.
					this.setUseCache(Boolean.valueOf(value).booleanValue());
				}
			} else if ("UserCache".equals(reader.getTagName())) {
				//反射调用读取相关类的xml读取
				XMLable xmlable = ReportXMLUtils.readXMLable(reader);				
				// An object read here that is not a UserCache is dropped and leaves the current
				// cache unchanged.
				if (xmlable instanceof UserCache) {
					this.setUserCache((UserCache) xmlable);
				}
			}
		}
	}

	/**
	 * Write the XML.
	 * 
	 * @param writer
	 *            The XMLPrintWriter
	 */
	public void writeXML(PrintWriter writer) {
		// 写属性
		writer.println("<Attr cache=\"" + useCache + "\"/>");
		
		// 写缓存.
		if (userCache != null) {
			userCache.writeXML(writer);
		}

	}

	/**
	 * Clone.
	 * @return AbstractUserService
	 * @throws CloneNotSupportedException CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		AbstractUserService abstractUserService = (AbstractUserService)super.clone();
		if(authorities != null) {
			Authority [] newAuthority = new Authority[authorities.length];
			for (int i = 0; i < authorities.length; i++) {
				newAuthority [i] = (Authority) authorities[i].clone();
			}
			abstractUserService.authorities = newAuthority;
		}
		if(userCache != null) {
			abstractUserService.userCache = (UserCache)this.userCache.clone();
		}
		return abstractUserService;
	}
}
