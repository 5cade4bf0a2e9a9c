package com.fr.web.core;

import com.fr.base.FRContext;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the report sessions by id. Sessions idle longer than the timeout are released.
 */
public class SessionDealWith {

	/**
	 * A session unused for this long is released at the next sweep.
	 */
	public static final long DEFAULT_TIMEOUT = 20 * 60 * 1000L;

	private static final long SWEEP_INTERVAL = 60 * 1000L;

	private static Map sessionMap = new HashMap();
	private static long counter = 0;
	private static long lastSweep = 0;
	private static final SecureRandom RANDOM = new SecureRandom();

	private SessionDealWith() {
	}

	private static synchronized String nextID() {
		counter++;
		return Long.toString(counter, 36) + Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
	}

	/**
	 * Makes a session with gen and keeps it; gives its id.
	 */
	public static String generateSessionID(HttpServletRequest req, SessionIDInfor.Gen gen, String title,
			ShowWorkBookPolicy policy) throws Exception {
		sweepIfDue();
		String id = nextID();
		SessionIDInfor sto = gen.gen(id, req.getRemoteAddr(), title, policy, req, WebUtils.parameters4SessionIDInfor(req));
		synchronized (SessionDealWith.class) {
			sessionMap.put(id, sto);
		}
		return id;
	}

	public static synchronized SessionIDInfor getSessionIDInfor(String sessionID) {
		if (sessionID == null) {
			return null;
		}
		return (SessionIDInfor) sessionMap.get(sessionID);
	}

	/**
	 * Removes the session and releases it.
	 */
	public static void closeSession(String sessionID) {
		SessionIDInfor sto;
		synchronized (SessionDealWith.class) {
			sto = sessionID == null ? null : (SessionIDInfor) sessionMap.remove(sessionID);
		}
		if (sto != null) {
			releaseQuietly(sto);
		}
	}

	private static void sweepIfDue() {
		long now = System.currentTimeMillis();
		synchronized (SessionDealWith.class) {
			if (now - lastSweep < SWEEP_INTERVAL) {
				return;
			}
			lastSweep = now;
		}
		sweepIdleSessions(now);
	}

	/**
	 * Releases every session not used since now minus the timeout.
	 */
	public static void sweepIdleSessions(long now) {
		List idle = new ArrayList();
		synchronized (SessionDealWith.class) {
			for (Iterator it = sessionMap.values().iterator(); it.hasNext();) {
				SessionIDInfor sto = (SessionIDInfor) it.next();
				if (now - sto.getLastTime() > DEFAULT_TIMEOUT) {
					it.remove();
					idle.add(sto);
				}
			}
		}
		for (int i = 0; i < idle.size(); i++) {
			releaseQuietly((SessionIDInfor) idle.get(i));
		}
	}

	private static void releaseQuietly(SessionIDInfor sto) {
		try {
			sto.release();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}
}
