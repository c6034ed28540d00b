/*
 * Queues log entries and writes them to a text file on a background thread. log adds a LogEnty to
 * a shared blocking queue and submits one task to a single-thread pool. Each task takes one entry
 * and passes its toString to FileUtil.writeTxtToFile. With one worker and one task per add,
 * entries are written in the order they were queued.
 */
package com.teltalio.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class Logger {

    private ExecutorService pool = null;
    private LinkedBlockingQueue<LogEnty> logCache = null;

    private static Logger instance = null;
    private Logger(){
        this.pool = Executors.newFixedThreadPool(1);
        this.logCache = new LinkedBlockingQueue<LogEnty>();
    }
    public static synchronized Logger getInstance(){

        if(instance == null){
            instance = new Logger();
        }
        return instance;
    }
    /**
     * The folder is rebuilt from the current two-digit year, month and day on every write, so
     * entries made after midnight go into a new folder.
     */
    private String initLogFilePath(){

        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
        return "/sdcard/ZYHT/Debug/"+sf.format(new Date())+"/";
    }
    public void log(String tag,String msg){

        this.logCache.add(new LogEnty(tag,msg));
        pool.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    LogEnty log = logCache.take();
                    // Entries whose content is empty are taken off the queue and dropped without
                    // writing.
                    if(log!=null && !TextUtils.isEmpty(log.content)){

                        FileUtil.writeTxtToFile(log.toString(),initLogFilePath(),"log");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
