/*
 * One shared location instance used for the company entry.
 */
package com.tencent.ai.tvs.state;

public class CompanyLocation extends LocationInfo {
    private static CompanyLocation instance;

    public static CompanyLocation getInstance(){
        if (instance == null) {
            instance = new CompanyLocation();
        }
        return instance;
    }
}
