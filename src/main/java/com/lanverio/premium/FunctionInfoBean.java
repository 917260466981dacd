/*
 * Holds one row of the comparison table shown by the premium screen: a feature key plus two arrays
 * of keys for the "ours" and "others" cells. The constructor stores the arrays by reference
 * without copying and leaves version_type at 0. Every key is later looked up by name as a string
 * resource, so each must match one.
 */
package com.lanverio.premium;

public class FunctionInfoBean
{
    public int version_type;
    public String function_name;
    public String function_key;
    /**
     * Each entry becomes one line of its cell, and an empty array gives an empty cell.
     */
    public String []ourStr;
    public String [] otherStr;

    public FunctionInfoBean(String function_name ,String function_key,String[]ourStr,String[]
    otherStr){
        this.function_name=function_name;
        this.function_key=function_key;
        this.ourStr=ourStr;
        this.otherStr=otherStr;
    }
    public String getFunction_key() {
        return function_key;
    }
    public void setFunction_key(String function_key) {
        this.function_key = function_key;
    }
    public String getFunction_name() {
        return function_name;
    }
    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }
    public int getVersion_type() {
        return version_type;
    }
    public void setVersion_type(int version_type) {
        this.version_type = version_type;
    }
    public String[] getOurStr() {
        return ourStr;
    }
    public void setOurStr(String[] ourStr) {
        this.ourStr = ourStr;
    }
    public String[] getOtherStr() {
        return otherStr;
    }
    public void setOtherStr(String[] otherStr) {
        this.otherStr = otherStr;
    }

}
