package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.ai.voiceservice.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies an asset folder, with its subfolders, into a directory on disk: the asset path
 * "aifile" copied to dir becomes dir/aifile.
 */
public class AssetCopier {

    public static boolean copy(Context context, String assetPath, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            // A file and an empty folder both list no children, so the branch below tells them
            // apart by trying to open the path.
            String[] children = assets.list(assetPath);
            File dest = new File(destDir, assetPath);
            if (children == null || children.length == 0) {
                // No children: a file (an empty folder copies as nothing).
                InputStream in = null;
                try {
                    in = assets.open(assetPath);
                    return FileUtil.copyStreamToFile(in, dest);
                } catch (IOException notAFile) {
                    // open fails on a folder. dest is then made a directory, and the result is
                    // true if it exists afterwards.
                    return dest.mkdirs() || dest.isDirectory();
                } finally {
                    FileUtil.closeQuietly(in);
                }
            }
            // The mkdirs result is ignored; a child whose write fails makes ok false instead.
            dest.mkdirs();
            boolean ok = true;
            for (String child : children) {
                // &= keeps copying the remaining children after a failure and still returns false.
                ok &= copy(context, assetPath + "/" + child, destDir);
            }
            return ok;
        } catch (IOException e) {
            Logger.error("AssetCopier", "copy " + assetPath + " failed: " + e);
            return false;
        }
    }
}
