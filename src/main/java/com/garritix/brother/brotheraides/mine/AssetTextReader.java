/*
 * Reads a text file from the app's assets, using the context held by ApplicationHelper, and
 * returns its contents as one string.
 */
package com.garritix.brother.brotheraides.mine;

import android.util.Log;

import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {

    public static String readAssetText(String filename) {
        String target = "";
        BufferedReader bufferedReader = null;
        try {
            InputStream is = ApplicationHelper.sContext.getResources().getAssets().open(filename);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            // readLine strips each line terminator and lines are joined with no separator, so a
            // file holding "a", newline, "b" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                target = target + line;
            }
            Log.w("docking", "target = " + target);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bufferedReader is still null when open throws, so in that case there is nothing to
            // close.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }
}
