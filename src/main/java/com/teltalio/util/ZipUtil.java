package com.teltalio.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {


/****
 *
 *  压缩指定的文件夹,默认压缩包的名称为 指定文件夹的名称
 *参数 path 路径名
 *@param path
 */
public static void Zip(String path) throws Exception

{

File file = new File(path);

if (!file.exists())

throw new Exception("指定的路径不存在。路径:" + path);

// The archive name drops the last extension, for example "a.b.txt" gives "a.b.zip"; the archive is
// placed next to the source.
String fileName = file.getName();

if (fileName.contains("."))

{

int lastIndex = fileName.lastIndexOf(".");

fileName = fileName.substring(0 , lastIndex) + ".zip";

} else {

fileName += ".zip";

}


Zip(path, fileName);

}

/**
 * 压缩指定的文件
 *
 * @param path        路径名
 * @param zipFileName 压缩包的名称

 * @throws Exception
 */

public static void Zip(String path, String zipFileName) throws Exception

{

File file = new File(path);

if (!file.exists())

throw new Exception("指定的路径不存在。路径:" + path);

Zip(file, file.getParent() + "/" + zipFileName);

}
/**
 * Entries are flat file names, and directory entries use absolute paths; same-named files in
 * different folders collide. Exceptions are printed but not rethrown.
 */
public static void Zip(File zipFile, ZipOutputStream out,File[] zipFiles) throws Exception {

    byte[] buf = new byte[1024];
    try {

        for (int i = 0; i < zipFiles.length; i++) {
            File SrcFile = zipFiles[i];
            if( !SrcFile.isDirectory()){
                FileInputStream in = new FileInputStream(SrcFile);
                out.putNextEntry(new ZipEntry(SrcFile.getName()));
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
            }else{

                File[] files = SrcFile.listFiles();
                String srcPath = SrcFile.getName();
                String newEntryName = zipFile.getAbsolutePath() + File.separator + srcPath;
                out.putNextEntry(new ZipEntry(newEntryName));
                Zip(zipFile,out,files);
                out.closeEntry();
            }
        }
    } catch (Exception e) {


        e.printStackTrace();
    }
}

public static void Zip(File srcFile, String zipFileName) throws Exception   {

        File file = new File(zipFileName);

        // Deletion happens only when the JVM exits, so any existing file is not removed now;
        // createNewFile then does nothing and the stream overwrites the file.
        file.deleteOnExit();;

        file.createNewFile();;


        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));

        try {

        Zip(srcFile, out, "");

        } finally {

        out.close();
        }

        }

        public static  void Zip(File[] files, ZipOutputStream out, String basedir) throws Exception {

        for (int i = 0; i < files.length; i++) {

        Zip(files[i], out, basedir);

        }

        }
        public static void Zip(File file, ZipOutputStream out, String basedir) throws Exception {


        // Missing files are skipped silently.
        if (!file.exists()) return;


        /* 判断是否为目录 */

        if (!file.isDirectory()) {

        try {

        BufferedInputStream bis = new BufferedInputStream( new FileInputStream(file));

        // Entry names keep the folder hierarchy relative to the zipped root, which includes the
        // root folder's own name.
        ZipEntry entry = new ZipEntry(basedir + file.getName());

        out.putNextEntry(entry);

        int count;

        byte data[] = new byte[1024];

        while ((count = bis.read(data, 0, data.length)) != -1) {

        out.write(data, 0, count);

        }

        bis.close();

        out.closeEntry();

        } catch (Exception e) {

        // Read failures are wrapped as unchecked exceptions, which abort the whole archive.
        throw new RuntimeException(e);

        }

        } else {

        /* 列出目录中的所有文件并且压缩 */

        File[] files = file.listFiles();

        Zip(files, out, basedir + file.getName() + File.separator);

        }

        }

    public static void UnZip(String path, String zipFileName) throws Exception   {

        File file = new File(path);;

        // If a regular file occupies the target path, it is deleted so the directory can be
        // created.
        if (file.exists() && file.isFile()) {

            file.delete();

        } else if (!file.exists()) {


            file.mkdirs();

        }

        try {

            File archiveFile = new File(zipFileName);
            ZipFile zipFile = new ZipFile(archiveFile);
            // Entries are listed by the stream and read through ZipFile by entry, so the archive
            // is opened twice.
            ZipInputStream zipInput = new ZipInputStream(new FileInputStream(archiveFile));
            File outFile = new File(path);
            if (!outFile.exists()) {

                outFile.mkdirs();
            }
            LogUtil.log("ZipUtil","开始解压 "+zipFileName+",file total size "+archiveFile.length());
            ZipEntry entry = null;
            String entryName = null;
            String name = null;
            while((entry = zipInput.getNextEntry())!=null) {

                entryName = entry.getName();
                // Names containing a ".." segment are skipped so output stays under path.
                if (hasParentReference(entryName)) {
                    LogUtil.log("ZipUtil","跳过文件 "+entryName);
                    continue;
                }
                File entryFile = new File(path, entryName);
                name = entryFile.getName();
                LogUtil.log("ZipUtil","解压文件 "+name);
                // Hidden names (starting with a dot) are skipped, including hidden folders.
                if (name.startsWith(".")) {
                    continue;
                }
                if (!entryFile.exists()) {
                    if (entryName.endsWith("/")) {
                        entryFile.mkdir();
                    } else {
                        entryFile.createNewFile();
                    }
                }
                // Directory entries get no content; existing files are overwritten.
                if (entryFile.isFile()) {
                    final InputStream input = zipFile.getInputStream(entry);
                    OutputStream output = new FileOutputStream(entryFile);
                    byte[] buffer = new byte[2048];
                    int temp = 0;
                    while ((temp = input.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, temp);
                    }
                    input.close();
                    output.close();
                }
                LogUtil.log("ZipUtil","解压 完成 "+name);
            }
        } catch (final Exception e) {
            LogUtil.log("ZipUtil","zipFileName:"+zipFileName+"\n path:"+path+", cause:"+ e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Returns false on the first failure and leaves already extracted files in place. folderPath
     * is concatenated directly, so it must end with a separator.
     */
    public static boolean upZipFile(final String zipFile, final String folderPath)
    {
        ZipFile zfile=null;
        try {
            zfile = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
        Enumeration zList=zfile.entries();
        ZipEntry ze=null;
        byte[] buf=new byte[1024];
        while(zList.hasMoreElements()){
            ze=(ZipEntry)zList.nextElement();
            if(hasParentReference(ze.getName())){
                continue;
            }
            if(ze.isDirectory()){
                String dirstr = folderPath + ze.getName();
                // trim's result is discarded, so whitespace is kept.
                dirstr.trim();
                File f=new File(dirstr);
                f.mkdir();
                continue;
            }

            // Parent folders are created as needed for entries whose directories were not listed.
            File realFile = getRealFileName(folderPath, ze.getName());
            OutputStream os;
            try {
                os = new BufferedOutputStream(new FileOutputStream(realFile));
            } catch (FileNotFoundException e) {
                return  false;
            }
            InputStream is;
            try {
                is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen=0;
                while ((readLen=is.read(buf, 0, 1024))!=-1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            } catch (IOException e) {
                return  false;
            }
        }
        try {
            zfile.close();
        } catch (IOException e) {
            return  false;
        }
        return true;
    }

    /**
     * Treats both "/" and "\\" as separators, so either style of ".." is caught.
     */
    private static boolean hasParentReference(String entryName) {
        for (String part : entryName.replace("\\", "/").split("/")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the path segment by segment so that backslash names work; only the parent folders are
     * created.
     */
    public static File getRealFileName(String baseDir, String absFileName){
        String[] dirs=absFileName.replace("\\", "/").split("/");
        File ret=new File(baseDir);
        String substr;
        if( dirs.length > 1 ) {

            for (int i = 0; i < dirs.length - 1; i++) {

                substr = dirs[i];
                ret = new File(ret, substr);
            }
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            ret = new File(ret, substr);
        }else{
            ret = new File(ret,absFileName.replace("\\", "/") );
        }
        return ret;
    }
}
