/*
 * Servlet that sets up the server environment at startup and passes every GET and POST request to
 * ReportDispatcher, wrapping the response for gzip when it can. At startup it stores the
 * environment, loads configuration and registers itself in the servlet context. It then checks a
 * decoded JSON record against this machine, the version and the current time, records the result
 * as __initTime_, and starts scheduled tasks if any exist. A request that fails during dispatch is
 * logged and handed to the shared error handler, and destroy stops the scheduler.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ScheduleManager;
import com.fr.util.Consts;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.ServerEnv;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.schedule.core.ScheduleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportServlet extends HttpServlet
{

    private static final long serialVersionUID = 2204797189775876731L;
    
    public ReportServlet()
    {
        super();
    }

    /**
     * 初始化方法
     */
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        ServletContext servletContext = this.getServletContext();
        
        // An environment set earlier by other code is kept, so a ServerEnv is created only when
        // none exists.
        if(FRContext.getCurrentEnv() == null) {  // 如果已经设置了ENV, 就不设置啦
        	FRContext.setCurrentEnv(new ServerEnv(servletContext));
        }
        //下面获取一次Config，主要是为了初始化ConfigManager
        FRContext.getConfigManager();
        FRContext.getLogger().setLevel(Level.INFO);
        
        // Registers this instance in the servlet context under its fully qualified class name, so
        // other code sharing the context can look it up.
        servletContext.setAttribute(this.getClass().getName(), this);
        
        byte[] bts = FRCoreContext.getBytes();
        
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        boolean isValid = false;
        
        try {
        	RSADecode.decode(bts, buffer);
        } catch (Exception e2) {
   
        }
        
        try {
        	JSONObject jo = new JSONObject(new String(buffer.toByteArray(), "UTF-8"));
        	
        	// All three keys must be present and all three checks must pass: the mac address must
        	// match this machine, the version must equal Consts.getVersion(), and the deadline, in
        	// epoch milliseconds, must be later than now. For example, a deadline one hour ahead
        	// passes, and one already past fails.
        	if(jo.has("macaddress") 
        			&& BaseCoreUtils.matchMacAddress(jo.getString("macaddress"))
        			&& jo.has("version")
        			&& ComparatorUtils.equals(Consts.getVersion(), jo.getString("version"))
        			&& jo.has("deadline")
        			&& jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis()) {
        		
        		isValid = true;
        		
        	}
        	
        } catch (Exception e1) {
   
        }
        
        // Stores 0 when the check passed and otherwise the time init ran, so the attribute is zero
        // only after a passing check.
        servletContext.setAttribute("__initTime_", new Long(isValid ? 0 : System.currentTimeMillis()));
        
        ScheduleManager scheduleManager = FRContext.getScheduleManager();
        if(scheduleManager != null && scheduleManager.getScheduleTaskCount() > 0) {  //如果有定时调度则需要去启动scheduler
            try {
				// A failure to start is logged as a warning and does not stop the servlet from
				// initialising.
				ScheduleUtils.startSchedule();
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
        }
    }

    /**
     * get方法
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
    {
        GZIPResponseWrapper gzipResponseWrapper = null;
        try
        {
            String encodings = req.getHeader("accept-encoding");
            String userAgent = req.getHeader("user-agent");

            // Gzip is used only when all of these hold: the configuration allows it, the request
            // has no gzip=false parameter, the client's accept-encoding mentions gzip, and the
            // user agent is absent or is not MSIE 6.0. For example, accept-encoding "gzip,
            // deflate" from a current browser with no gzip parameter gets the wrapper.
            if (FRContext.getConfigManager().isSupportGzip() && !"false".equals(req.getParameter("gzip")) && encodings != null && encodings.indexOf("gzip") != -1
                && (userAgent == null || userAgent.indexOf("MSIE 6.0") == -1))
            {
                gzipResponseWrapper = new GZIPResponseWrapper(res);
            }
            if (gzipResponseWrapper != null)
            {
                ReportDispatcher.dealWithRequest(req, gzipResponseWrapper);
            } else
            {
                ReportDispatcher.dealWithRequest(req, res);
            }
        } catch (Exception e)
        {
            // The error handler is given the unwrapped res, not the gzip wrapper.
            FRContext.getLogger().log(Level.SEVERE, e.getMessage(), e);
            // 异常处理
            ErrorHandlerHelper.getErrorHandler().error(req, res, e);
        } finally
        {
            // Runs in finally, so the compressed output is completed after an exception as well as
            // after normal dispatch.
            if (gzipResponseWrapper != null)
            {
                gzipResponseWrapper.finishResponse();
            }
        }
    }

    /**
     * post方法
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        // POST goes through GET's handling, including the gzip decision and error handling.
        doGet(req, res);
    }
    
    public void destroy() {
        FRContext.getScheduleManager();
        // Stops the scheduler whether or not init started it.
        ScheduleUtils.stopSchedule();
    }
}
