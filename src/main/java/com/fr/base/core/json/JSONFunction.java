/*
 * Builds javascript source of the form function(a,b){body}, joining the parameter names with
 * commas; valueToString writes this text unquoted, so the output holds a function expression
 * rather than strict JSON.
 */
package com.fr.base.core.json;

/**
 * A javascript function, written unquoted into JSON text.
 */
public class JSONFunction {
    private String[] params;
    private String body;

    public JSONFunction(String[] params, String body) {
        this.params = params;
        this.body = body;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("function(");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(params[i]);
            }
        }
        sb.append("){");
        if (body != null) {
            sb.append(body);
        }
        sb.append('}');
        return sb.toString();
    }
}
