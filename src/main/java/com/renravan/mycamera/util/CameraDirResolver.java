/*
 * Works out, once in the constructor, two storage paths ending in /MyCamera: a default under
 * primary external storage, and a camera directory. On KitKat and later the camera directory comes
 * from the app's external pictures directories. On older versions it comes from vold.fstab mount
 * points that also appear in /proc/mounts. Lookup errors are caught and yield null, and the
 * getters return the stored results.
 */
package com.renravan.mycamera.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

public class CameraDirResolver {

    private Context context;
    private String  cameraDir;
    private String  defaultDir;

    public CameraDirResolver(Context context) {
        // Context is stored first because resolveCameraDir, called next, reaches
        // findExternalFilesDir, which reads it on KitKat and later.
        this.context = context;
        defaultDir = externalCameraDir();
        cameraDir = resolveCameraDir();

    }

    /**
     * Returns true at the first /proc/mounts line containing mp anywhere as a substring, not only
     * in the mount-point column; if the file cannot be opened or read, the result stays false.
     */
    private boolean isMountPoint(String mp){

        Scanner scanner = null;
        boolean retVal = false;

        try {

            scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
            while(scanner.hasNextLine()){

                if (scanner.nextLine().contains(mp)){
                    retVal = true;
                    break;
                }
            }

            if (scanner != null)
                scanner.close();

        }catch (Exception e) {
            if (scanner != null)
                scanner.close();
        }

        return retVal;

    }

    private String resolveCameraDir(){

        String retVal = null;

        // For example, a found directory /x/files/Pictures becomes /x/files/Pictures/MyCamera,
        // while a null from either lookup leaves the result null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            try {

                String dirStr = findExternalFilesDir();
                if (dirStr != null)
                    retVal = dirStr + "/MyCamera";

            }catch (Exception e){

                e.getStackTrace();

            }



        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            try {

                String dirStr = findFstabMountPoint();
                if (dirStr != null)
                    retVal = dirStr + "/MyCamera";

            }catch (Exception e){
                e.getStackTrace();
            }

        }

        return retVal;

    }

    private String externalCameraDir(){

        String retVal = null;

        try {

            retVal = Environment.getExternalStorageDirectory().getPath() + "/MyCamera";

        }catch (Exception e) {
            e.getStackTrace();
        }

        return retVal;

    }

    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String findExternalFilesDir() {

        try {

            // The platform lists primary storage first, so the last element is a secondary volume
            // when one exists and the primary one otherwise. A null last element or an empty array
            // throws here and falls back to findFstabMountPoint.
            File[] dirsArray = context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
            String sdcard = dirsArray[dirsArray.length - 1].getAbsolutePath();

            if (sdcard == null) {

                HashSet<String> mountPoints = new HashSet<String>();
                Scanner scanner = new Scanner(new FileInputStream(new File("/system/etc/vold.fstab")));

                while (scanner.hasNextLine()) {

                    String line = scanner.nextLine();
                    if ( line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {

                        // Tabs become spaces and the third token is the mount point, so dev_mount
                        // sdcard /mnt/sdcard auto yields /mnt/sdcard; fewer than three tokens
                        // throws into the catch.
                        String[] lineElements = line.replaceAll("\t", " ").split(" ");
                        String mountPoint = lineElements[2];
                        mountPoints.add(mountPoint);

                    }
                }

                if (scanner != null)
                    scanner.close();

                if (!Environment.isExternalStorageRemovable()) {
                    mountPoints.remove(Environment.getExternalStorageDirectory().getPath());
                }

                List<String> mountPointsArray = new ArrayList<>();
                for (String mp : mountPoints) {

                     if (isMountPoint(mp))
                        mountPointsArray.add(mp);

                }

                // Candidates come from a HashSet, so duplicates collapse and the chosen point is
                // not tied to fstab order.
                if (mountPointsArray.size() > 0){

                    sdcard = mountPointsArray.get(0);

                }

            }



            return sdcard;

        } catch (Exception e) {

            // Any failure above retries with the fstab-only lookup, whose own errors give null.
            return findFstabMountPoint();

        }

    }

    private String findFstabMountPoint(){

        String retVal = null;
        HashSet<String> mountPoints = new HashSet<String>();
        Scanner scanner = null;

        try {

            scanner = new Scanner(new FileInputStream(new File("/system/etc/vold.fstab")));
            while (scanner.hasNextLine()) {

                String line = scanner.nextLine();
                if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {

                    String[] lineElements = line.replaceAll("\t", " ").split(" ");
                    String mountPoint = lineElements[2];
                    mountPoints.add(mountPoint);
                }
            }

            if (scanner != null)
                scanner.close();

            if (!Environment.isExternalStorageRemovable()) {
                mountPoints.remove(Environment.getExternalStorageDirectory().getPath());
            }

            List<String> mountPointsArray = new ArrayList<>();
            for (String mp : mountPoints) {
                if (isMountPoint(mp))
                    mountPointsArray.add(mp);
            }

            if (mountPointsArray.size() > 0)
                retVal = mountPointsArray.get(0);


        } catch (Exception e) {

            e.printStackTrace();
            if (scanner != null)
                scanner.close();

        }

        return retVal;

    }

    /**
     * Both getters return values fixed at construction and may return null.
     */
    public String getDefaultDir(){
        return defaultDir;
    }

    public String getCameraDir(){
        return cameraDir;
    }
}
