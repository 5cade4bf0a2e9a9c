/*
 * Holds the settings of one connection pool as plain fields with their starting values, read
 * through getters and, for some, changed through setters. toValueListString joins every setting in
 * a fixed order into one comma-separated string, so two objects with equal settings give equal
 * text. clone copies all fields, which are primitives or a String, so the copy can be changed
 * apart from the original.
 */
package com.fr.data.pool;

import java.io.Serializable;

/**
 * The settings of one DBCP pool, with DBCP's own defaults.
 */
public class DBCPConnectionPoolAttr implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Starting values, as the class comment states; the setters accept any value without checking
     * ranges.
     */
    private int initialSize = 0;
    private int maxActive = 8;
    private int maxIdle = 8;
    private int minIdle = 0;
    private long maxWait = -1;
    private String validationQuery = null;
    private boolean testOnBorrow = true;
    private boolean testOnReturn = false;
    private boolean testWhileIdle = false;
    private long timeBetweenEvictionRunsMillis = -1;
    private int numTestsPerEvictionRun = 3;
    /**
     * 30 minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
     */
    private long minEvictableIdleTimeMillis = 1000L * 60L * 30L;

    public DBCPConnectionPoolAttr() {
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    /**
     * Every setting in a fixed order, so equal settings give equal text (the pool key).
     */
    public String toValueListString() {
        // With the starting values the text is "0,8,8,0,-1,null,true,false,false,-1,3,1800000"; a
        // null validation query is appended as the four letters null.
        return new StringBuffer().append(initialSize).append(",").append(maxActive).append(",").append(maxIdle)
                .append(",").append(minIdle).append(",").append(maxWait).append(",").append(validationQuery)
                .append(",").append(testOnBorrow).append(",").append(testOnReturn).append(",").append(testWhileIdle)
                .append(",").append(timeBetweenEvictionRunsMillis).append(",").append(numTestsPerEvictionRun)
                .append(",").append(minEvictableIdleTimeMillis).toString();
    }

    /**
     * The fields are primitives and an immutable String, so the field-by-field copy of
     * Object.clone is enough.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
