/*
 * Singleton registry of download tasks keyed by a random action id from StringUtils. enqueue
 * checks that the URL is http or https, derives the file name and target path, stores the task and
 * returns its id. executeDownload then starts DownLoadService with "start" and marks the task
 * unfinished. delete marks it finished, drops its observer and sends "cancel". Both service calls
 * use the context captured by the last enqueue, so enqueue must come first. Tasks live in an
 * instance map and observers in a static map.
 */
package com.mivara.dancelog.utils.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDownLoad {

    /**
     * Set by each enqueue; delete only reaches the service when this is non-null.
     */
    private Context context;
    /** 下载文件表 */
    private Map<String,FileDownInfo> filesMap = new HashMap<>();

    /** 下载监听器表 */
    private static Map<String,DownLoadObserver> downLoadObservers=new HashMap<>();


    /**
     * The holder class is initialized on first getInstance, which the JVM does once and
     * thread-safely.
     */
    private static class FileDownLoadHolder {
        final static FileDownLoad INSTANCE = new FileDownLoad();
    }

    public static FileDownLoad getInstance() {
        return FileDownLoadHolder.INSTANCE;
    }
    public void init(){
        filesMap.clear();
        downLoadObservers.clear();
    }
    /**
     * Unknown ids give an empty string rather than null.
     */
    public String getFilepath(String action){
        //未找到返回空
        if(filesMap.get(action)==null) return "";
        return filesMap.get(action).filepath;
    }
    public String getFilename(String action){
        //未找到返回空
        if(filesMap.get(action)==null) return "";
        return filesMap.get(action).filename;
    }

    public FileDownInfo getFileDownInfo(String action){
        //未找到返回空
        if(filesMap==null) return null;
        return filesMap.get(action);
    }

    /**
     * True only for a registered task whose download was started and not yet finished or deleted.
     */
    public boolean query(String action){
        if(filesMap.get(action)==null || filesMap.get(action).finished) return false;
        return true;
    }

    public String getUrl(String action){
        //未找到返回空
        if(filesMap.get(action)==null) return "";
        return filesMap.get(action).url;
    }

    //更新下载任务完成状态
    public void updateStatus(String action,boolean finished){
        if(filesMap.get(action)==null) return;
        filesMap.get(action).finished=finished;
    }

    //删除当前下载类
    public void delete(String action){
        if(TextUtils.isEmpty(action)) return;
        updateStatus(action,true);
        unregisterObserver(action);
        LogUtils.w("delete task==>");
        if(context!=null) {
            Intent intent = new Intent(context, DownLoadService.class);
            LogUtils.w("startService==>"+action);
            intent.putExtra("fileid", action);
            intent.setAction("cancel");
            context.startService(intent);
        }
    }

    /**
     * delete does not remove from filesMap itself; it.remove does, and going through the iterator
     * avoids a ConcurrentModificationException.
     */
    public void deleteAll(){
        Iterator<Map.Entry<String,FileDownInfo>> it=filesMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, FileDownInfo> entry =it.next();
            delete(entry.getKey());
            it.remove();
        }
    }

    public static class FileDownInfo{
        public String url;
        //文件路径
        public String filepath;
        public String filename;
        /**
         * Starts true, so query reports false until executeDownload clears it.
         */
        public boolean finished=true;
        public boolean notificationVisibility=false;
        //保存到图片库
        public boolean isImage=false;
        public int notifyIcon=0;

        public String notifyText="";
    }

    public void registerObserver(String action,DownLoadObserver observer){
        downLoadObservers.put(action,observer);
    }

    public void unregisterObserver(String action){
        downLoadObservers.remove(action);
    }

    public DownLoadObserver getObserver(String action){
        return  downLoadObservers.get(action);
    }

    public String enqueue(Context context,FileDownInfo downInfo){
        this.context=context;
        String urlString=downInfo.url;
        if (urlString == null) {
            throw new NullPointerException("urlString is null");
        } else {
            Uri uri = Uri.parse(urlString);
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                // HashMap.put replaces any existing task that has the same id.
                String action= StringUtils.getRandomNumbers(5);
                if(urlString.indexOf("=")>0){
                    downInfo.filename= urlString.split("=")[urlString.split("=").length-1];
                }else {
                    downInfo.filename = urlString.split("/")[urlString.split("/").length - 1];
                }
                downInfo.filename = lastPathSegment(downInfo.filename);
                // With no filepath the file goes under CLIENT_ROOT; otherwise filepath is treated
                // as a directory, created if needed, and the name is appended.
                if (TextUtils.isEmpty(downInfo.filepath)){
                    downInfo.filepath = FileUtils.CLIENT_ROOT + "/" + downInfo.filename;
                    File dir=new File(FileUtils.CLIENT_ROOT);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                } else {
                    File dir=new File(downInfo.filepath);
                    if(!dir.exists()) dir.mkdirs();
                    downInfo.filepath = downInfo.filepath + "/" + downInfo.filename;
                }

                filesMap.put(action,downInfo);
                return action;

            } else {
                // URLs with no scheme or any other scheme are rejected.
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + urlString);
            }
        }
    }

    private static String lastPathSegment(String name) {
        // Both separators count. For "a\\b.apk" the index is 1, giving "b.apk"; with neither
        // separator the index is -1 and the name is returned whole.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    public void executeDownload(String actionId) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("fileid",actionId);
        intent.setAction("start");
        context.startService(intent);
        // The task is marked unfinished only after the service start is requested.
        updateStatus(actionId,false);
    }




    /**
     * getExternalFilesDir returns null when external storage is not available, and the app's
     * internal files directory is used then.
     */
    public synchronized static File getDownloadDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

}
