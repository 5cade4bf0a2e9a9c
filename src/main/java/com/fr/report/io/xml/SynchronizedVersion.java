/*
 * Holds one template version number per thread in a static Hashtable keyed by Thread; the version
 * value itself is read and written through synchronized accessors.
 */
package com.fr.report.io.xml;

import java.util.Hashtable;

public class SynchronizedVersion {//需要支持多线程
    //本类主要是用于表记版本号的。
    //当前类与线程相关
	private static Hashtable threadStyleHash = new Hashtable();
    
    /**
     * Creates the thread's entry on its first call, starting at 6.5; the entry remains until
     * removeSynchronizedVersion is called for that thread.
     */
    public static SynchronizedVersion getSynchronizedVersion(Thread currentThread) {
    	SynchronizedVersion ssList = (SynchronizedVersion) threadStyleHash.get(currentThread);
        if(ssList == null){
        	ssList = new SynchronizedVersion();
            threadStyleHash.put(currentThread, ssList);
        }
        return ssList;
    }
    
    public static SynchronizedVersion removeSynchronizedVersion(Thread currentThread) {
    	SynchronizedVersion ssList = (SynchronizedVersion) threadStyleHash.remove(currentThread);
        return ssList;
    }
    
	private double version = 6.5;

    private SynchronizedVersion() {
    }
    
    /**
     * 返回版本号。
     */
    public synchronized double getVersion(){
    	return version;
    }
    
    /**
     * 设置版本号。
     */
    public synchronized void setVersion(double ver){
    	version = ver;
    }
}
