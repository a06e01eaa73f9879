/*
 * Warns the user with a toast when free system memory is at or below a threshold in megabytes.
 * CheckMemoryState reads available bytes from ActivityManager, converts them to whole megabytes
 * for the comparison, and formats the byte count with a unit for the message.
 */
package com.fenraro.skygame3;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.widget.Toast;

 
public class ReadMemory {
 
    public  ReadMemory() {
 
    }
 
    /**
     * 读取可用内存
     */
    private long getAvailMemoryB(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }
    
    private long getAvailMemoryMB(long avail_mem_size) {
    	
    	// Two 10-bit shifts divide by 1024 twice, truncating: 157286400 bytes gives 150.
    	return (avail_mem_size >> 10) >> 10;
    }
 
    private String getAvailMemoryStr(Context context,long avail_mem_size) {
        // 将获取的内存大小规格化
        return Formatter.formatFileSize(context, avail_mem_size);
    }
 
    /**
     * Steps up at most to MB with truncation: 1536 gives "1KB", and 5 GB is shown in MB.
     */
    private String getAvailMemoryStr(long size) {
        String str = "B";
        if(size >= 1024) {
            size >>= 10;
            str = "KB";
            if(size >= 1024) {
                size >>= 10;
                str = "MB";
            }
        }
        
        String vMem = Long.toString(size);
        
        return vMem + str;
    }
 
 
    public void CheckMemoryState(Context context,float min_mem_needed) {
    	
    	long avail_mem_size = getAvailMemoryB(context);
    	
    	long avail_mem_size_mb = getAvailMemoryMB(avail_mem_size);
    	
    	// Inclusive comparison: with a threshold of 100, exactly 100 MB free still warns.
    	if(avail_mem_size_mb <= min_mem_needed)
    	{
    		String avail_mem_str = getAvailMemoryStr(avail_mem_size);
    		
    		String show_text = "您当前可用内存" + avail_mem_str + "低于游戏最低要求" + Float.toString(min_mem_needed) + "M，可能引起闪退花屏等现象，建议您清理内存后再继续游戏！";
            Toast.makeText(context, show_text, Toast.LENGTH_SHORT).show();
    	}
    	
    }
    
}
