/*
 * Holds a service name, an action name and a string parameter map. writeTo writes each field that
 * is set under tags 0, 1 and 2, and readFrom reads the same tags back through the setters.
 */
package com.tencent.tms.remote;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.HashMap;
import java.util.Map;

public class NewWupStruct  extends g implements
        Cloneable {
    //服务调用名字
    private String name;
    //调用方法名字
    private String action;
    //参数map
    private  Map<String,String> parameters_extracted;

    public NewWupStruct(){

    }


    public void setName(String name) {
        this.name = name;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setParameters_extracted(Map<String,String> parameters_extracted) {
        this.parameters_extracted = parameters_extracted;
    }

    public String getName(){
        return this.name;
    }
    public String getAction(){
        return this.action;
    }
    public Map<String,String> getParameters_extracted(){
        // When unset, each call returns a new empty HashMap, so callers never get null, but
        // entries added to that map are not kept.
        return this.parameters_extracted==null?new HashMap<String,String>():this.parameters_extracted;
    }

    @Override
    public void readFrom(e_2 _ie) {
            this.setName(_ie.a(0, false));
            this.setAction(_ie.a(1, false));
            this.setParameters_extracted(_ie.a_8(2, false));

    }

    @Override
    public void writeTo(f_2 _oe) {
        // Null fields are skipped rather than written, so a struct with only a name writes tag 0
        // alone.
        if(null != name) {
            _oe.a(name, 0);
        }
        if(null != action) {
            _oe.a(action, 1);
        }
        if(null != parameters_extracted) {
            _oe.a(parameters_extracted, 2);
        }
    }
}
