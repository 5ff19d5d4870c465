/*
 * Loads an integer network-environment setting into the public netEnv field from the "net_env" key
 * of a properties file located by StoragePaths. -1 means the file is absent or not a regular file,
 * 0 means reading or parsing failed, and any other result is the parsed value.
 */
package com.tencent.tms.remote.env;

import android.content.Context;

import com.tencent.tms.qube.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class NetEnvReader {

    public final String netEnvKey = "net_env";

    public int netEnv = -1;

    public void loadNetEnv(Context context) {
        InputStream is = null;
        File f = StoragePaths.getEnvIniFile(context);
        if (null == f || !f.exists() || !f.isFile()) {
            netEnv = -1;
            return;
        }
        try {
            is = new FileInputStream(f);
            Properties prop = new Properties();
            prop.load(is);
            String proValue = prop.getProperty(netEnvKey);
            // A missing key yields null, which Integer.valueOf rejects with an exception, giving
            // 0.
            netEnv = Integer.valueOf(proValue);
        } catch (Exception e) {
            netEnv = 0;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
