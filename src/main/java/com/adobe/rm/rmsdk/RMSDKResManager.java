package com.adobe.rm.rmsdk;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Copies bundled assets (certificate, CA bundle, fonts) from the APK into a folder under the app's
 * files dir.
 */
public class RMSDKResManager {

    private final ArrayList<Pair<String, String>> mFilesToCopy;
    private String resFolderPath;
    private Context context;

    public RMSDKResManager(Context value) {
        mFilesToCopy = new ArrayList<>();
        context = value;

        RMSDKWrapperCallbackParam versionInfo;
        versionInfo = new RMSDKWrapperCallbackParam();
        RMSDK_API.reader_getVersionInfo(versionInfo);

        // The folder name includes the reader version string, so a different version gets a fresh
        // folder and the resources are copied again.
        resFolderPath = context.getFilesDir() + "/reader_" + versionInfo.getStringVal() + "/";

        // Now build the list of files to copy
        // First param is the path to the asset
        // Second param is the path to where to copy
        // If the second param is empty, it will be stored in the default
        // res folder location (otherwise the value for "second param" is used as a sub-folder of it)
        mFilesToCopy.add(new Pair("ca-bundle.crt", ""));

        mFilesToCopy.add(new Pair("fonts/CourierStd-Bold.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/CourierStd-BoldOblique.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/CourierStd-Oblique.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/CourierStd.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MinionPro-Bold.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MinionPro-BoldIt.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MinionPro-It.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MinionPro-Regular.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MyriadPro-Bold.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MyriadPro-BoldIt.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MyriadPro-It.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/MyriadPro-Regular.otf", "fonts"));
        mFilesToCopy.add(new Pair("fonts/SymbolStd.otf", "fonts"));
        mFilesToCopy.add(new Pair("ReaderClientCert.sig", ""));
    }

    //
    // Get the path to where the reader resources are stored (e.g. fonts, etc)
    //
    public String getResFolderPath() {
        return this.resFolderPath;
    }

    //
    // Go through the list mFilesToCopy and copy each asset
    // (but only if ReaderClientCert.sig doesn't exist in the destination)
    //
    public void copyResourcesToCacheIfRequired() {
        // ReaderClientCert.sig acts as the marker: if it exists, nothing is copied, even when
        // other files are absent. It is the last list entry, written only after all others copied.
        File includeFile = new File(resFolderPath + "ReaderClientCert.sig");

        if (!includeFile.exists()) {
            String path;
            boolean allCopied = true;
            for (Pair<String, String> itFiles : mFilesToCopy) {
                // Extract the filename (without the path to it)
                String dstFilename = itFiles.first.indexOf('/') == -1 ?
                        itFiles.first :
                        itFiles.first.substring(itFiles.first.lastIndexOf("/") + 1);

                // Figure out the path to where we want to copy it
                path = resFolderPath;
                // An empty sub-folder gives resFolderPath + name, and "fonts" gives resFolderPath
                // + "fonts/" + name. A sub-folder starting with the separator is used as an
                // absolute folder.
                if (!itFiles.second.isEmpty()) {
                    // If the user already has a path separator at the beginning of path, then we
                    // don't want any prepending of the resFolderPath
                    if (File.separator.equals(itFiles.second.substring(0, 1)))
                        path = "";
                    path += itFiles.second + "/";
                }
                path += dstFilename;

                if (itFiles.first.equals("ReaderClientCert.sig") && !allCopied)
                    break;
                // The first member of 'itFiles' is the path to the asset we want to copy
                copyFile(itFiles.first, path);
                allCopied &= new File(path).exists();
            }
        }
    }

    //
    // copyFile
    // Copy the 'iFile' asset to 'iOutPath'
    //
    private void copyFile(String iFile,
                          String iOutPath) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = context.getAssets().open(iFile);

            // Creates the sub-folder such as fonts on first use. An existing file is overwritten,
            // not appended to.
            new File(iOutPath).getParentFile().mkdirs();
            out = new FileOutputStream(iOutPath, false);

            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Errors are logged and not rethrown, so the caller's loop continues with the next
            // file.
            Timber.e("RMSDKResManager.copyFile() exception : %s", e.toString());
            if (out != null) new File(iOutPath).delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Timber.e("RMSDKResManager.copyFile() Stream close failed : %s", e.toString());
            }
        }
    }
}
