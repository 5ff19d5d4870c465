/*
 * A full-screen dialog that either exports the app's debug logs as a zip and shares it, or deletes
 * the log directories. Each button starts an AsyncTask whose work runs off the main thread. Export
 * collects {directory, name} entries from the external log directory and from the subfolders of
 * files/log/AI. It then dumps logcat into debug/logcat.txt, zips every entry into debug/log.zip
 * and passes the zip to ShareUtils. Clear runs "rm -r" on the same three locations. The exporting
 * and cleaning flags make each task back off with a toast while the other one runs, and progress
 * lines reach the on-screen text view through a main-looper handler.
 */
package com.tencent.ai.dobby.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DebugtoolDialog extends Dialog {

    private Context context;

    private Button clearLogButton, exportLogButton;
    private ImageView backButton;

    private TextView logInfoView;

    /**
     * Bound to the main looper so worker threads can post view updates and toasts through it;
     * being static, it is shared by all dialog instances.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Each task checks the other's flag before doing work and sets its own on the worker thread;
     * both flags are cleared in onPostExecute on the main thread.
     */
    private boolean exporting, cleaning;

    public DebugtoolDialog(Context context) {
        // Builds on the platform base theme rather than a dialog theme, so the window is laid out
        // like an activity.
        super(context, android.R.style.Theme);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnim);

        // The cast requires an Activity; any other Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
        // Window features must be requested before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.debug_tool_dialog);

        clearLogButton = (Button) findViewById(R.id.clearlogBtn);
        clearLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLog();
            }
        });
        exportLogButton = (Button) findViewById(R.id.exportlogBtn);
        exportLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLog();
            }
        });
        logInfoView = (TextView) findViewById(R.id.logInfoTv);
        backButton  = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Clears the on-screen log, then gathers, zips and shares the logs in the background. A null
     * result from doInBackground means nothing is shared.
     */
    private void exportLog(){
        logInfoView.setText("");
        new AsyncTask<Context, Void, File>(){
            @Override
            protected File doInBackground(Context... params) {
                File result = null;
                Context context = params[0];

                // While a clear is running, only a toast is posted and null is returned, so
                // onPostExecute skips sharing.
                if(cleaning){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DebugtoolDialog.this.context, "正在清理目录，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A missing SD card only adds a warning line; the export still continues.
                    if(!StorageUtils.isExternalStorageMounted()){
                        appendLog("SD卡不存在，请检查SD卡...");
                    }
                    exporting = true;
                    String packageName = context.getPackageName();

                    appendLog("开始创建本次的工作目录...");
                    File fileDir = StorageUtils.getAppFilesDir(context, "debug");
                    appendLog(fileDir.getAbsolutePath());

                    appendLog("获取叮当音箱trace文件...");
                    File traceFile = new File(StorageUtils.getExternalStorageRoot().getAbsolutePath() + "/Android/data/" + packageName+"/log");
                    // Each entry is {parentPath, fileName}. When the directory is missing,
                    // listFileEntries returns an empty list, so files stays mutable for the addAll
                    // and add calls below.
                    List<String[]> files = listFileEntries(traceFile);
                    if(files == null) {
                        files = new ArrayList();
                    }

                    File engineDir = new File(StorageUtils.getExternalStorageRoot().getAbsolutePath() +
                            "/Android/data/" + packageName+"/files/log/AI");
                    List<String> aiPath = listFilePaths(engineDir);

                    // Each child of files/log/AI is listed one level deeper, so files inside its
                    // subfolders get zipped. A plain file there contributes nothing, because
                    // listFiles returns null for it.
                    for (int i=0; i<aiPath.size(); i++) {
                        File engineFile = new File(aiPath.get(i));
                        List<String[]> engineFiles = listFileEntries(engineFile);
                        files.addAll(engineFiles);
                    }

                    appendLog("导出logcat日志...");
                    String logcatFilePath = fileDir.getAbsoluteFile()+"/logcat.txt";

                    File logcatFile = new File(logcatFilePath);
                    Process logcatProcess = null;
                    BufferedReader reader = null;
                    OutputStreamWriter writer = null;
                    try {
                        // Removes the previous dump and creates the parent folders, so the writer
                        // starts from an empty file.
                        if (logcatFile.exists()) {
                            logcatFile.delete();
                        }
                        logcatFile.getParentFile().mkdirs();
                        logcatFile.createNewFile();

                        // "-d" dumps the current buffer and exits instead of streaming, which lets
                        // the readLine loop end; "-v time" adds a timestamp to every line.
                        String[] commands = { "logcat", "-d", "-v", "time"};
                        logcatProcess = Runtime.getRuntime().exec(commands);
                        // The process's stdin is closed at once because logcat reads no input.
                        PrintStream stdInStream = new PrintStream(
                                new BufferedOutputStream(logcatProcess.getOutputStream(), 128));
                        stdInStream.flush();
                        stdInStream.close();

                        reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

                        writer = new OutputStreamWriter(new FileOutputStream(logcatFile, false));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            writer.write(line + "\n");
                        }
                        // logcat.txt is listed for zipping only when the dump finished without an
                        // IOException.
                        files.add(new String[] {fileDir.getAbsolutePath(), logcatFile.getName()});
                    } catch (IOException e) {
                        appendLog("导出过程中出现问题："+e.getMessage());
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing the writer here, before the zip step, flushes logcat.txt so the
                        // archive gets its full contents.
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    appendLog("打包zip...");
                    String zipFilePath = fileDir.getAbsoluteFile()+"/log.zip";
                    File zipFile = new File(zipFilePath);
                    // A stale archive is deleted so the new zip is written from scratch.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    zipFile.getParentFile().mkdirs();

                    try {
                        zipFile.createNewFile();
                        // writeZip logs errors on single entries itself; only opening or closing
                        // the output file throws out to this catch.
                        writeZip(zipFilePath, files);
                        appendLog("打包zip完成...");
                    } catch (Exception e) {
                        appendLog("打包zip中出现问题："+e.getMessage());
                    }
                    // The zip is returned even when packing failed, so whatever was written still
                    // gets shared.
                    result = zipFile;
                }
                return result;
            }

            @Override
            protected void onPostExecute(File file) {
                // exporting is cleared only when a file came back; the cleaning branch returns
                // null and never set it.
                if(file != null){
                    ShareUtils.share("分享Log", file);
                    exporting = false;
                }
            }

        }.execute(context);
    }

    /**
     * Deletes the debug, log and files/log/AI directories with shell rm -r in the background.
     */
    private void clearLog(){
        logInfoView.setText("");
        new AsyncTask<Context, Void, Void>(){

            @Override
            protected Void doInBackground(Context... params) {
                // Mirrors the export guard: while exporting, only a toast is posted and nothing is
                // deleted.
                if(exporting){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DebugtoolDialog.this.context, "正在获取Log，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if(!StorageUtils.isExternalStorageMounted()){
                        appendLog("SD卡不存在，请检查SD卡...");
                    }
                    cleaning = true;
                    appendLog("开始清理工作目录...");
                    // getAppFilesDir may create the debug directory just before it is removed
                    // below.
                    File dir = StorageUtils.getAppFilesDir(context, "debug");
                    File traceFile = new File(StorageUtils.getExternalStorageRoot().getAbsolutePath() +
                            "/Android/data/" + context.getPackageName()+"/log");
                    File engineDir = new File(StorageUtils.getExternalStorageRoot().getAbsolutePath() +
                            "/Android/data/" + context.getPackageName()+"/files/log/AI");

                    appendLog("正在清理目录："+dir.getAbsolutePath()+"\n"+traceFile.getAbsolutePath());
                    // execCommand starts each rm process without waiting for it to exit.
                    execCommand(new String[] {"rm", "-r", dir.getAbsolutePath()} );
                    execCommand(new String[] {"rm", "-r", traceFile.getAbsolutePath()} );
                    execCommand(new String[] {"rm", "-r", engineDir.getAbsolutePath()} );


                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                // Runs after either branch; cleaning is reset here on the main thread.
                appendLog("清理成功...");
                cleaning = false;
            }

        }.execute(context);
    }

    /**
     * Callable from any thread. Each message is posted to the main looper and appended with a
     * trailing newline in posting order. The call does nothing before logInfoView is bound.
     */
    public void appendLog(final String message){
        if(logInfoView != null){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String t = logInfoView.getText().toString();
                    logInfoView.setText((t==null?"":t) + message + "\n");
                }
            });
        }
    }

    /**
     * Returns the absolute paths of the direct children of root, without recursing. The list is
     * empty when root is missing, is not a directory or cannot be read.
     */
    public List<String> listFilePaths(File root){
        List<String> files = new ArrayList<>();
        String rootPath = null;
        if (root.exists()) {
            rootPath = root.getAbsolutePath();
            File[] fileList = root.listFiles();
            if(fileList == null){
                return files;
            }
            for (File file : fileList) {
                String t = file.getName();
                files.add(rootPath + "/" + t);
            }

        }
        return files;
    }

    /**
     * Same listing as listFilePaths, but as {parentPath, name} pairs that addEntriesToZip joins
     * again with File.separator.
     */
    public List<String[]> listFileEntries(File root){
        List<String[]> files = new ArrayList<>();
        String rootPath = null;
        if (root.exists()) {
            rootPath = root.getAbsolutePath();
            File[] fileList = root.listFiles();
            if(fileList == null){
                return files;
            }
            for (File file : fileList) {
                String t = file.getName();
                files.add(new String[] {rootPath, t});
            }

        }
        return files;
    }

    /**
     * Wraps the file in a zip stream with a 1 KB buffer and adds every entry. The stream is closed
     * in finally, which completes the archive. Errors raised while adding entries are logged
     * instead of thrown.
     */
    public void writeZip(String zipFileName, List<String[]> subList) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                zipFileName), 1024));
        try {
            addEntriesToZip(subList, zos);
            appendLog("打包完成 ： "+zipFileName);
        } catch (Exception e) {
            appendLog("打包zip出错，"+e.getMessage());
        } finally {
            zos.close();
        }
    }

    public void addEntriesToZip(List<String[]> subList, ZipOutputStream zos) {
        // With a null or empty list, nothing is added and the caller still closes an empty
        // archive.
        if (zos == null || subList == null || subList.size() == 0) {
            appendLog("打包zip出错，zip流："+zos + ", zip list :"+subList+"");
            return;
        }
        for (String[] item : subList) {
            // For example, {"/a/debug", "logcat.txt"} becomes "/a/debug/logcat.txt".
            String filePath = item[0] + File.separator + item[1];
            appendLog("正在打包 ： "+filePath);
            // A file that fails is logged and skipped; the remaining entries are still added.
            if(!ZipUtil.addFileToZip(zos, filePath)){
                appendLog("打包zip出错，");
            }
        }
    }

    /**
     * Launches the command and neither waits for it nor reads its output. Only a failure to start
     * the process is logged.
     */
    public void execCommand(String[] command){
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e){
            appendLog("error occurs when exeCmd " + command + " : "+e.getMessage());
        }

    }
}
